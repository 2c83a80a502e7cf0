/*
 * Shows paged search results for clinical pictures (FeedVO items), with pull-to-refresh and
 * load-more on the list. onCreateView binds the views, makes the toolbar the action bar and builds
 * the list before it requests the first page for the "content" argument. Every request goes
 * through initService, which stores the search text and offset in fields and calls FeedService
 * with this fragment as the callback. OnRequestComplete reads those fields. It clears the list
 * when the offset is 0, drops items whose uuid is already shown, appends the rest and sets the
 * offset to the number of rows now held.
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
import com.syveza.medimage.adapter.MedPicAdapter;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchMedPicFragment extends Fragment implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pic_search_recyclerview)
    RecyclerView picSearchRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The list handed to the adapter; the adapter's getData() is used from then on.
     */
    private List<FeedVO> mData;

    private MedPicAdapter medPicAdapter;
    /**
     * Number of rows already loaded, sent as the request offset; 0 means the next response
     * replaces the list.
     */
    private int offset = 0;
    /**
     * Last search text; while it is empty, initService sends no request.
     */
    private String content = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_content_fragment, null);
        // Must run before the toolbar is used, because the bound fields stay null until then.
        ButterKnife.bind(this, view);
        toolbar.setTitle("临床图片");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);//设置返回键可用
        ab.setDisplayShowHomeEnabled(true);
        // The adapter has to exist before initService, because the response handler writes into
        // it.
        initRecyclerView();
        initService(SearchMedPicFragment.this.getArguments().getString("content"), offset);
        return view;
    }

    private void initRecyclerView() {
        mData = new ArrayList<>();
        // These colours are cycled by the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        medPicAdapter = new MedPicAdapter(mData);
        medPicAdapter.openLoadAnimation();
        picSearchRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), OrientationHelper.VERTICAL, false, 300));
        picSearchRecyclerview.setHasFixedSize(true);
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        medPicAdapter.setLoadingView(footer);
        // Turns on the load-more footer, so scrolling to the end calls the listener below.
        medPicAdapter.openLoadMore(5, true);
        medPicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reuses the stored text and offset, so the next page starts after the rows
                // already held.
                initService(content, offset);
            }
        });
        picSearchRecyclerview.setAdapter(medPicAdapter);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes OnRequestComplete clear the old rows before it adds the fresh page.
        offset = 0;
        initService(content, offset);
    }

    /**
     * Both values are saved before the request so that OnRequestComplete and the load-more
     * listener read them. The offset is sent as a decimal string, for example 18 becomes "18".
     */
    public void initService(String content, int offset) {
        this.content = content;
        this.offset = offset;
        if (!content.equals("")) {
            new FeedService().UserSearchFeed(content, offset + "", SearchMedPicFragment.this);
            // The analytics event is counted only when a request is actually sent.
            MobclickAgent.onEvent(getActivity(), "searchFeed");
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A response that arrives after onDestroyView finds the fields unbound and is dropped.
        if (swipeRefreshLayout == null) {
            return;
        }
        // Stops the pull-to-refresh spinner whatever the outcome of the request.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The service signals failure with the strings "-1" or "TimeOut"; any other value is cast
        // to the result list.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // Offset 0 means an initial load or a refresh, so the previous rows are removed first.
            if (offset == 0) {
                medPicAdapter.getData().clear();
            }
            List<FeedVO> tempList = (List<FeedVO>) object;

            //resolve duplicate discussed
            List<FeedVO> adapterData = medPicAdapter.getData();
            // Removes from the incoming page every item whose uuid matches a row already shown,
            // using the iterator so the list can shrink during the loop. For example, shown [a, b]
            // and received [b, c] leaves [c] to append.
            if (adapterData != null && adapterData.size() != 0 && tempList != null && tempList.size() != 0) {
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

            // A page made only of duplicates also ends up here, which stops load-more.
            if (tempList.size() <= 0) {
                //next data is null so setting loadMoreView
                medPicAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                // Appends the remaining items and keeps load-more enabled.
                medPicAdapter.notifyDataChangedAfterLoadMore(tempList, true);
            }
            // The next offset is the count of rows held. For example, 10 rows plus 8 new unique
            // items gives 18, whatever number of duplicates the page had.
            this.offset = medPicAdapter.getData().size();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which OnRequestComplete checks before it touches any view.
        ButterKnife.unbind(this);
    }
}
