/*
 * Shows the feed of followed content as a paged vertical list and loads it through FeedService.
 * findView builds the adapter and wires load-more and pull-to-refresh to initData, which requests
 * page pageNo in sort order order with this fragment as the listener. OnRequestComplete turns each
 * item's generic payload into a concrete object chosen by its type, clears the adapter when the
 * response is for page 1, appends the items and advances pageNo. A FeedOrderEvent received over
 * EventBus switches order and restarts from page 1, but only after firstLoad has been cleared by a
 * successful first load. The subscription starts in onActivityCreated and ends in onDestroy.
 */
package com.syveza.medimage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SpecialFeedAdapter;
import com.syveza.medimage.bean.dao.entity.FeedNotification;
import com.syveza.medimage.bean.dao.entity.UserFollowPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.bean.vo.RecommendSingleUserVO;
import com.syveza.medimage.event.FeedOrderEvent;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainFollowFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener {

    private RelativeLayout netWorkLayout;

    private View rootView;
    /**
     * Starts true and is never changed in this class, so every non-error response reaches the
     * success branch of OnRequestComplete.
     */
    private boolean isConn = true;

    private UltimateRecyclerView ultimateRecyclerView;
    private SpecialFeedAdapter specialFeedAdapter;
    /**
     * Next page to request, starting at 1; it grows by one after each successful response and is
     * reset to 1 by refresh and order changes, so after two loads it is 3.
     */
    private int pageNo = 1;
    /**
     * Sort order sent with each request; FeedOrderEvent sets it to 1 or 2.
     */
    private int order = 1;
    private Gson gson = new Gson();
    private List<FeedCustomVO> feedCustomVOs;
    /**
     * Stays true until the first followed-feed response is handled, and order events are ignored
     * while it is true.
     */
    private boolean firstLoad = true;

    public MainFollowFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics page timing covers only the visible
        // period.
        MobclickAgent.onPageStart("MainFollowFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFollowFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check keeps a repeated onActivityCreated from registering the same
        // subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mainpage_fragment, null);
        // findView must run before initData, because the response handler uses the adapter and
        // recycler view created there.
        findView();
        initData();
        return rootView;
    }

    private void initData() {
        // The service receives the activity only through a WeakReference.
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(getActivity());
        // Both values go as decimal strings, e.g. order 2 and page 3 become "2" and "3"; the
        // result returns through OnRequestComplete.
        new FeedService().FetchFollowedFeed(contextWeakReference, order + "", pageNo + "", this);
    }

    private void findView() {
        netWorkLayout = (RelativeLayout) rootView
                .findViewById(R.id.main_page_network_layout);
        ultimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.main_follow_recyclerview);

        feedCustomVOs = new ArrayList<FeedCustomVO>();
        specialFeedAdapter = new SpecialFeedAdapter(getActivity(), feedCustomVOs);
        ultimateRecyclerView.setHasFixedSize(true);
        ScrollSmoothLineaerLayoutManager scrollSmoothLineaerLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300);
        ultimateRecyclerView.setLayoutManager(scrollSmoothLineaerLayoutManager);
        ultimateRecyclerView.setAdapter(specialFeedAdapter);
        // Kept final so the refresh listener can hand the same footer back to reenableLoadmore.
        final View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_more, null);
        specialFeedAdapter.setCustomLoadMoreView(footer);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.showFloatingActionButton();
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Uses the current pageNo, which the previous response has already advanced to the
                // next page.
                initData();
            }
        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With pageNo back at 1, the response clears the adapter before adding, so the
                // list is replaced rather than extended.
                pageNo = 1;
                initData();
                ultimateRecyclerView.reenableLoadmore(footer);
            }
        });
        // Tapping the network banner opens the system wireless settings through onClick.
        netWorkLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_page_network_layout:
                startActivity(new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                break;

            default:
                break;
        }
    }

    /**
     * EventBus delivers to this method on the main thread by its name; message 1 or 2 selects the
     * order and any other value is ignored.
     */
    public void onEventMainThread(final FeedOrderEvent event) {
        switch (event.getMsg()) {
            case 1:
                if (!firstLoad) {
                    order = 1;
                    pageNo = 1;
                    initData();
                }
                break;
            case 2:
                if (!firstLoad) {
                    order = 2;
                    pageNo = 1;
                    initData();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Errors arrive as the strings "TimeOut" and "-1"; pageNo is not advanced, so the next
        // load asks for the same page again.
        if (object.equals("TimeOut")) {
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
        } else {
            if (isConn) {
                if (requestID == FeedService.GETFELLOWEDFEED_ID) {
                    // A missing list is replaced by an empty one so the loop and the adapter call
                    // below work on no items.
                    List<FeedCustomVO> customVOList = ((UserFollowPage) object).getFeedCustomVOList();
                    if (customVOList == null)
                        customVOList = new ArrayList<>();
                    // Convert each item's generic payload into the concrete type for its feed type
                    for (FeedCustomVO feedCustomVO : customVOList) {
                        // Types 1 and 3 keep their payload unchanged, 2, 4, 5 and 6 map to their
                        // own classes, and every other type is parsed as FeedVO; each conversion
                        // writes the payload to JSON and reads it back as the target class.
                        switch (feedCustomVO.getType()) {
                            case 1: {
                                break;
                            }
                            case 2: {
                                FeedNotification feedNotification = gson.fromJson(gson.toJson(feedCustomVO.getObject()), FeedNotification.class);
                                feedCustomVO.setObject(feedNotification);
                                break;
                            }
                            case 3: {
                                break;
                            }
                            case 4: {
                                FeedVoteVO feedVoteVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), FeedVoteVO.class);
                                feedCustomVO.setObject(feedVoteVO);
                                break;
                            }
                            case 5: {
                                RecommendSingleUserVO recommendSingleUserVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), RecommendSingleUserVO.class);
                                feedCustomVO.setObject(recommendSingleUserVO);
                                break;
                            }
                            case 6: {
                                // The TypeToken carries the generic List<UserProfile> type, which
                                // a plain class literal cannot express.
                                Type type = new TypeToken<List<UserProfile>>() {
                                }.getType();
                                List<UserProfile> profileList = gson.fromJson(gson.toJson(feedCustomVO.getObject()), type);
                                feedCustomVO.setObject(profileList);
                                break;
                            }
                            default: {
                                FeedVO vo = gson.fromJson(gson.toJson(feedCustomVO.getObject()), FeedVO.class);
                                feedCustomVO.setObject(vo);
                                break;
                            }
                        }
                    }

                    // Clearing happens only after conversion and only for page 1, so a refresh
                    // keeps the old items on screen until new ones arrive.
                    if (pageNo == 1)
                        specialFeedAdapter.clearDatas();

                    // An empty page turns load-more off; a page with items turns it back on.
                    if (customVOList != null && customVOList.size() > 0) {
                        ultimateRecyclerView.enableLoadmore();
                    } else {
                        ultimateRecyclerView.disableLoadmore();
                    }

                    specialFeedAdapter.addDatas(customVOList);
                    // The page advances even after an empty page, so a later refresh is the way
                    // back to page 1.
                    pageNo++;
                    // From here on, FeedOrderEvent messages trigger reloads.
                    firstLoad = false;
                }
            }
        }
    }


}
