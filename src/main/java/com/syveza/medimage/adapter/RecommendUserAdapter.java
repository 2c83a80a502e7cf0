/*
 * Shows recommended user profiles with a follow toggle per row. The toggle state lives in
 * checkList, keyed by row position and starting true, not in the profiles; tapping the button
 * flips that position's entry and redraws. Rows also show nickname, a hospital/category/name line,
 * avatar and a verification badge chosen by role. getCheckedMap hands the same map to callers.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendUserAdapter extends BaseAdapter {

    private List<UserProfile> list;
    /**
     * Position-to-checked map; getView unboxes the entry for every shown position, so each index
     * in list needs an entry, which the constructor and addDatas supply.
     */
    private Map<Integer, Boolean> checkList;

    private Context context;

    private LayoutInflater inflater;

    public RecommendUserAdapter(Context context, List<UserProfile> list) {
        this.context = context;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.list = list;
        checkList = new HashMap<Integer, Boolean>();
        // Every initial row starts checked, so all follow buttons first show the followed
        // background.
        for (int i = 0; i < this.list.size(); i++) {
            checkList.put(i, true);
        }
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
        try {
            ((MedimageApplication) context.getApplicationContext())
                    .getUser_2().getUuid();

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.nick.setText(list.get(position).getNickname());
        // With no hospital the line is the category followed directly by the real name; otherwise
        // it is hospital, a space, then both, e.g. hospital H, category C, name N gives "H CN".
        if (list.get(position).getHospital() == null || list.get(position).getHospital().equals("")) {
            viewHolder.detail.setText(list.get(position).getCategoryName() + list.get(position).getRealname());
        } else {
            viewHolder.detail.setText(list.get(position).getHospital() + " " +
                    list.get(position).getCategoryName() + list.get(position).getRealname());
        }

        viewHolder.header.setImageURI(Uri.parse(list.get(position).getImageUrl()));
        // The button background reflects only checkList, not the profile's own follow flag.
        if (checkList.get(position)) {
            viewHolder.follow.setBackgroundResource(R.drawable.followed);
        } else {
            viewHolder.follow.setBackgroundResource(R.drawable.un_follow);
        }
        // Compares the boxed byte with (byte) 1, so only an authenticate value of exactly 1 shows
        // a badge; role 1 or 5 picks the doctor icon, 6 the nurse icon, any other role the student
        // icon.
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
                // Flips the entry for this row's position, then redraws so getView picks the new
                // background.
                if (checkList.get(position)) {
                    checkList.remove(position);
                    checkList.put(position, false);
                } else {
                    checkList.remove(position);
                    checkList.put(position, true);
                }
                notifyDataSetChanged();

            }
        });
        return convertView;
    }


    public void clearData() {
        // Clears the profiles but leaves checkList entries in place; addDatas later overwrites
        // every index from 0.
        list.clear();
    }

    /**
     * Returns the live map, so changes made through it show on the next redraw.
     */
    public Map<Integer, Boolean> getCheckedMap() {
        return checkList;
    }

    public List<UserProfile> getData() {
        return list;
    }

    private void setIsFollow(String uuid, boolean isFollow) {
        for (UserProfile profile : list) {
            if (profile.getUuid().equals(uuid)) {
                profile.setFollow(isFollow);

            }
        }
        this.notifyDataSetChanged();
    }


    public void addDatas(List<UserProfile> datas) {
        list.addAll(datas);
        // Resets every index to true, not just the new ones, so toggles made before the load are
        // lost.
        for (int i = 0; i < list.size(); i++) {
            checkList.put(i, true);
        }
        this.notifyDataSetChanged();
    }


    private static class ViewHolder {

        SimpleDraweeView header;
        TextView nick;
        TextView detail;
        ImageView auth;
        Button follow;


    }

}
