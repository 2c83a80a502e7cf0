/*
 * Shows user search results with a follow button that calls the user service to follow or
 * unfollow. A tap updates the profile's follow flag at once and redraws; the reply then goes
 * through a wrapper from revertOnFailure that restores the old flag on a timeout or "-1" reply and
 * forwards to OnRequestComplete, which shows a toast for the result. Unfollowing first asks for
 * confirmation in a dialog, following does not. The follow button is hidden on every row when
 * black is set, and otherwise on the row of the signed-in user.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter implements OnRequestCompleteListener {

    private List<UserProfile> list;
    /**
     * When true, every row hides its follow button; only the three-argument constructor sets it.
     */
    private boolean black = false;

    private Context context;

    private LayoutInflater inflater;

    public SearchUserAdapter(Context context, List<UserProfile> list) {
        this.context = context;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.list = list;
    }

    public SearchUserAdapter(Context context, List<UserProfile> list, boolean black) {
        this.context = context;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.list = list;
        this.black = black;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // a fresh row is inflated every time, recycled views are not reused
        if (true) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_user_item, null);
            viewHolder.header = (SimpleDraweeView) convertView
                    .findViewById(R.id.search_user_photo);

            viewHolder.nick = (TextView) convertView
                    .findViewById(R.id.search_user_nick_txv);
            viewHolder.auth = (ImageView) convertView
                    .findViewById(R.id.search_user_auth_img);
            viewHolder.detail = (TextView) convertView
                    .findViewById(R.id.search_user_info);
            viewHolder.follow = (Button) convertView
                    .findViewById(R.id.search_user_follow_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Holds the signed-in user's uuid; if getting it throws, the exception is printed and only
        // the hiding step is skipped, while the rest of the row still binds.
        String tempUUid = "";
        try {

            tempUUid = ((MedimageApplication) context.getApplicationContext())
                    .getUser_2().getUuid();
            if (black) {
                viewHolder.follow.setVisibility(View.GONE);
            } else {
                // Hides the button on the user's own row; nothing sets it back to visible, which
                // works because every call inflates a fresh row.
                if (list.get(position).getUuid().equals(tempUUid)) {
                    viewHolder.follow.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.nick.setText(list.get(position).getNickname());
        viewHolder.detail.setText(list.get(position).getRemark());
        viewHolder.header.setImageURI(Uri.parse(list.get(position).getImageUrl()));
        // The background follows the profile's own flag, which both the click handler and
        // revertOnFailure change.
        if (list.get(position).getIsFollow()) {
            viewHolder.follow.setBackgroundResource(R.drawable.followed);
        } else {
            viewHolder.follow.setBackgroundResource(R.drawable.un_follow);
        }
        // Only an authenticate value of exactly 1 shows a badge; role 1 or 5 uses the doctor icon,
        // 6 the nurse icon, any other role the student icon.
        if ((list.get(position).getAnthenticate()).equals((byte) 1)) {
            if (list.get(position).getRole() == 1 || list.get(position).getRole() == 5) {
                viewHolder.auth.setImageResource(R.drawable.verify_doctor_icon_s);
            } else if (list.get(position).getRole() == 6) {
                viewHolder.auth.setImageResource(R.drawable.verify_nurse_icon_s);
            } else {
                viewHolder.auth.setImageResource(R.drawable.verify_student_icon_s);
            }
            viewHolder.auth.setVisibility(View.VISIBLE);
        } else {
            viewHolder.auth.setVisibility(View.GONE);
        }

        final UserProfile profile = list.get(position);
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the captured profile at tap time, so the branch matches the state shown
                // after any earlier optimistic change or revert.
                if (profile.getIsFollow()) {

                    // The dialog names the user; only its positive button sends the unfollow,
                    // while the negative one just cancels.
                    new AlertDialog.Builder(context)
                            .setTitle("提醒")
                            .setMessage("停止关注   " + profile.getNickname()
                                    + "？")
                            .setPositiveButton("停止关注",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            UserService service = new UserService();
                                            // previous is true because the user was followed
                                            // before this tap, so a failed reply sets the flag
                                            // back to followed.
                                            service.UserUnFollow(
                                                    profile.getUuid(),
                                                    revertOnFailure(profile, true));
                                            // The row switches to unfollowed without waiting for
                                            // the reply. A failed or timed out reply restores the
                                            // flag.
                                            list.get(position).setFollow(false);
                                            notifyDataSetChanged();

                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();

                                        }
                                    }).show();

                } else {

                    UserService service = new UserService();
                    // Same pattern as unfollow but without a dialog: send, mark followed at once,
                    // redraw and log the followInUserList analytics event; a failed reply restores
                    // false.
                    service.UserFollow(profile.getUuid(),
                            revertOnFailure(profile, false));
                    list.get(position).setFollow(true);
                    notifyDataSetChanged();
                    MobclickAgent.onEvent(context, "followInUserList");
                }


            }
        });
        return convertView;
    }


    public void clearData() {
        // Empties the list without notifying.
        list.clear();
    }

    public List<UserProfile> getData() {
        return list;
    }


    public void addDatas(List<UserProfile> datas) {
        list.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Shows feedback only; for failures, the flag restore in revertOnFailure has already run.
        // The reply "TimeOut" means a timeout and "-1" a failure; any other reply, null included,
        // shows the success toast.
        if (requestID.equals(UserService.FOLLOW)) {
            if ("TimeOut".equals(object)) {
                Toast.makeText(context, "连接超时",
                        Toast.LENGTH_LONG).show();
            } else if ("-1".equals(object)) {
                Toast.makeText(context, "关注失败", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(context, "已关注",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            if ("TimeOut".equals(object)) {
                Toast.makeText(context, "连接超时",
                        Toast.LENGTH_LONG).show();
            } else if ("-1".equals(object)) {
                Toast.makeText(context, "取消失败", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(context, "已取消关注",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds a listener per request that holds the profile object itself rather than the position.
     * Example: a follow tap sets the flag true; on a "-1" reply this listener sets it back to
     * false, redraws, then passes the reply on for the toast.
     */
    private OnRequestCompleteListener revertOnFailure(final UserProfile profile,
                                                      final boolean previous) {
        return new OnRequestCompleteListener() {
            @Override
            public void OnRequestComplete(RequestID requestID, Object object) {
                if ("TimeOut".equals(object) || "-1".equals(object)) {
                    profile.setFollow(previous);
                    notifyDataSetChanged();
                }
                SearchUserAdapter.this.OnRequestComplete(requestID, object);
            }
        };
    }

    private static class ViewHolder {

        SimpleDraweeView header;
        TextView nick;
        TextView detail;
        ImageView auth;
        Button follow;
    }

}
