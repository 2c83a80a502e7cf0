/*
 * Shows a two-column staggered grid of clinical image feeds, with a banner header, pull-to-refresh
 * and load-more paging. A full reload (getAllFeed) and a next-page fetch (getMoreData) both go
 * through FeedService. Both report to OnRequestComplete, which tells them apart by RequestID. The
 * shared page counter starts at 1, is reset to 1 by every full reload, and is raised by one after
 * every successful response. So after the first load, a load-more request asks for page 2. The
 * spinner switches order between 1 and 2, but only after the first full load has arrived.
 */
package com.syveza.medimage.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.AllFeedAdapter;
import com.syveza.medimage.adapter.viewholder.ArticleBannerHolder;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedAllPageVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class AllFeedFragment extends Fragment implements OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Next page number to request. It becomes 2 after the first full load, then 3 after the first
     * load-more.
     */
    private int page = 1;
    /**
     * 1 matches spinner position 0 (order by time); 2 matches position 1 (order by heat).
     */
    private int order = 1;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.all_feed_recyclerview)
    RecyclerView allFeedRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    private List<FeedVO> mData;
    /**
     * Set by the first full-load response. Until then, spinner selections are ignored.
     */
    private boolean isFirstLoad = false;
    private ConvenientBanner articleBanner;


    private AllFeedAdapter allFeedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_allfeed, null, false);
        ButterKnife.bind(this, view);
        toolbar.setTitle("临床图片");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Before Lollipop there is no toolbar elevation, so a separate shadow view is shown
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_show_textview);
        spinnerAdapter.setDropDownViewResource(R.layout.item_textview);
        spinnerAdapter.add(getString(R.string.order_by_time));
        spinnerAdapter.add(getString(R.string.order_by_heat));
        spinner.setAdapter(spinnerAdapter);
        // setDropDownVerticalOffset exists on Spinner only from API 16.
        if (Build.VERSION.SDK_INT > 15) {
            spinner.setDropDownVerticalOffset(140);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads only when the order actually changes. Reselecting the active order, or a
                // selection before the first load, leaves the list as it is.
                if (position == 0) {
                    if (isFirstLoad && order != 1) {
                        order = 1;
                        page = 1;
                        getAllFeed();
                    }
                } else {
                    if (isFirstLoad && order != 2) {
                        order = 2;
                        page = 1;
                        getAllFeed();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter and banner must exist before the request, because the response callback
        // writes into them.
        initUltimateRecyclerView();
        getAllFeed();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. OnRequestComplete checks swipeRefreshLayout for null for this
        // reason.
        ButterKnife.unbind(this);
    }


    private void initUltimateRecyclerView() {

        // The adapter holds this list. Full reloads clear it through getData, and pages are
        // appended to it.
        mData = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        allFeedAdapter = new AllFeedAdapter(mData);
        allFeedRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        allFeedAdapter.openLoadAnimation();
        allFeedRecyclerview.setHasFixedSize(true);
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        allFeedAdapter.setLoadingView(footer);
        View header = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_article_header_banner, null);
        articleBanner = (ConvenientBanner) header.findViewById(R.id.article_banner);
        // Keeps the banner at a 36:13 ratio. For example, a width of 1080 gives 1080 * 13 / 36 =
        // 390 px height, using integer division.
        articleBanner.getLayoutParams().height = MedimageApplication.mWidth * 13 / 36;
        allFeedAdapter.addHeaderView(header);
        // The header must be added before the adapter is set on the RecyclerView below.
        allFeedAdapter.openLoadMore(1, true);
        allFeedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        });
        allFeedRecyclerview.setAdapter(allFeedAdapter);
    }

    @Override
    public void onRefresh() {
        getAllFeed();
    }

    private void getMoreData() {
        FeedService feedService = new FeedService();
        // Uses the current page, which the previous successful response has already advanced.
        feedService.UserFetchFeed("" + order, "" + page, this);
    }

    private void getAllFeed() {
        // Resets paging, so the response to this request is treated as page 1 and replaces the
        // list.
        page = 1;
        FeedService feedService = new FeedService();
        feedService.GetAllFeed("" + order, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        if (articleBanner.isCanLoop()) {
            articleBanner.startTurning(3000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (articleBanner.isCanLoop()) {
            articleBanner.stopTurning();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The response can arrive after the views were unbound or the fragment was detached.
        // Touching views then would fail, so the response is dropped.
        if (swipeRefreshLayout == null || getActivity() == null) {
            return;
        }
        // Covers both request types: a null or sentinel result stops the refresh spinner and shows
        // a network-check toast.
        if (object == null || HttpUtil.ERROR.equals(object) || HttpUtil.TIMEOUT.equals(object)) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else if (requestID == FeedService.GETALLFEED_ID) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            FeedAllPageVO feedAllPageVO = (FeedAllPageVO) object;
            // A full reload replaces all items rather than adding to them.
            allFeedAdapter.getData().clear();
            // Banner rules: none or null hides it; exactly one shows it without looping; two or
            // more enable looping and a centred page indicator.
            if (feedAllPageVO.getBannerList() != null && feedAllPageVO.getBannerList().size() > 0) {
                articleBanner.setVisibility(View.VISIBLE);
                articleBanner.setPages(new CBViewHolderCreator<ArticleBannerHolder>() {
                    @Override
                    public ArticleBannerHolder createHolder() {
                        return new ArticleBannerHolder();
                    }
                }, feedAllPageVO.getBannerList());
                if (feedAllPageVO.getBannerList().size() > 1) {
                    articleBanner.setCanLoop(true);
                    articleBanner.setPageIndicator(new int[]{R.mipmap.indicator_gray_circle, R.mipmap.indicator_white_circle})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                } else {
                    articleBanner.setCanLoop(false);
                }
            } else {
                articleBanner.setVisibility(View.GONE);
            }
            // An empty page passes false, so the adapter stops offering more pages. Otherwise the
            // items are appended and loading more stays enabled.
            if (feedAllPageVO.getFeedList().size() <= 0) {
                allFeedAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                allFeedAdapter.notifyDataChangedAfterLoadMore(feedAllPageVO.getFeedList(), true);
            }
            // After a full load, page goes from 1 to 2, so the next load-more fetches page 2.
            page++;
            // Enables spinner-driven reloads from now on.
            if (!isFirstLoad) {
                isFirstLoad = true;
            }
        } else if (requestID == FeedService.FETCHFEED) {
            // For this request ID, FeedService returns a list of FeedVO. The cast is unchecked.
            List<FeedVO> feedVOList = (List<FeedVO>) object;
            if (feedVOList.size() <= 0) {
                allFeedAdapter.notifyDataChangedAfterLoadMore(false);
            } else {
                allFeedAdapter.notifyDataChangedAfterLoadMore(feedVOList, true);
            }
            // Advanced only on success. A failed load-more leaves page unchanged, so the same page
            // is requested again.
            page++;
        }
    }


}
