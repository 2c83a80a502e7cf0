/*
 * Lists search tags as single text rows, each taken from the "tagname" value of a map in the list.
 * clearData and addDatas change the caller's list in place and both redraw.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syveza.medimage.R;

import java.util.List;
import java.util.Map;

public class SearchContentAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;

    private Context context;

    private LayoutInflater inflater;

    public SearchContentAdapter(Context context, List<Map<String, Object>> list) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // a fresh row is inflated every time, recycled views are not reused
        if (true) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_content_item, null);
            viewHolder.content = (TextView) convertView.findViewById(R.id.search_content_txv);
            // The text is set only where the row is inflated, which happens on every call; each
            // map needs a non-null "tagname" value, since toString is called on it.
            viewHolder.content.setText(list.get(position).get("tagname").toString());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Notifies right after clearing, so the list empties on screen at once.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }


    public void addDatas(List<Map<String, Object>> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }


    private static class ViewHolder {
        TextView content;

    }

}
