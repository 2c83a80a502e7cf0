/*
 * Shows a paged list of user profiles for the user whose uuid is passed in the arguments: their
 * followed users when "from" is "follow", their fans when it is "fans". The first request is sent
 * once, from onCreateView or setUserVisibleHint, whichever runs while the fragment is visible.
 * Later pages are requested by pulling up or by scrolling near the bottom, each time starting at
 * offset. OnRequestComplete appends each result through the adapter, switches between the list and
 * the empty message, and turns paging on or off through getMore and the pull mode before
 * recomputing offset.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.adapter.SearchUserAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterUsersFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnRequestCompleteListener{
	private PullToRefreshListView listView;
	
	/**
	 * Start index sent with each request; OnRequestComplete recomputes it from list.size() after
	 * every successful response.
	 */
	private int offset = 0;
	
	private String uuID, from;
	
	private SearchUserAdapter adapter;
	
	private List<UserProfile>list;
	
	/**
	 * Stays true while the latest page held at least one profile; both the scroll listener and
	 * onPullUpToRefresh check it before asking for more.
	 */
	private Boolean getMore = true;
	
    /**
     * Ensures the first request is sent only once, whether visibility is reported before or after
     * the view exists.
     */
    private boolean mHasLoadedOnce= false;
    
	private ProgressBar loadingBar;
	private TextView emptyTextView;
	private LinearLayout emptyLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_center_user_fragment, null);
		initView(view);
		// Covers the case where the fragment is already visible when its view is created;
		// otherwise setUserVisibleHint sends the first request later.
		if(getUserVisibleHint() && !mHasLoadedOnce){
			initService(offset);
			mHasLoadedOnce = true;
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view is attached, so this path waits for onCreateView; a
		// non-empty adapter also skips the request.
		if(isVisible() && isVisibleToUser && !mHasLoadedOnce && adapter.getCount() == 0){
			initService(offset);
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	
	public void initView(View view){
		// The arguments must hold "uuid" and "from"; if either key is missing, get returns null
		// and toString throws a NullPointerException.
		uuID = getArguments().get("uuid").toString();
		from = getArguments().get("from").toString();

		list  = new ArrayList<UserProfile>();
		listView = (PullToRefreshListView) view.findViewById(R.id.other_person_center_lv);
		loadingBar  = (ProgressBar) view.findViewById(R.id.progressbar);
		loadingBar.bringToFront();
		emptyTextView = (TextView) view.findViewById(R.id.person_center_empty_person_txv);
		emptyLayout = (LinearLayout) view.findViewById(R.id.user_empty_layout);
		adapter = new SearchUserAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible row reaches the second-to-last item, e.g.
				// totalItemCount 20, firstVisibleItem 12, visibleItemCount 7 gives 19 >= 19.
				boolean loadMore = (totalItemCount > 0 && (firstVisibleItem
							+ visibleItemCount >= totalItemCount - 1));
		        if (loadMore) { 
		            if (getMore) {
							// The isRefreshing check keeps a pending page request from being
							// started again while the user keeps scrolling.
							if (!listView.isRefreshing()) {
								System.out.println("---------->");
								listView.setPullUpToRefreshing(false);

							} 
		            }else{
		            	// With no more pages, any refresh indicator still showing is closed
		            	// instead.
		            	System.out.println("============>");
		                listView.onRefreshComplete();
		            }
		            
		        }
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks arrive one position higher than the matching list index, hence
				// position-1; tapping the signed-in user's own row does nothing.
				if(!list.get(position-1).getUuid().equals(MedimageApplication.getInstance().getUuid())){
					Intent intent  = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("userUUID", list.get(position-1).getUuid());
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "viewUserProfile");
				}
			}});
		// Only pulling from the end is enabled, so the empty onPullDownToRefresh is never needed
		// for paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setOnRefreshListener(PersonCenterUsersFragment.this);
	}
	
	
	public void initService(int offset){
		// Any other "from" value sends no request, so the loading bar stays visible.
		if(from.equals("follow")){
			new UserService().UserGetFollow(uuID, offset + "", PersonCenterUsersFragment.this);			
		}else if(from.equals("fans")){
			new UserService().UserGetFuns(uuID, offset + "", PersonCenterUsersFragment.this);			
		}
	}
	
	public void updateView(){
		listView.setRefreshing(true);
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	       if (getMore) {
				initService(offset);
				
	           
	       } else {
	           listView.onRefreshComplete();
	       }
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The service signals failure with the strings "-1" or "TimeOut". Returning before offset
		// changes means the next pull asks for the same page again.
		if(object.equals("-1") || object.equals("TimeOut")){
			Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			return;
		}
		// Offset 0 means the first page, so any rows already shown are cleared before the new ones
		// are added.
		if(offset == 0){
			adapter.clearData();
		}
		if(loadingBar.getVisibility() == View.VISIBLE){
			loadingBar.setVisibility(View.GONE);
		}
		List<UserProfile>tempList;
			tempList = (List<UserProfile>) object;
			adapter.addDatas(tempList);
			// An empty total disables pulling and replaces the list with a message that depends on
			// "from".
			if(adapter.getCount() == 0){
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				
				if(from.equals("fans")){
					emptyTextView.setText("尚未有任何粉丝");
				}else if(from.equals("follow")){
					emptyTextView.setText("尚未关注任何用户");
				}
			}else{
				emptyLayout.setVisibility(View.GONE);
				// An empty page marks the end: getMore goes false and pulling is disabled.
				if(tempList.size() < 1){
				    getMore = false;	
				    listView.onRefreshComplete();
				    listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}else{
					getMore = true;
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
			// E.g. after two pages of 10 profiles, offset becomes 20 and the next request starts
			// there.
			offset = list.size();
	        if (listView.isRefreshing()) {
	        	listView.onRefreshComplete();	
	        }
	
	}
}
