/*
 * Shows the signed-in user's own feed entries in a RecyclerView with swipe-to-refresh and
 * load-more paging. getFeedData sends a request for mOffset tagged with the current
 * mRequestGeneration. OnRequestComplete appends the reply, advances mOffset to the adapter's row
 * count and tells the adapter whether more may follow. onRefresh resets mOffset and bumps the
 * generation so replies from before the refresh are ignored, while onLoadMoreRequested fetches the
 * next page only once a first page has arrived.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PicsAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPicActivity extends BaseActivity implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PicsAdapter mPicsAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Number of rows loaded, sent as the offset of the next request; 0 means replace instead of
     * append.
     */
    private int mOffset = 0;
    /**
     * Bumped on each refresh; a reply is applied only if it matches the value captured when its
     * request was sent.
     */
    private int mRequestGeneration = 0;
    private LinearLayout emptyLayout;
    private View toolbarShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pic);
        initView();
        getFeedData();

        //沉浸式工具条
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        // Shown before the first request in onCreate and dismissed in OnRequestComplete by the
        // first reply that is applied.
        loadingDialog.show();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_pic_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_pic_recyclerview);
        emptyLayout = (LinearLayout) findViewById(R.id.my_pic_empty_layout);

        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPicsAdapter = new PicsAdapter(this, new ArrayList<FeedVO>());
        mPicsAdapter.openLoadAnimation();
        recyclerView.setAdapter(mPicsAdapter);
        mPicsAdapter.setOnLoadMoreListener(this);
        mPicsAdapter.openLoadMore(1, true);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    private void getFeedData() {
        // Example: a load-more sent at generation 0 is still pending when the user refreshes,
        // which raises the generation to 1. Its reply then fails the check below and cannot append
        // to the fresh first page.
        final int generation = mRequestGeneration;
        new UserService().UserGetFeed(MedimageApplication.getInstance().getUuid(), String.valueOf(mOffset), new OnRequestCompleteListener() {
            @Override
            public void OnRequestComplete(RequestID requestID, Object object) {
                // Replies to requests sent before the latest refresh are dropped.
                if (generation == mRequestGeneration) {
                    MyPicActivity.this.OnRequestComplete(requestID, object);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyPicActivity");  //手动统计页面("MyPicActivity"为页面名称，可自定义)
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPicActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // On "-1" or "TimeOut" only a toast is shown and mOffset is unchanged, so the next request
        // repeats the same page.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(MyPicActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // mOffset is 0 only for the first page or after a refresh, so the adapter's rows are
            // replaced rather than appended.
            if (mOffset == 0) {
                mPicsAdapter.setNewData(new ArrayList<FeedVO>());
            }
            List<FeedVO> tempList = (List<FeedVO>) object;
            mPicsAdapter.addData(tempList);

            // Example: 10 rows held after this reply makes the next load-more ask for offset "10".
            mOffset = mPicsAdapter.getData().size();

            if (mPicsAdapter.getData().size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                mPicsAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                // An empty batch while rows are already shown means the last page was reached, so
                // load-more is switched off; a non-empty batch leaves it on.
                if (tempList == null || tempList.isEmpty()) {
                    mPicsAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    mPicsAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        // The generation is raised before sending, so this request carries the new value.
        mRequestGeneration++;
        getFeedData();
        // Load-more is opened again because an earlier empty batch may have switched it off.
        mPicsAdapter.openLoadMore(1, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // mOffset 0 means no page has been applied since start or the last refresh, so the pending
        // first-page request is left to fill the list.
        if (mOffset != 0) {
            getFeedData();
        }
    }
}
