/*
 * Shows categories in a list with pinned section headers and opens TagActivity for the tapped
 * item. onCreateView requests the followed-category map from UserService, and OnRequestComplete
 * builds a SortSectionAdapter from that map when it arrives, so the list has no adapter until
 * then. Taps look up the tag name and id by section and position in the ClassifyData tables, so
 * the adapter's sections and rows must line up with those arrays.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.adapter.SortSectionAdapter;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ClassifyData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView.OnItemClickListener;

public class SortByJiepouFragment extends Fragment implements OnRequestCompleteListener{
	
	private PinnedHeaderListView sortlist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 Bundle savedInstanceState) {
		
		// The request starts before the view is inflated; its result sets the adapter on sortlist,
		// which initView assigns.
		new UserService().UserGetCategoryFollow(this);

		View view = inflater.inflate(R.layout.sort_byjiepou_fragment, null);
		initView(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SortByJiepouFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SortByJiepouFragment");
	}
	
	public void initView(View view){
		sortlist=(PinnedHeaderListView)view.findViewById(R.id.sort_byjiepou_list);
		sortlist.setOnItemClickListener(new OnItemClickListener() {

			// Taps on section headers do nothing.
			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {
				
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				Intent intent = new Intent(getActivity(), TagActivity.class);
				intent.putExtra("tagName", ClassifyData.sortname[section][position]);
				// The tag id is sent as a string, for example the id at [section][position] of
				// ClassifyData.sortid.
				intent.putExtra("tagId", String.valueOf(ClassifyData.sortid[section][position]));
				MobclickAgent.onEvent(getActivity(), "searchCategoryFeed");
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (requestID.equals(UserService.GetCATEGORYFOLLOW)) {
			// Returns when the fragment is no longer attached, since both the Toast and the
			// adapter need an Activity.
			if (getActivity() == null) {
				return;
			}
			// 远程加载输入值超时
			if ("-1".equals(object) || "TimeOut".equals(object)) {
				Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
			} else {
				// The result map is copied into a new HashMap for the adapter; results with other
				// request ids are ignored.
				HashMap<String, String> cateMap=new HashMap<String, String>((java.util.Map<String, String>) object);
				SortSectionAdapter adapter=new SortSectionAdapter(getActivity(),cateMap);
				sortlist.setAdapter(adapter);
			}
		}
	}
}
