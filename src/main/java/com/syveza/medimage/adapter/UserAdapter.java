/*
 * Binds UserProfile items into user list rows through BaseQuickAdapter, showing the nickname,
 * remark, avatar, a verification badge and a follow button. The follow button is hidden on every
 * row when the adapter is built with isblack true, and on the logged-in user's own row. Tapping
 * follow sends a follow request at once, while tapping a followed user asks for confirmation
 * before unfollowing. Both paths change the local follow flag and redraw the list without waiting
 * for the request result. Tapping the row opens ProfileActivity, and the adapter receives request
 * results as its own OnRequestCompleteListener.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<UserProfile> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener,OnRequestCompleteListener {
    /**
     * Fixed at construction; when true, every row hides its follow button.
     */
    private boolean black=false;

    public UserAdapter(List<UserProfile> data) {
        super(R.layout.item_user_list, data);
        setOnRecyclerViewItemChildClickListener(this);
    }
    public UserAdapter(List<UserProfile> data,boolean isblack) {
        super(R.layout.item_user_list, data);
        black=isblack;
        setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert( BaseViewHolder baseViewHolder, final UserProfile userProfile) {

        final Button follow=baseViewHolder.getView(R.id.item_user_follow_btn);
        SimpleDraweeView header=baseViewHolder.getView(R.id.item_user_avatar);
        final ImageView auth=baseViewHolder.getView(R.id.item_user_auth_img);
        // Routes row taps through the library's child-click forwarding to onItemChildClick, which
        // both constructors register.
        baseViewHolder.setOnClickListener(R.id.item_user_parent_layout, new BaseQuickAdapter.OnItemChildClickListener());

        // The own-row check compares each profile's uuid with the logged-in user's uuid from the
        // application object. Any exception here is printed and skipped, leaving the button's
        // visibility as the recycled view had it, and binding continues.
        try {
            String tempUUid = ((MedimageApplication) mContext.getApplicationContext()).getUser_2().getUuid();
            if(black || userProfile.getUuid().equals(tempUUid)){
                baseViewHolder.setVisible(R.id.item_user_follow_btn,false);
            } else {
                baseViewHolder.setVisible(R.id.item_user_follow_btn,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        baseViewHolder.setText(R.id.item_user_nick_txv,userProfile.getNickname());
        baseViewHolder.setText(R.id.item_user_info,userProfile.getRemark());
        // The avatar is set only when a URL exists; with null, the view keeps whatever it showed
        // before.
        if (userProfile.getImageUrl() != null) {
            header.setImageURI(Uri.parse(userProfile.getImageUrl()));
        }
        // The background reflects the local follow flag, which the click handler below flips
        // before calling notifyDataSetChanged.
        if (userProfile.getIsFollow()) {
            follow.setBackgroundResource(R.drawable.followed);
        } else {
            follow.setBackgroundResource(R.drawable.un_follow);
        }

        // The badge uses the same mapping as the comment rows: a Byte value of 1 shows it, roles 1
        // and 5 get the doctor drawable, role 6 the nurse drawable and every other role the
        // student drawable.
        if (userProfile.getAnthenticate().equals((byte) 1)) {
            if ((userProfile.getRole()==1 || userProfile.getRole()==5)) {
                auth.setImageResource(R.drawable.verify_doctor_icon_s);
            }else if (userProfile.getRole() == 6) {
                auth.setImageResource(R.drawable.verify_nurse_icon_s);
            } else {
                auth.setImageResource(R.drawable.verify_student_icon_s);
            }
            auth.setVisibility(View.VISIBLE);
        } else {
            auth.setVisibility(View.GONE);
        }
        // profile refers to the same object as userProfile, so the flag set in the click handler
        // is the one convert reads on the next bind.
        final UserProfile profile=userProfile;
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unfollowing needs confirmation: only the positive button sends UserUnFollow and
                // clears the flag, while the negative button just cancels the dialog.
                if (profile.getIsFollow()) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    builder.setTitle("提醒").setMessage("停止关注   " + profile.getNickname()+"？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    UserService followService = new UserService();
                                    followService.UserUnFollow(profile.getUuid(),
                                            UserAdapter.this);
                                    userProfile.setFollow(false);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }).show();

                } else {
                    // Following happens without confirmation: the request is sent, the flag is set
                    // to true and the list is redrawn immediately, then a followInUserList event
                    // is logged.
                    UserService followService = new UserService();
                    followService.UserFollow(profile.getUuid(),
                            UserAdapter.this);
                    userProfile.setFollow(true);
                    notifyDataSetChanged();
                    MobclickAgent.onEvent(mContext, "followInUserList");
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i, BaseViewHolder baseViewHolder, int i1) {

        // i is the position in mData; only taps on the parent layout open the profile, passing the
        // user's uuid as userUUID.
        UserProfile userProfile = mData.get(i);
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.item_user_parent_layout:
                intent.setClass(mContext, ProfileActivity.class);
                intent.putExtra("userUUID", userProfile.getUuid());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "viewUserProfile");
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, final Object errcode) {
        // A null errcode, or the values "-1" and "TimeOut", show a network failure toast. Any
        // other result is ignored, and the follow flag changed on click is not rolled back.
        if(errcode==null||errcode=="-1"||errcode=="TimeOut"){
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
