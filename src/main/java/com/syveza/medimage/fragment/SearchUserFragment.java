/*
 * Shows paged results of a user search (UserProfile items), with pull-to-refresh and load-more on
 * the list. onCreateView binds the views, reads the search text, sets up the toolbar and the list,
 * and then requests the first page. initService stores the text and offset and calls UserService
 * with this fragment as the callback. OnRequestComplete clears the list when the offset is 0,
 * appends the page and sets the offset to the number of rows now held.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.syveza.medimage.adapter.UserAdapter;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends Fragment implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.user_search_recyclerview)
    RecyclerView userSearchRecyclerview;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owns the rows on screen; its row count becomes the next request offset.
     */
    private UserAdapter userAdapter;
    private List<UserProfile> mData;
    /**
     * Rows already loaded; 0 makes the next response replace the list instead of appending to it.
     */
    private int offset = 0;
    /**
     * Search text; when it is empty, initService sends no request.
     */
    private String content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_user_fragment, null);
        ButterKnife.bind(this, view);
        // If there are no arguments the lookup throws, and the text falls back to empty, so no
        // search is sent.
        try {
            content = getArguments().getString("content");
        } catch (Exception e) {
            content = "";
        }
        toolbar.setTitle("用户");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);//设置返回键可用
        ab.setDisplayShowHomeEnabled(true);
        // The adapter must be ready before initService, because the response handler fills it.
        initView();
        initService(content, offset);
        return view;
    }

    public void initView() {
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        userAdapter = new UserAdapter(mData);
        userAdapter.openLoadAnimation();
        userSearchRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), OrientationHelper.VERTICAL, false, 300));
        userSearchRecyclerview.setHasFixedSize(true);
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        userAdapter.setLoadingView(footer);
        // Turns on the load-more footer, so scrolling to the end calls the listener below.
        userAdapter.openLoadMore(1, true);
        userAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the stored offset, so each page continues after the rows already held.
                initService(content, offset);
            }
        });
        userSearchRecyclerview.setAdapter(userAdapter);
    }

    @Override
    public void onRefresh() {
        // A zero offset makes the response handler clear the list before it adds the fresh page.
        offset = 0;
        initService(content, offset);
    }

    /**
     * Stores the text and offset for the callback and for load-more, then sends the offset as a
     * decimal string.
     */
    public void initService(String content, int offset) {
        this.content = content;
        this.offset = offset;
        if (!content.equals("")) {
            new UserService().UserSearchUser(content, offset + "", SearchUserFragment.this);
            MobclickAgent.onEvent(getActivity(), "searchUser");
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Responses that arrive after onDestroyView has unbound the views are dropped here.
        if (swipeRefreshLayout == null) {
            return;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The service reports failure as "-1" or "TimeOut"; any other value is cast to the user
        // list.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (offset == 0) {
                userAdapter.getData().clear();
            }
            List<UserProfile> tempList = (List<UserProfile>) object;
            // An empty page stops load-more, and a non-empty one is appended with load-more kept
            // enabled.
            if (tempList.size() <= 0) {
                userAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                userAdapter.notifyDataChangedAfterLoadMore(tempList, true);
            }
            // The next offset is the row count, for example 15 held rows give the offset "15".
            this.offset = userAdapter.getData().size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which OnRequestComplete checks before it touches any view.
        ButterKnife.unbind(this);
    }
}
