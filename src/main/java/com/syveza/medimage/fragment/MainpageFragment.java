/*
 * Shows a pull-to-refresh feed list that is filled first from the disk cache and then from pages
 * fetched through FeedService, with every result handled in OnRequestComplete. A pull-down clears
 * the paging cursor time and sets isPull, so the next result replaces the list. A pull-up sends
 * the last item's time and appends the result. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, toggles the offline banner and isConn, and fetches the first page
 * again once a network is back. When the page is visible it also requests landing pages and shows
 * them in a dialog.
 */
package com.syveza.medimage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.HomepageActivity;
import com.syveza.medimage.adapter.MainpageAdapter;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.DialogFragmentLanding;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshBase.Mode;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainpageFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnClickListener,OnRequestCompleteListener {

	private MainpageAdapter adapter;

	private LoadingDialog loadingDialog;

	private RelativeLayout netWorkLayout;
	private View rootView;

	public PullToRefreshListView mPullToRefreshListView;
	private BroadcastReceiver netWorkReceiver;

	/**
	 * Paging cursor holding the time of the last item in the most recent non-empty feed result,
	 * sent on pull-up; pull-down and reconnect reset it to null.
	 */
	private String time = null;
	//下拉刷新时先清空旧数据；上拉加载时追加新数据
	private boolean isPull = true;
	//网络不可用时为false，此时不处理动态加载结果
	private boolean isConn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 动态注册监听网络状态钩子函数
		IntentFilter intentFilter = new IntentFilter();
		// 网络连接动作
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver is kept in a field so that onDestroy can unregister this same instance.
		getActivity().registerReceiver(netWorkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager con = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = con
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = con
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Offline only when neither the mobile nor the Wi-Fi network reports connected; a
				// null NetworkInfo counts as not connected.
				if ((mobNetInfo == null || !mobNetInfo.isConnected())
						&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
					// do sth while not connected
					netWorkLayout.setVisibility(View.VISIBLE);
					isConn = false;
				} else {
					// do sth while connected
					isConn = true;
					// Reset the paging state the same way a pull-down does, so the first-page
					// result replaces the list instead of being appended.
					time = null;
					isPull = true;
					mPullToRefreshListView.setRefreshing(false);
					new FeedService().UserFetchFollowFeed(getActivity(), null, MainpageFragment.this );
					netWorkLayout.setVisibility(View.GONE);
				}
			}
		}, intentFilter);
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The static HomepageActivity.showAdvertFlag follows this page's visibility; onCreateView
		// reads it to decide whether to request landing pages.
		if (isVisibleToUser) {
			HomepageActivity.showAdvertFlag = true;
		} else {
			HomepageActivity.showAdvertFlag = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainpageFragment");
		try{
			// The adapter is asked to apply the collect, admire and comment change counts only
			// when DetailActivity.feedIndex is not -1; any exception is printed and resume carries
			// on.
			if(DetailActivity.feedIndex!=-1){
				adapter.changeDatas(DetailActivity.feedIndex, DetailActivity.collectChangeCount,
						DetailActivity.admireChangeCount, DetailActivity.commentChangeCount);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainpageFragment"); 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁广播器
		getActivity().unregisterReceiver(netWorkReceiver);
	}
	
	

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before initData, because initData sets the adapter on the list view
		// that findView looks up.
		rootView = inflater.inflate(R.layout.mainpage_fragment, null);
		findView();
		initData();
		if(HomepageActivity.showAdvertFlag){
			new CommonService().GetLandingPage(this);
		}
		return rootView;
	}

	private void initData() {
		// The adapter starts empty; cached items are added next and are cleared when the first
		// network result arrives with isPull true.
		adapter = new MainpageAdapter(getActivity(), new ArrayList<FeedVO>() , false);
		mPullToRefreshListView.setAdapter(adapter);
		
		List<FeedCustomVO> cached=new FeedService().FetchFeedFromDisk(getActivity());
		if(cached!=null) {
			// The cache holds the home items; types 0 and 7-11 are posts.
			List<FeedVO> temp=new ArrayList<FeedVO>();
			// Each kept object is turned into a FeedVO by a Gson round trip, serialized to JSON
			// and parsed back, so fields match by name.
			for(FeedCustomVO customVO:cached)
				if(customVO.getType()==0||(customVO.getType()>=7&&customVO.getType()<=11))
					temp.add(new Gson().fromJson(new Gson().toJson(customVO.getObject()),FeedVO.class));
			adapter.addDatas(temp);
		}
	}

	private void findView() {
		netWorkLayout = (RelativeLayout) rootView.findViewById(R.id.main_page_network_layout);
		mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_mainfragment);
		loadingDialog = new LoadingDialog(getActivity());
		// 刷新模式BOTH为上拉加载和下拉刷新
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last item is in view when first plus visible equals total, for example 10 +
				// 5 = 15 of 15; if the last child's bottom also meets the list's bottom, pull-up
				// refreshing is started to load the next page.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount) {
					System.out.println("Scroll to the listview last item");
					if (view.getBottom() == view.getChildAt(view.getChildCount() - 1).getBottom()) {
						System.out
								.println("========Scroll to the listview bottom =============");
						mPullToRefreshListView.setPullUpToRefreshing(false);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		netWorkLayout.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The result handler clears the list because isPull is true, and it dismisses the loading
		// dialog shown here.
		new FeedService().UserFetchFollowFeed(getActivity(),null, this);
		time = null;
		isPull = true;
		loadingDialog.show();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the cursor taken from the previous result; isPull set to false makes
		// OnRequestComplete append instead of clear.
		new FeedService().UserFetchFollowFeed(getActivity(),time, this);
		isPull = false;
		// 自动统计各个事件的事件以及事件次数
		MobclickAgent.onEvent(getActivity(), "viewMoreFeed");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_page_network_layout:
			// Tapping the offline banner opens the system wireless settings.
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// 远程加载输入值超时
		if (object == null || object == "-1" || object == "TimeOut") {
			// On failure the list is left as it is; only the refresh indicator and the loading
			// dialog are closed.
			Toast.makeText(getActivity(), "请求失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}else{
			// Landing pages open in a dialog that cannot be cancelled, and only when the list is
			// non-empty.
			if(requestID==CommonService.GETLANDINGPAGE_ID){
					List<LandingPage> landingPages = (List<LandingPage>)object;
					if(landingPages!=null && landingPages.size() > 0){
						LandingPageVo landingPageVo = new LandingPageVo();
						landingPageVo.setLandingPageList(landingPages);
						DialogFragmentLanding dialog = new DialogFragmentLanding(landingPageVo);
						dialog.setCancelable(false);
						dialog.show(getFragmentManager(), "loginDialog");
					}
			}else if (isConn && requestID==FeedService.FETCHFEED) {
				if (isPull) {
					adapter.clearDatas();
				}
				// 远程加载输入值超时
				if (object != null && !"-1".equals(object)) {
					adapter.addDatas((List<FeedVO>)object);
					List<FeedVO> list = (List<FeedVO>) object;
					// pos is the index of the last item, or -1 for an empty result, which leaves
					// time unchanged.
					int pos = list.size() - 1;
					if (pos != -1) {
						time = String.valueOf(list.get(pos).getTime());
					}
					//不足5条时关闭上拉加载更多
					if (pos < 4) {
						// For example, 3 items give pos 2, so only pull-from-start stays; 5 items
						// give pos 4 and both modes are restored.
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				}
			}
			// Runs for every non-failed result, including landing pages and dropped feed results.
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

}
