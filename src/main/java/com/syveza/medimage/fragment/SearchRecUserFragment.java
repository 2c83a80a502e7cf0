/*
 * Lists the saved search history read from the local greenDAO store. Tapping an entry asks the
 * hosting SearchActivity to show results for that text, and the clear button deletes every stored
 * entry and hides the list. The list, the clear button and the divider line are made visible only
 * after history is found.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.search.SearchActivity;
import com.syveza.medimage.adapter.SearchHisAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.greendao.entity.SearchHis;
import com.syveza.medimage.greendao.entity.SearchHisDao;
import com.syveza.medimage.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchRecUserFragment extends Fragment implements View.OnClickListener {
    /**
     * Rows loaded from the store; the adapter shares this list, so clearing it and notifying
     * empties the view.
     */
    private List<SearchHis> searchHis;
    private ListViewForScrollView searchHisLv;
    private TextView clearHisTv;
    private View driverLine;
    private SearchHisAdapter searchHisAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_rec_user_fragment, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        clearHisTv = (TextView) view.findViewById(R.id.clear_search_his_tv);
        driverLine = view.findViewById(R.id.driver_line);
        searchHisLv = (ListViewForScrollView) view.findViewById(R.id.search_his_lv);
        clearHisTv.setOnClickListener(this);
        // Runs after the three views are found, because it sets their adapter, visibility and
        // listener.
        initHisSearch();
    }

    public void initHisSearch() {
        searchHis = new ArrayList<SearchHis>();
        SearchHisDao searchHisDao = MedimageApplication.getDaoSession(getActivity()).getSearchHisDao();
        // Replaces the empty list created above with every stored history row.
        searchHis = searchHisDao.loadAll();

        // With no history the method returns before any adapter or click listener is set, and the
        // views keep their layout visibility.
        if (searchHis == null || searchHis.size() == 0) {
            return;
        }
        for (int i = 0; i < searchHis.size(); i++) {
            // Prints each row's primary key to standard output.
            System.out.println("primarykey=========>" + searchHis.get(i).getId());
        }
        searchHisAdapter = new SearchHisAdapter(getActivity(), searchHis);
        searchHisLv.setAdapter(searchHisAdapter);
        clearHisTv.setVisibility(View.VISIBLE);
        driverLine.setVisibility(View.VISIBLE);
        searchHisLv.setVisibility(View.VISIBLE);

        searchHisLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Reads the text of the tapped row from the adapter. The cast throws if the host
                // activity is not a SearchActivity.
                String content = ((SearchHis) (searchHisLv.getAdapter().getItem(arg2))).getContent();
                ((SearchActivity) getActivity()).showResultFragment(content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_his_tv:
                // Deletes every stored row first, then clears the shared in-memory list so the
                // adapter shows nothing, and finally hides the history views.
                SearchHisDao searchHisDao = MedimageApplication.getDaoSession(getActivity()).getSearchHisDao();
                searchHisDao.deleteAll();
                searchHis.clear();
                searchHisAdapter.notifyDataSetChanged();
                clearHisTv.setVisibility(View.GONE);
                driverLine.setVisibility(View.GONE);
                searchHisLv.setVisibility(View.GONE);
                break;
        }
    }
}
