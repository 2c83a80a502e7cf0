/*
 * Backs a list of point log entries, each row showing the entry user's avatar and nickname and the
 * entry's description. The adapter reads straight from the list passed in, so clearData and
 * addDatas change the caller's list too; only addDatas redraws.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.PointLogVO;

import java.util.List;

public class PointUserAdapter extends BaseAdapter {

    /**
     * Shared with the caller rather than copied; getCount and getView read it on every call.
     */
    private List<PointLogVO> list;

    private Context context;

    private LayoutInflater inflater;

    public PointUserAdapter(Context context, List<PointLogVO> list) {
        this.context = context;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.list = list;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // a fresh row is inflated every time, recycled views are not reused
        if (true) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.point_user_item, null);
            viewHolder.header = (SimpleDraweeView) convertView
                    .findViewById(R.id.point_user_item_avatar);

            viewHolder.nick = (TextView) convertView
                    .findViewById(R.id.point_user_item_nickname);
            viewHolder.goodsName = (TextView) convertView
                    .findViewById(R.id.point_user_item_goodsname_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each entry needs a non-null user whose image URL parses, since the avatar is loaded from
        // that URI.
        viewHolder.header.setImageURI(Uri.parse(list.get(position).getUser().getImageUrl()));
        viewHolder.nick.setText(list.get(position).getUser().getNickname());
        viewHolder.goodsName.setText(list.get(position).getDescription());
        return convertView;
    }


    /**
     * Empties the list without notifying; the next addDatas call triggers the redraw.
     */
    public void clearData() {
        list.clear();
    }

    public List<PointLogVO> getData() {
        return list;
    }

    public void addDatas(List<PointLogVO> datas) {
        list.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the three views found in point_user_item and is stored as the row's tag.
     */
    private static class ViewHolder {

        SimpleDraweeView header;
        TextView nick;
        TextView goodsName;

    }

}
