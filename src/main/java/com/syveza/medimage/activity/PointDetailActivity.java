/*
 * Lists the user's point history page by page in a list with pull-to-refresh and load-more. offset
 * holds how many entries are already shown and is sent as the start of each request. Every reply
 * lands in OnRequestComplete. On the first page it builds the adapter and both listeners; on a
 * refresh it replaces the data, and otherwise it appends. Load-more stays on while pages arrive
 * non-empty and turns off at the first empty page.
 */
package com.syveza.medimage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PointDetailRecAdapter;
import com.syveza.medimage.bean.vo.PointLogVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;

import java.util.ArrayList;
import java.util.List;

public class PointDetailActivity extends BaseActivity implements OnRequestCompleteListener {

    private PointDetailRecAdapter pointDetailAdapter;
    private UltimateRecyclerView ultimateRecyclerView;
    /**
     * Count of entries already in the adapter, sent as a string with each request; 0 means the
     * first page or a refresh.
     */
    private int offset = 0;
    private View toolbarShadow;
    /**
     * True until the first page has created the adapter; later replies at offset 0 are refreshes
     * that replace the data.
     */
    private boolean firstload = true;
    private List<PointLogVO> pointLogVOs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.point_detail_recyclerview);
        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        pointLogVOs = new ArrayList<>();
        // The request starts before the toolbar is set up; its reply creates the adapter, so the
        // list stays empty until then.
        getData();
        // 设置Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // 设置阴影
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        if (android.os.Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getData() {
        new PointService().GetPointLogList(offset + "", PointDetailActivity.this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, final Object object) {
        super.OnRequestComplete(requestID, object);
        // Failure markers are checked before the request ID, so a timeout or -1 from any request
        // shows a toast and changes nothing.
        if (object.equals("TimeOut")) {
            Toast.makeText(PointDetailActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(PointDetailActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == PointService.GETPOINTLOGLIST_ID) {
                List<PointLogVO> pointLogVOList = (List<PointLogVO>) object;

                if (offset == 0) {
                    if (firstload) {

                        pointLogVOs.addAll(pointLogVOList);
                        pointDetailAdapter = new PointDetailRecAdapter(PointDetailActivity.this, pointLogVOs);
                        ultimateRecyclerView.setAdapter(pointDetailAdapter);
                        ultimateRecyclerView.enableLoadmore();
                        // The footer is kept so a refresh can hand it back to reenableLoadmore
                        // after load-more was turned off.
                        final View footer = LayoutInflater.from(PointDetailActivity.this.getApplicationContext()).inflate(R.layout.load_more, null);
                        pointDetailAdapter.setCustomLoadMoreView(footer);
                        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                getData();
                            }
                        });
                        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Resetting offset to 0 makes the reply take the replace branch
                                // instead of appending.
                                offset = 0;
                                getData();
                                ultimateRecyclerView.reenableLoadmore(footer);
                            }
                        });
                        firstload = false;
                    } else {
                        pointDetailAdapter.clearDatas();
                        pointDetailAdapter.addDatas(pointLogVOList);
                    }


                } else {
                    pointDetailAdapter.addDatas(pointLogVOList);
                }
                // Example: a first page of 20 entries sets offset to 20, so the next load-more
                // asks from 20. A further page of 20 gives 40, and an empty page leaves 40 and
                // disables load-more.
                offset = pointDetailAdapter.getAdapterItemCount();
                if (pointLogVOList.size() != 0) {
                    ultimateRecyclerView.enableLoadmore();
                } else {
                    ultimateRecyclerView.disableLoadmore();
                }
            }
        }
    }
}
