/*
 * Lists the signed-in user's subject posts with swipe-to-refresh, load-more paging and an
 * empty-state layout. Views come from ButterKnife binding in onCreate. getFeedData requests a page
 * at mOffset, and OnRequestComplete appends the reply, sets mOffset to the adapter's row count and
 * switches between the list and the empty layout. A refresh, or a SendSubjectEvent with message
 * 100 arriving over EventBus, resets mOffset to 0 so the next reply replaces the rows.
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
import com.syveza.medimage.adapter.PlantNewAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.event.SendSubjectEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyPlanetActivity extends BaseActivity implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.plant_recyclerview)
    RecyclerView plantRecycleView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.my_planet_empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    private PlantNewAdapter mPlantNewAdapter;
    /**
     * Rows loaded so far and the offset of the next request; 0 means the reply replaces the list.
     */
    private int mOffset = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_planet);
        // Binding must come first: toolbarShadow and the other bound fields are null until here.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread while
        // the activity exists.
        EventBus.getDefault().register(this);

        //沉浸式工具条
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

        initUltimateRecyclerView();
        getFeedData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUltimateRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        mPlantNewAdapter = new PlantNewAdapter(new ArrayList<SubjectFeedVO>());
        mPlantNewAdapter.openLoadAnimation();
        plantRecycleView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        plantRecycleView.setHasFixedSize(true);

        mPlantNewAdapter.openLoadMore(1, true);
        mPlantNewAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips load-more while mOffset is 0, since the first page is still on its way.
                if (mOffset != 0) {
                    getFeedData();
                }

            }
        });

        plantRecycleView.setAdapter(mPlantNewAdapter);
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        getFeedData();
        // Reopens load-more, which an earlier empty batch may have switched off.
        mPlantNewAdapter.openLoadMore(1, true);
    }

    private void getFeedData() {
        // Sends mOffset as a string; the reply comes back to this activity's OnRequestComplete.
        new UserService().UserGetSubject(MedimageApplication.getInstance().getUuid(), String.valueOf(mOffset), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyPlanetActivity");  //手动统计页面("MyPlanetActivity"为页面名称，可自定义)
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPlanetActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated binder once the activity is
        // destroyed.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SendSubjectEvent event) {
        // Only message 100 triggers a reload from offset 0; any other value is ignored.
        if (event.getMsg() == 100) {
            mOffset = 0;
            getFeedData();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // On "-1" or "TimeOut" a toast is shown, and mOffset and the rows stay as they were.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(MyPlanetActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (mOffset == 0) {
                // Clears the adapter's own data list so the first page replaces the old rows.
                mPlantNewAdapter.getData().clear();
            }
            List<SubjectFeedVO> subjectFeedVOList = (List<SubjectFeedVO>) object;
            mPlantNewAdapter.addData(subjectFeedVOList);
            // Example: 15 rows held after this reply makes the next load-more request offset "15".
            mOffset = mPlantNewAdapter.getData().size();
            if (mPlantNewAdapter.getData().size() == 0) {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                mPlantNewAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                // Restores the list after an earlier empty state, since a later reload can bring
                // rows back.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // An empty batch while rows are already present marks the end of paging and turns
                // load-more off.
                if (subjectFeedVOList == null || subjectFeedVOList.isEmpty()) {
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }
        }
    }
}
