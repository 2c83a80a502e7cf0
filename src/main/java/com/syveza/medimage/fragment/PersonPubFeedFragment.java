/*
 * Lists the feeds published by the user whose "uuid" arrives in the fragment arguments, paged by
 * offset through UserService. onCreateView sets up a pull-to-refresh list that pulls only from the
 * bottom and sends the first request; a pull-up, or reaching the bottom while getmore is true,
 * calls getData again. OnRequestComplete posts PersonCenterEvent(1), clears the adapter when
 * offset is 0, appends the page, sets offset to the adapter's item count and uses the page size to
 * decide whether more may be loaded. An empty result hides the list and shows the empty layout.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MainpageAdapter;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.event.PersonCenterEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonPubFeedFragment extends Fragment implements OnRequestCompleteListener , PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Number of items already shown, sent as the start position of the next request; 0 means the
     * first load.
     */
    private int offset = 0;

    private PullToRefreshListView listViewForScrollView;
    private MainpageAdapter mainpageAdapter;
    private LinearLayout feedEmptyLayout;
    private ProgressBar loadingBar;

    private String uuID = null;
    /**
     * Turns false once a page of at most one item arrives, after which getData sends nothing.
     */
    private boolean getmore = true; //是否能够加载更多
    /**
     * Shared with the adapter; inside OnRequestComplete a local variable of the same name hides
     * this field.
     */
    private List<FeedVO> feedVOList = new ArrayList<FeedVO>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_published_feed, null, false);
        // The arguments must contain "uuid"; if it is missing, toString is called on null and
        // throws.
        uuID = getArguments().get("uuid").toString();

        listViewForScrollView = (PullToRefreshListView) rootView.findViewById(R.id.other_person_center_lv);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // Raises the progress bar above the list so it stays visible until the first response.
        loadingBar.bringToFront();

        feedEmptyLayout = (LinearLayout) rootView.findViewById(R.id.person_feed_empty_layout);

        mainpageAdapter = new MainpageAdapter(getActivity(), feedVOList, true);
        listViewForScrollView.setAdapter(mainpageAdapter);

        // The request goes out before the listeners are set; its result arrives later through
        // OnRequestComplete.
        getData();
        listViewForScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listViewForScrollView.setPullToRefreshOverScrollEnabled(false);
        listViewForScrollView.setOnRefreshListener(this);

        listViewForScrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Equals totalItemCount when the last adapter item is on screen, e.g. first 5 plus
                // 5 visible with 10 items total.
                int lastItemPosition = firstVisibleItem + visibleItemCount;

                if (lastItemPosition == totalItemCount) {
                    System.out.println("Scroll to the listview last item");
                    int itemsLastIndex = view.getChildCount() - 1;  //可见子视图中最后一项的索引
                    View lastItemView = view.getChildAt(itemsLastIndex);
                    // Matching bottoms mean the last child is fully shown, not just partly
                    // visible.
                    if (view.getBottom() == lastItemView.getBottom()) { //底部对齐时说明已经滚到当前list最后了
                        System.out.println("========Scroll to the listview bottom =============");
                        // With more data expected, puts the list into its pull-up refreshing
                        // state; otherwise ends any refresh still showing.
                        if (getmore) {
                            listViewForScrollView.setPullUpToRefreshing(false);
                        } else {
                            if (listViewForScrollView.isRefreshing()) {
                                listViewForScrollView.onRefreshComplete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }
        });

        return rootView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
    }

    public void getData() {
        // When getmore is false, only a log line is written and no request is sent.
        if (getmore) {
            Log.e("get_offset", "offset------>" + offset);
            new UserService().UserGetPubFeed(uuID, offset + "", this);
        } else {
            Log.e("loadmore", "loadmore------>" + false + offset);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * ********************************************请求回调************************************************
     */

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Posted for every response, including failures, before the result is checked.
        EventBus.getDefault().post(new PersonCenterEvent(1));
        // Null and the "-1" and "TimeOut" strings are all treated as a network failure.
        if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == UserService.GETPUBFEED) {
                if (offset == 0) {
                    Log.e("offset", offset + "------------------------");
                    mainpageAdapter.clearDatas();
                }
                List<FeedVO> feedVOList = (List<FeedVO>) object;
                // A page of 0 or 1 items is taken as the last one: getmore turns false and pulling
                // is disabled; a page of 10 keeps pulling from the end enabled.
                if (feedVOList.size() <= 1) {
                    getmore = false;
                    listViewForScrollView.onRefreshComplete();
                    listViewForScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    getmore = true;
                    listViewForScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                mainpageAdapter.addDatas(feedVOList);
                // The next offset is the total shown, e.g. 10 after the first page of 10 and 20
                // after the second.
                offset = mainpageAdapter.getCount();

                // The empty layout appears only when the adapter holds nothing after this
                // response.
                if (mainpageAdapter.getCount() == 0) {
                    listViewForScrollView.setVisibility(View.GONE);
                    feedEmptyLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
        // Ends the refresh indicator for every outcome, error or success.
        if (listViewForScrollView.isRefreshing()) {
            listViewForScrollView.onRefreshComplete();
        }
    }
}
