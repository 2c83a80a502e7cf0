/*
 * Adapts a list of SearchHis entries for a list widget. getCount and getItem read the list
 * directly, and getView inflates item_search_his only for rows that have no view to reuse, then
 * writes the entry's content into that row's text view.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.greendao.entity.SearchHis;

import java.util.List;

/**
 * Lists the stored search history, one text per row. The caller's list is kept by reference, so
 * clearing it and calling notifyDataSetChanged empties the rows.
 */
public class SearchHisAdapter extends BaseAdapter {

    private List<SearchHis> searchHis;

    private LayoutInflater inflater;

    public SearchHisAdapter(Context context, List<SearchHis> searchHis) {
        // The inflater is built from the application context, and the passed context itself is not
        // stored.
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.searchHis = searchHis;
    }

    @Override
    public int getCount() {
        return searchHis.size();
    }

    @Override
    public SearchHis getItem(int position) {
        return searchHis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with an entry when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only its text is replaced below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_his, parent, false);
        }
        TextView contentTv = (TextView) convertView.findViewById(R.id.search_his_content_tv);
        contentTv.setText(searchHis.get(position).getContent());
        return convertView;
    }
}
