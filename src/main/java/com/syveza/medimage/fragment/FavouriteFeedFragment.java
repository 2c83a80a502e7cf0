/*
 * Shows the user's favourite feeds in a two-column staggered grid, loaded page by page from
 * UserService by item offset. onCreateView binds the views, builds the adapter and listeners, and
 * sends the first request while a loading dialog is shown. Load-more and pull-to-refresh both
 * reuse initService. Each reply either shows a network toast or merges the page into the adapter,
 * moves the offset forward and switches between the grid and an empty-state layout; the dialog is
 * then hidden.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.DiscoverRecycleAdapter;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFeedFragment extends android.support.v4.app.Fragment implements OnRequestCompleteListener {

    @Bind(R.id.fav_feed_recyclerview)
    UltimateRecyclerView ultimateRecyclerView;
    @Bind(R.id.fav_feed_empty_layout)
    LinearLayout emptyFeedLayout;

    /**
     * Number of items already held. It is sent as the start of the next page, and refresh resets
     * it to 0.
     */
    private int offset = 0;
    private ArrayList<FeedVO> mData;
    private DiscoverRecycleAdapter ultAdapter;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_fav_feed, null);
        ButterKnife.bind(this, rootView);
        initUltimateRecyclerView();
        initService(offset);
        return rootView;
    }

    private void initUltimateRecyclerView() {
        // The dialog is shown before the first request and closed in OnRequestComplete whatever
        // the outcome.
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.show();
        mData=new ArrayList<>();
        ultAdapter=new DiscoverRecycleAdapter(getActivity(),mData);
        ultimateRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        ultimateRecyclerView.setAdapter(ultAdapter);
        final View footer = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(footer);
        ultimateRecyclerView.enableLoadmore(); //  enable Loadmore
        //滑动到底部之后自动加载更多
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                initService(offset);//调用服务
            }
        });
        //下拉刷新
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                initService(offset);
                ultimateRecyclerView.reenableLoadmore(footer);
            }
        });
    }
    public void initService(int currentoffset) {
        // The offset is sent as a decimal string.
        new UserService().UserFavFeed(""+currentoffset, this);
    }

    @Override
    public void OnRequestComplete(RequestID id, Object result) {
        // A null recycler view means the view was unbound, so only the dialog is closed and the
        // reply is ignored.
        if (ultimateRecyclerView == null) {
            if (getActivity() != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        if (result.equals("-1") || result.equals("TimeOut")) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else{
            // Offset 0 marks the first load or a refresh, so the existing items are replaced
            // instead of added to.
            if(offset == 0) {
                ultAdapter.clearDatas();
            }
            List<FeedVO> tempList = (List<FeedVO>)result;
            if(tempList.size() <= 0) {
                ultimateRecyclerView.disableLoadmore();
            } else {
                ultimateRecyclerView.enableLoadmore();
            }

            ultAdapter.addDatas(tempList);
            // The next offset is the adapter's full size; for example, two pages of 10 items give
            // 20.
            offset = ultAdapter.getDatas().size();
            // The empty-state layout replaces the grid only when no favourites are held at all,
            // not when one later page comes back empty.
            if(ultAdapter.getDatas().size()==0) {
                ultimateRecyclerView.setVisibility(View.GONE);
                emptyFeedLayout.setVisibility(View.VISIBLE);
            } else {
                ultimateRecyclerView.setVisibility(View.VISIBLE);
                emptyFeedLayout.setVisibility(View.GONE);
            }
        }

        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
