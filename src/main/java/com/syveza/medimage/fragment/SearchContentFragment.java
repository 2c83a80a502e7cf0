/*
 * Searches feeds for the "content" argument and shows the results in a two-column staggered grid,
 * paged by offset. onCreateView binds the views with ButterKnife, initUltimateRecyclerView creates
 * the loading dialog, adapter and listeners, and initService sends the first query. Load-more
 * repeats the query from the current offset, and refresh clears the list and restarts at 0.
 * OnRequestComplete clears on offset 0, drops results whose uuid is already shown, appends the
 * rest, moves offset to the adapter size, shows the empty text when nothing was found and
 * dismisses the dialog.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.DiscoverRecycleAdapter;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchContentFragment extends Fragment implements OnRequestCompleteListener {

    @Bind(R.id.search_feed_recyclerview)
    UltimateRecyclerView ultimateRecyclerView;
    @Bind(R.id.empty_content_txv)
    TextView emptyContentTxv;

    private String content;
    private DiscoverRecycleAdapter ultAdapter;
    private ArrayList<FeedVO> mData;
    private LoadingDialog loadingDialog;

    /**
     * Number of results already shown; initService sets it and each response moves it to the
     * adapter size.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_content_fragment, null);
        // Binding must come first, because initUltimateRecyclerView uses the bound recycler view.
        ButterKnife.bind(this, view);
        initUltimateRecyclerView();
        initService(getArguments().getString("content"), 0);
        return view;
    }

    private void initUltimateRecyclerView() {
        loadingDialog = new LoadingDialog(getActivity());
        // Shown before the first request and dismissed in OnRequestComplete, or in initService
        // when the query is empty.
        loadingDialog.show();

        mData = new ArrayList<FeedVO>();
        ultAdapter = new DiscoverRecycleAdapter(getActivity(), mData);
        ultimateRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ultimateRecyclerView.setAdapter(ultAdapter);
        final View footer = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(footer);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Reads the query from the arguments each time rather than from the content field.
                initService(getArguments().getString("content"), offset);
            }
        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears at once; the response clears again, since offset is 0.
                ultAdapter.clearDatas();
                offset = 0;
                initService(getArguments().getString("content"), offset);
                ultimateRecyclerView.reenableLoadmore(footer);
            }
        });
    }

    public void initService(String content, int offset) {
        this.content = content;
        // Stored so the response handler can tell a first page (0) from a later one.
        this.offset = offset;
        // An empty query sends no request and only dismisses the loading dialog.
        if (!content.equals("")) {
            new FeedService().UserSearchFeed(content, offset + "", this);
            MobclickAgent.onEvent(getActivity(), "searchFeed");
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Ignores a response that arrives after unbind has nulled the view field or the fragment
        // has left its activity.
        if (ultimateRecyclerView == null || getActivity() == null) {
            return;
        }
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (offset == 0) {
                ultAdapter.clearDatas();
            }
            List<FeedVO> tempList = (List<FeedVO>) object;
            // An empty page turns load-more off; any result turns it on.
            if (tempList.size() <= 0) {
                ultimateRecyclerView.disableLoadmore();
            } else {
                ultimateRecyclerView.enableLoadmore();
            }

            List<FeedVO> adapterData = ultAdapter.getDatas();
            // Removes results already shown, by uuid: if the adapter holds A and B and the page
            // returns B and C, only C is added.
            if (adapterData != null && adapterData.size() != 0 && tempList != null && tempList.size() != 0) {
                //删除重复
                Iterator<FeedVO> iter = tempList.iterator();
                while (iter.hasNext()) {
                    FeedVO feedVO = iter.next();
                    for (int i = 0; i < adapterData.size(); i++) {
                        if (feedVO.getUuid().equals(adapterData.get(i).getUuid())) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

            ultAdapter.addDatas(tempList);
            // The offset comes from the adapter size after de-duplication, so removed repeats do
            // not move it.
            offset = ultAdapter.getDatas().size();

            // The empty text replaces the grid only when no result is shown at all.
            if (ultAdapter.getDatas().size() == 0) {
                ultimateRecyclerView.setVisibility(View.GONE);
                emptyContentTxv.setVisibility(View.VISIBLE);
            }
        }
        // The dialog is dismissed after both failures and successful loads.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which is the state the check at the top of
        // OnRequestComplete detects.
        ButterKnife.unbind(this);
    }
}
