/*
 * Binds three sources by position: the label list, ClassifyData.sortimgs for the background image
 * and ClassifyData.categoryid for the tag id, so sortList must not be longer than either array.
 * Follow flags live in the caller's cateMap and are read again on every bind. A click writes the
 * new flag into cateMap and redraws before the request returns. A per-click listener puts the old
 * flag back if the request fails, then passes every reply to the adapter's own OnRequestComplete,
 * which shows the toast.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ClassifyData;
import com.syveza.medimage.utils.GetImgeLoadOption;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * The flat category list: row i shows sortList[i] with the image ClassifyData.sortimgs[i] and a
 * follow toggle for the tag ClassifyData.categoryid[i]. cateMap holds the followed flags keyed by
 * tag id ("1" means followed); a toggle flips the flag at once and sends the follow or unfollow.
 */
public class SortAdapter extends BaseAdapter implements OnRequestCompleteListener {

    /**
     * Used for inflating rows, showing toasts and sending the analytics event.
     */
    private Context context;
    private List<String> sortList;
    /**
     * Maps a tag id to "1" or "0"; a missing key reads as not followed.
     */
    private HashMap<String, String> cateMap;

    public SortAdapter(Context context, List<String> sortList, HashMap<String, String> cateMap) {
        this.context = context;
        this.sortList = sortList;
        this.cateMap = cateMap;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.sort_fragment_item, parent, false);
        }
        RelativeLayout follow_layout = (RelativeLayout) convertView.findViewById(R.id.tag_follow_layout);
        ImageView follow_iv = (ImageView) convertView.findViewById(R.id.tag_follow_img);
        TextView follow_tv = (TextView) convertView.findViewById(R.id.tag_follow_tv);
        TextView textView = (TextView) convertView.findViewById(R.id.sort_list_txv);
        ImageView back_img = (ImageView) convertView.findViewById(R.id.sort_list_backimg);
        textView.setText(sortList.get(position));
        ImageLoader.getInstance().displayImage("drawable://" + ClassifyData.sortimgs[position],
                back_img, GetImgeLoadOption.getNoDiskCacheOptions());
        // The tag id is the category id at the same position, so row 3 uses categoryid[3]. It is
        // final so the click listener can capture it.
        final String tagId = String.valueOf(ClassifyData.categoryid[position]);
        if ("1".equals(cateMap.get(tagId))) {
            follow_tv.setText("已关注");
            follow_iv.setImageResource(R.mipmap.followed_tag_icon);
        } else {
            follow_tv.setText("关注标签");
            follow_iv.setImageResource(R.mipmap.follow_tag_icon);
        }
        follow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous is the flag as it stood before this click, with a missing key counted
                // as "0". requested is its opposite, which is the value this click writes.
                final String previous = "1".equals(cateMap.get(tagId)) ? "1" : "0";
                final String requested = "1".equals(previous) ? "0" : "1";
                OnRequestCompleteListener listener = new OnRequestCompleteListener() {
                    @Override
                    public void OnRequestComplete(RequestID requestID, Object result) {
                        // The flag is rolled back only when the request failed and the map still
                        // holds the value this click wrote. If a later click already changed it,
                        // the later value stays. For example, a follow that fails finds "1" in the
                        // map and puts "0" back.
                        if (("-1".equals(result) || "TimeOut".equals(result))
                                && requested.equals(cateMap.get(tagId))) {
                            cateMap.put(tagId, previous);
                            notifyDataSetChanged();
                        }
                        // Every reply, failed or not, still reaches the adapter's handler, which
                        // shows the toast.
                        SortAdapter.this.OnRequestComplete(requestID, result);
                    }
                };
                // This is the same test as previous. The map is written before the request is
                // sent, so the row shows its new state at once.
                if ("1".equals(cateMap.get(tagId))) {
                    cateMap.put(tagId, "0");
                    new UserService().UserTagUnfollow(tagId, listener);
                } else {
                    cateMap.put(tagId, "1");
                    new UserService().UserTagFollow(tagId, listener);
                    // The analytics event is sent only for follows, not for unfollows.
                    MobclickAgent.onEvent(context, "SortFollowTag");
                }
                // Redraws the rows from cateMap with the flag this click just wrote.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // Failure strings are checked first. Successful replies are told apart by request id, and
        // any other id shows nothing.
        if ("-1".equals(result) || "TimeOut".equals(result)) {
            Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
        } else if (requestID.equals(UserService.FOLLOW)) {
            Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
        }
    }
}
