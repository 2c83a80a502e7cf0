/*
 * Shows a paged feed of FeedVO items in a staggered grid under a header with a horizontal strip of
 * topics, loaded through FeedService and TopicService with this fragment as the callback for both.
 * Page numbers start at 1: offset is the next page to ask for, and beforeOffset records which page
 * a load-more was last sent for, so the scroll listener starts a footer refresh only when the two
 * differ. OnRequestComplete appends each feed page after dropping items whose uuid is already
 * shown, then closes any refreshing header or footer and the loading dialog. Pull-down resets to
 * page 1, and an empty page stops further paging.
 */
package com.syveza.medimage.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.ArticleListActivity;
import com.syveza.medimage.adapter.ArticleAdapter;
import com.syveza.medimage.adapter.DiscoverAdapter;
import com.syveza.medimage.bean.dao.entity.Topic;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.refreshview.PullToRefreshView;
import com.syveza.medimage.view.straggered.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverFragment extends Fragment implements OnRequestCompleteListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private StaggeredGridView discoverListview;
    private DiscoverAdapter adapter;
    private List<FeedVO> list;
    private ArticleAdapter articleAdapter;
    private PullToRefreshView pullToRefreshView;
    private FeedService feedService;
    /**
     * Next feed page to request. It rises by one after each page that arrives, so after the first
     * load it is 2.
     */
    private int offset = 1;
    /**
     * Cleared when a page arrives with no items and set again by a pull-down refresh. While false,
     * neither scrolling nor pulling up sends a request.
     */
    private Boolean getMore = true;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private final boolean first = true;
    /**
     * Page of the last load-more request. While it equals offset a request for that page is
     * pending, which keeps the scroll listener from asking again.
     */
    private int beforeOffset = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sort_discover_fragment, null);
        initView(view);
        loadingDialog = new LoadingDialog(getActivity());
        // Dismissed in OnRequestComplete by the first reply of either request, whether it succeeds
        // or fails.
        loadingDialog.show();
        initService(offset);
        // The flag is saved as "1" before the dialog is shown, so the intro dialog appears only on
        // the first visit, even if its button is never pressed.
        String isAlerted = MySharePreference.getString(getActivity(), "discover_alert", "0");
        if (isAlerted == null || !isAlerted.equals("1")) {
            MySharePreference.putString(getActivity(), "discover_alert", "1");
            final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.activity_discover_alter);
            Button button = (Button) dialog.findViewById(R.id.btn_dis_alert);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscoverFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoverFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        discoverListview = (StaggeredGridView) view.findViewById(R.id.straggered_grid);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.dis_pull_refreshview);
        View headView = LayoutInflater.from(getActivity().getApplication()).inflate(R.layout.discover_header_item, null);
        TextView viewAll = (TextView) headView.findViewById(R.id.view_all_topic);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "topicList");


            }
        });
        recyclerView = (RecyclerView) headView.findViewById(R.id.discover_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<Topic> topicList = new ArrayList<>();
        Topic topic = new Topic();
        topic.setTitle("sss");
        topic.setTitleImage("sss");
        topicList.add(topic);
        articleAdapter = new ArticleAdapter(getActivity(), topicList);

        articleAdapter.setOnItemClickLitener(new ArticleAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("topicId", articleAdapter.getDatas().get(position).getUuid());
                intent.putExtra("topicTitle", articleAdapter.getDatas().get(position).getTitle());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewTopicInFinder");
            }
        });
        recyclerView.setAdapter(articleAdapter);
        discoverListview.addHeaderView(headView);
        list = new ArrayList<FeedVO>();
        adapter = new DiscoverAdapter(getActivity(), list);
        discoverListview.setAdapter(adapter);

        discoverListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the second-to-last item. For example,
                // firstVisibleItem 10 with 5 visible and 16 in total gives 15 >= 15.
                Boolean isFootloading = totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                if (isFootloading && getMore) {
                    // footer state 4: already loading
                    if (pullToRefreshView.getFooterState() != PullToRefreshView.REFRESHING) {
                        //触发滚动监听
                        if (beforeOffset != offset) {
                            // Fires only when beforeOffset differs from offset. After page 1
                            // arrives, offset is 2 and beforeOffset is 1, so this fires. When the
                            // load-more is sent, onFooterRefresh sets beforeOffset to 2, which
                            // stops repeats until page 2 arrives and offset becomes 3.
                            pullToRefreshView.setPullUpToRefreshing();
                        }
                    }
                }

            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void initService(int sendOffset) {
        if (feedService == null) {
            feedService = new FeedService();
        }

        // Topics are fetched again with every feed request, including load-more and pull-down.
        new TopicService().GetFiveTopic(this);
        feedService.UserDiscoverFeed(sendOffset + "", this);
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // A null, "-1" or "TimeOut" result skips the list handling; the refreshing footer or header
        // and the loading dialog are still closed.
        if (result != null && !"-1".equals(result) && !"TimeOut".equals(result)) {
            if (requestID == FeedService.USERDISCOVERID) {
                // A page-1 reply, from the first load or a pull-down, empties the list before
                // adding. It also resets beforeOffset, so the next scroll can ask for page 2.
                if (offset == 1) {
                    beforeOffset = 1;
                    adapter.clearDatas();
                }
                List<FeedVO> tempList = (List<FeedVO>) result;
                List<FeedVO> adapterData = adapter.getDatas();
                discoverListview.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.VISIBLE);

                // An empty page marks the end: paging stops and pull-up loading is turned off,
                // while offset still rises below.
                if (tempList.size() < 1) {
                    getMore = false;
                    pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                // Drops from the new page every item whose uuid already appears in the list, so an
                // item is not shown twice if the feed shifted between requests. The iterator's
                // remove is used because the list changes while it is walked.
                if (adapterData != null && adapterData.size() != 0 && tempList != null && tempList.size() != 0)
                    for (Iterator<FeedVO> iter = tempList.iterator(); iter.hasNext(); ) {
                        FeedVO feedVO = iter.next();
                        for (int i = 0; i < adapterData.size(); i++) {
                            if (feedVO.getUuid().equals(adapterData.get(i).getUuid())) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                adapter.addDatas(tempList);
                Log.e("offset", "" + offset);
                // Incremented even when every item was a duplicate, so the next request asks for
                // the following page.
                offset++;
            } else if (requestID == TopicService.TOPICFIVE) {
                Log.e("TOPICFIVE", "TOPICFIVE");
                // Topics are replaced rather than appended, so the strip shows only the latest
                // reply.
                articleAdapter.clearDatas();
                articleAdapter.addDatas((List<Topic>) result);
            } else {
                Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID == FeedService.USERDISCOVERID) {
            // A failed feed request sets beforeOffset one below offset, so the two differ again
            // and the next scroll near the bottom retries the same page. For example, offset 3
            // gives beforeOffset 2.
            beforeOffset = offset - 1;
        }

        // State 4 means the footer or header is refreshing. It is completed here whatever the
        // response.
        if (pullToRefreshView.getFooterState() == PullToRefreshView.REFRESHING) {
            pullToRefreshView.onFooterRefreshComplete();
        }

        if (pullToRefreshView.getHeaderState() == PullToRefreshView.REFRESHING) {
            pullToRefreshView.onHeaderRefreshComplete();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (getMore) {
            // A zero delay posts the work to the view's message queue, so the request starts after
            // this callback returns.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.e("sendoffset", "" + offset);
                    // Marks this page as requested before sending, which makes the scroll listener
                    // hold off.
                    beforeOffset = offset;
                    initService(offset);
                    MobclickAgent.onEvent(getActivity(), "moreDiscovery");
                }
            }, 0);
        } else {
            // With no more pages, the footer is closed at once and pull-up stays off.
            view.onFooterRefreshComplete();
            view.setEnablePullLoadMoreDataStatus(false);
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Back to page 1, so the reply clears the list in OnRequestComplete. Paging and
                // pull-up are switched back on for the fresh list.
                offset = 1;
                pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                initService(offset);
                getMore = true;
            }
        }, 0);
    }
}
