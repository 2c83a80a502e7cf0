/*
 * Shows paged search results for case reports (TopicVO items), with pull-to-refresh and load-more
 * on the list. onCreateView binds the views, sets the toolbar as the action bar, reads the search
 * text and builds the list before it requests the first page. initService stores the text and
 * offset and calls TopicService with this fragment as the callback. OnRequestComplete applies only
 * results tagged with the topic search id: it clears the list when the offset is 0, appends the
 * page and sets the offset to the number of rows now held.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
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
import com.syveza.medimage.adapter.TopicAdapter;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicFragment extends Fragment implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.topic_search_recyclerview)
    RecyclerView topicSearchRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owns the rows on screen; its getData() gives the count used as the next offset.
     */
    private TopicAdapter topicAdapter;

    private List<TopicVO> mData;

    /**
     * Rows already loaded and sent as the request offset; 0 means the next response replaces the
     * list.
     */
    private int offset = 0;
    /**
     * Search text; when it is empty, initService sends nothing.
     */
    private String content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_topic, null, false);
        ButterKnife.bind(this, view);
        toolbar.setTitle("病例报告");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);//设置返回键可用
        ab.setDisplayShowHomeEnabled(true);
        // If there are no arguments the lookup throws, and the catch leaves the text empty, so no
        // request goes out.
        try {
            content = getArguments().getString("content");
        } catch (Exception e) {
            content = "";
        }
        // The adapter must exist before the first request, because the response handler writes
        // into it.
        initUltimateRecyclerView();
        initService(content, offset);
        return view;
    }

    private void initUltimateRecyclerView() {
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        topicAdapter = new TopicAdapter(mData);
        topicAdapter.openLoadAnimation();
        topicSearchRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), OrientationHelper.VERTICAL, false, 300));
        topicSearchRecyclerview.setHasFixedSize(true);
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        topicAdapter.setLoadingView(footer);
        // Turns on the load-more footer, so scrolling to the end calls the listener below.
        topicAdapter.openLoadMore(1, true);
        topicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the stored text and offset, so the next page follows the rows already
                // shown.
                initService(content, offset);
            }
        });
        topicSearchRecyclerview.setAdapter(topicAdapter);
    }

    @Override
    public void onRefresh() {
        // A zero offset makes the response handler clear the old rows before it adds the new ones.
        offset = 0;
        initService(content, offset);
    }

    /**
     * Stores both values for the response handler and for load-more, then sends the offset as a
     * decimal string, for example "20".
     */
    private void initService(String content, int offset) {
        this.content = content;
        this.offset = offset;
        if (!content.equals("")) {
            new TopicService().SearchTopic(content, offset + "", SearchTopicFragment.this);
            MobclickAgent.onEvent(getActivity(), "searchTopic");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Once onDestroyView has unbound the views, late responses are dropped here.
        if (swipeRefreshLayout == null) {
            return;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null value or the strings "-1" or "TimeOut" count as a failed request; the comparisons
        // are written so that a null value does not throw.
        if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else if (requestID == TopicService.SEARCHTOPIC_ID) {
            List<TopicVO> topics = (List<TopicVO>) object;
            if (offset == 0) {
                topicAdapter.getData().clear();
            }
            // An empty page stops load-more.
            if (topics.size() <= 0) {
                topicAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                topicAdapter.notifyDataChangedAfterLoadMore(topics, true);
            }
            // The next offset is the row count, for example 20 rows gives the offset "20".
            this.offset = topicAdapter.getData().size();
        }
    }
}
