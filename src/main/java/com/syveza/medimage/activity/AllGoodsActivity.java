/*
 * Shows goods from PointService in a two-column grid, loaded page by page by offset. getData sends
 * the current offset as a string. OnRequestComplete receives either an error marker or a list: it
 * clears the adapter when the offset is 0, appends the page, and sets the offset to the adapter's
 * item count. Reaching the bottom loads the next page; pull-to-refresh resets the offset to 0 and
 * re-enables load-more. Tapping an item opens GoodsDetailActivity with that item's uuid.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PointAllGoodsAdapter;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsActivity extends BaseActivity implements OnRequestCompleteListener {

    private UltimateRecyclerView ultimateRecyclerView;
    private PointAllGoodsAdapter pointDetailAdapter;
    private List<GoodsVO> goodsVOList;
    /**
     * The number of goods already shown, which is also the start position of the next request; it
     * is 0 for the first page and after a refresh.
     */
    private int offset = 0;
    private View toolbarShadow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods);
        ultimateRecyclerView = (UltimateRecyclerView)findViewById(R.id.all_goods_recyclerview);

        // Requests the first page at offset 0. The result is handled asynchronously in
        // OnRequestComplete, which uses the adapter created below.
        getData();

        goodsVOList = new ArrayList<GoodsVO>();
        pointDetailAdapter = new PointAllGoodsAdapter(this, goodsVOList);
        pointDetailAdapter.setOnItemClickLitener(new PointAllGoodsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(AllGoodsActivity.this, GoodsDetailActivity.class);
                // The uuid is read from the adapter's current data, which holds what is actually
                // displayed.
                intent.putExtra("goodsid",pointDetailAdapter.getDatas().get(position).getUuid());
                startActivity(intent);
            }
        });
        ultimateRecyclerView.setAdapter(pointDetailAdapter);
        ultimateRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        // The same footer view is given back to reenableLoadmore on refresh.
        final View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null);
        pointDetailAdapter.setCustomLoadMoreView(footer);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getData();
            }

        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                             @Override
                                                             public void onRefresh() {
                                                                 // Resetting to 0 makes the next response clear the
                                                                 // adapter before adding, so refreshed data replaces
                                                                 // the old list instead of following it.
                                                                 offset = 0;
                                                                 getData();
                                                                 ultimateRecyclerView.reenableLoadmore(footer);
                                                             }
                                                         }
        );

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // The shadow view is made visible only below Lollipop; on newer versions its visibility is
        // left as the layout sets it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {

            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;

    }
    private void getData(){
        PointService pointService = new PointService();
        pointService.GetGoodsList(""+offset,this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {

        super.OnRequestComplete(requestID, object);
        // The string markers "TimeOut" and "-1" are checked before requestID, so they produce a
        // toast for any request. The offset is left unchanged, so the same page is asked for again
        // on the next load or refresh.
        if (object.equals("TimeOut")) {
            Toast.makeText(AllGoodsActivity.this, "连接超时",
                    Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(AllGoodsActivity.this, "网络连接异常",
                    Toast.LENGTH_SHORT).show();
        }else if (requestID==PointService.GETGOODSLIST_ID){
            List<GoodsVO> goodsVOs = (List<GoodsVO>) object;
            // An offset of 0 means a first load or a refresh, so previous items are discarded.
            if(offset == 0) {
                pointDetailAdapter.clearDatas();
            }
            // An empty page turns load-more off; any non-empty page keeps it on.
            if(goodsVOs.size() != 0) {

                ultimateRecyclerView.enableLoadmore();
            }else{

                ultimateRecyclerView.disableLoadmore();
            }
            pointDetailAdapter.addDatas(goodsVOs);
            // Example: with 20 items shown and a page of 10 arriving, the offset becomes 30 for
            // the next request.
            offset = pointDetailAdapter.getAdapterItemCount();
        }

    }
}
