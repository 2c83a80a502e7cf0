/*
 * Runs a paged search for exam items, using a query passed in the fragment arguments, and shows
 * the results in a list with pull-to-refresh and load-more. offset is the shared paging cursor:
 * refresh resets it to zero, each reply sets it to the number of rows now shown, and load-more
 * sends it as the next start. Requests go through MedicalExamService, and replies return through
 * OnRequestComplete. An empty query sends no request.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MedExamAdapter;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchMedExamFragment
 *
 * @fileName SearchMedExamFragment.java
 * @packageName com.syveza.medimage.fragment
 * @Description 医学考试搜索
 */
public class SearchMedExamFragment extends Fragment implements OnRequestCompleteListener,
        SwipeRefreshLayout.OnRefreshListener{

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.topic_search_recyclerview)
    RecyclerView topicSearchRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MedExamAdapter medExamAdapter;
    private List<MedTestVO> mData;
    private int offset = 0;
    private String content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_exam, null, false);
        ButterKnife.bind(this, view);
        toolbar.setTitle("学习天地");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // With no arguments, getArguments() returns null and the call throws. The catch sets
        // content to empty, so no search is sent.
        try{
            content = getArguments().getString("content");

        }catch (Exception e){
            content = "";
        }
        initRecyclerView();
        // The first request starts from offset 0.
        initService(content, offset);
        return view;
    }

    private void initRecyclerView() {
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        medExamAdapter = new MedExamAdapter(mData);
        medExamAdapter.openLoadAnimation();
        topicSearchRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL
                , false, 300));
        topicSearchRecyclerview.setHasFixedSize(true);
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        medExamAdapter.setLoadingView(footer);
        medExamAdapter.openLoadMore(1, true);
        medExamAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses the current query and the offset set by the last reply.
                initService(content, offset);
            }
        });
        topicSearchRecyclerview.setAdapter(medExamAdapter);
    }

    @Override
    public void onRefresh() {
        // Resetting offset makes the next reply clear the old rows before it shows the first page.
        offset = 0;
        initService(content, offset);
    }

    private void initService(String content, int offset) {
        // initService stores both values in the fields, which the load-more listener and
        // OnRequestComplete read.
        this.content = content;
        this.offset = offset;
        // An empty query skips both the request and the "searchGroup" analytics event.
        if (!content.equals("")) {
            new MedicalExamService().medicalSearch(content, "" + offset, this);
            MobclickAgent.onEvent(getActivity(),"searchGroup");
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A reply that arrives after onDestroyView finds this field nulled by unbind and is
        // dropped.
        if (swipeRefreshLayout == null) {
            return;
        }
        // The refresh spinner is stopped for every reply, whether it succeeded or failed.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == MedicalExamService.MEDICAL_SEARCH_ID) {
                List<MedTestVO> medTestVOList = (List<MedTestVO>) object;
                // An offset of 0 marks a first page or a refresh, so the earlier rows are removed
                // before new ones are added.
                if (offset == 0) {
                    medExamAdapter.getData().clear();
                }
                // An empty page tells the adapter there is no more to load. A non-empty page is
                // appended and load-more stays on.
                if (medTestVOList.size() <= 0) {
                    medExamAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    medExamAdapter.notifyDataChangedAfterLoadMore(medTestVOList, true);
                }
                // offset becomes the row count the adapter now holds. For example, a first page of
                // 10 rows gives 10, so the next load-more asks from 10.
                offset = medExamAdapter.getData().size();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three bound views, which the early return in OnRequestComplete
        // relies on.
        ButterKnife.unbind(this);
    }
}
