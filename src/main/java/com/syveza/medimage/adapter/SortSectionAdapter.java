/*
 * Supplies a pinned-header list of tag categories in five sections, with each row's name, image
 * and id read from the parallel arrays in ClassifyData at the same [section][position]. Each row
 * has a follow toggle whose state comes from cateMap, keyed by the tag id as a string; only the
 * value "1" counts as followed. A tap flips the flag in cateMap at once and redraws, then sends
 * the follow or unfollow request. A per-tap listener puts back the old flag on a "-1" or "TimeOut"
 * reply, then hands the reply to this adapter's own OnRequestComplete, which shows the toast.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SortSectionAdapter extends SectionedBaseAdapter implements OnRequestCompleteListener {

    private Context context;
    /**
     * Held by reference, so flag changes made here are seen by whoever passed the map in. A
     * missing key and any value other than "1" both mean not followed.
     */
    private HashMap<String, String> cateMap;


    public SortSectionAdapter(Context context, HashMap<String, String> cateMap) {
        this.context = context;
        this.cateMap = cateMap;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Fixed at five, so ClassifyData.sections, sortname, sortid and byjpimgs each need at
        // least five section entries. The row count per section comes from sortname alone, so the
        // other arrays need at least as many rows per section.
        return 5;
    }

    @Override
    public int getCountForSection(int section) {
        return ClassifyData.sortname[section].length;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflator.inflate(R.layout.sort_fragment_item, null);
        } else {
            layout = (RelativeLayout) convertView;
        }

        RelativeLayout follow_layout = (RelativeLayout) layout.findViewById(R.id.tag_follow_layout);
        ImageView follow_iv = (ImageView) layout.findViewById(R.id.tag_follow_img);
        TextView follow_tv = (TextView) layout.findViewById(R.id.tag_follow_tv);

        TextView textView = (TextView) layout.findViewById(R.id.sort_list_txv);
        ImageView back_img = (ImageView) layout.findViewById(R.id.sort_list_backimg);
        textView.setText(ClassifyData.sortname[section][position]);

        ImageLoader.getInstance().displayImage("drawable://" + ClassifyData.byjpimgs[section][position],
                back_img, GetImgeLoadOption.getNoDiskCacheOptions());
        if (cateMap.get(String.valueOf(ClassifyData.sortid[section][position])) != null && cateMap.get(String.valueOf(ClassifyData.sortid[section][position])).equals("1")) {

            follow_tv.setText("已关注");

            follow_iv.setImageResource(R.mipmap.followed_tag_icon);
        } else {
            follow_tv.setText("关注标签");
            follow_iv.setImageResource(R.mipmap.follow_tag_icon);
        }

        // A recycled row gets a fresh listener on each bind, so the captured section and position
        // match the row now shown.
        follow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normalised to "1" or "0", so a tag with no map entry is restored as "0" rather
                // than left absent.
                final String previous = "1".equals(cateMap.get(String.valueOf(ClassifyData.sortid[section][position]))) ? "1" : "0";
                // A failed or timed out reply restores the flag.
                OnRequestCompleteListener listener = new OnRequestCompleteListener() {
                    @Override
                    public void OnRequestComplete(RequestID requestID, Object result) {
                        if ("-1".equals(result) || "TimeOut".equals(result)) {
                            resetFlag(section, position, previous);
                        }
                        SortSectionAdapter.this.OnRequestComplete(requestID, result);
                    }
                };
                // The flag is switched before the request is sent, so the icon changes at once.
                // For example, a followed tag goes to "0" and unfollow is sent; a "-1" reply then
                // sets it back to "1".
                if (cateMap.get(String.valueOf(ClassifyData.sortid[section][position])) != null && cateMap.get(String.valueOf(ClassifyData.sortid[section][position])).equals("1")) {
                    resetFlag(section, position, "0");
                    new UserService().UserTagUnfollow(ClassifyData.sortid[section][position] + "", listener);
                } else {
                    resetFlag(section, position,"1");
                    new UserService().UserTagFollow(ClassifyData.sortid[section][position] + "", listener);
                    MobclickAgent.onEvent(context, "SortFollowTag");
                }

            }
        });
        return layout;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.sort_header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.textItem)).setText(ClassifyData.sections[section]);
        return layout;
    }
    /**
     * Writes flagValue for the row's tag id, then calls notifyDataSetChanged so the visible rows
     * rebind and pick up the new icon and text.
     */
    private void resetFlag(int section, int position, String flagValue){
        cateMap.remove(String.valueOf(ClassifyData.sortid[section][position]));
        cateMap.put(String.valueOf(ClassifyData.sortid[section][position]),flagValue);
        notifyDataSetChanged();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // Only FOLLOW and UNFOLLOW replies produce a toast; other request ids are ignored. "-1"
        // and "TimeOut" are the failure markers, and any other result counts as success.
        if (requestID.equals(UserService.FOLLOW)) {
            if ("-1".equals(result) || "TimeOut".equals(result)) {
                Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            if ("-1".equals(result) || "TimeOut".equals(result)) {
                Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
