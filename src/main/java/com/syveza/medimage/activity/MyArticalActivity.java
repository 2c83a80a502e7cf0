/*
 * Shows the current user's topics in a paged list with pull-to-refresh and load-more. Every fetch
 * goes through getFeedData, which sends the user's uuid and mOffset to UserService. The answer
 * arrives in OnRequestComplete, which replaces the list at offset 0 or appends to it otherwise. It
 * then sets mOffset to the number of items held, so the next page starts after them. Refresh
 * resets mOffset to 0, the load-more listener fetches only once a page has arrived, and an empty
 * first page swaps the list for the empty layout.
 */
package com.syveza.medimage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.TopicAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyArticalActivity extends BaseActivity implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.my_artical_recyclerview)
    RecyclerView articalRecyclerview;
    @Bind(R.id.my_artical_empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;

    private TopicAdapter topicAdapter;
    private int mOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_artical);
        // Must follow setContentView so the @Bind fields resolve against the inflated layout;
        // onDestroy unbinds them.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // show the shadow view only below api 21
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

        initUltimateRecyclerView();
        // First page request, made while mOffset is still 0.
        getFeedData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initUltimateRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        topicAdapter = new TopicAdapter(new ArrayList<TopicVO>());
        topicAdapter.openLoadAnimation();

        articalRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        articalRecyclerview.setHasFixedSize(true);
        // Turns load-more on; OnRequestComplete later switches it off through
        // notifyDataChangedAfterLoadMore(false) when a page comes back empty.
        topicAdapter.openLoadMore(1,true);
        topicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mOffset stays 0 until a page with items has been added, so this skips load-more
                // requests fired before the first page arrives or after an empty first result.
                if (mOffset != 0){
                    getFeedData();
                }
            }
        });
        articalRecyclerview.setAdapter(topicAdapter);
    }


    @Override
    public void onRefresh() {
        mOffset = 0;
        getFeedData();
        // Load-more may have been closed by an earlier empty page, so refresh reopens it.
        topicAdapter.openLoadMore(1,true);
    }

    private void getFeedData(){
        UserService userService = new UserService();
        userService.UserGetTopic(MedimageApplication.getInstance().getUuid(), String.valueOf(mOffset), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyPlanetActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPlanetActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void OnRequestComplete(RequestID request, Object result) {
        // Stops the spinner whatever the result, network failures included.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // These two strings mark a failed request; keeping load-more enabled lets the user try the
        // next page again.
        if (result.equals("-1") || result.equals("TimeOut")) {
            Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            topicAdapter.notifyDataChangedAfterLoadMore(true);
        } else {
            if (mOffset == 0) {
                // Offset 0 means a first page or a refresh, so old items are dropped before the
                // new page is added.
                topicAdapter.getData().clear();
            }
            List<TopicVO> tempList = (List<TopicVO>) result;
            topicAdapter.addData(tempList);
            // E.g. a first page of 10 topics sets mOffset to 10, and the next load-more asks for
            // offset "10".
            mOffset = topicAdapter.getData().size();
            if (topicAdapter.getData().size() == 0) {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                topicAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                // An empty page after earlier ones means nothing is left to load, so load-more is
                // closed while the list stays visible.
                if (tempList == null || tempList.isEmpty()) {
                    topicAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    topicAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }
        }
    }
}
