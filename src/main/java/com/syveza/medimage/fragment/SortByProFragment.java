/*
 * Shows a flat list of category names and opens TagActivity for the tapped one. initView loads the
 * names from the sort string-array resource before any request result can arrive.
 * OnRequestComplete later pairs that list with the followed-category map from UserService in a
 * SortAdapter. A tap uses the row position to index both the resource names and
 * ClassifyData.categoryid, so those two arrays must match in order and length.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.adapter.SortAdapter;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ClassifyData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortByProFragment extends Fragment implements OnRequestCompleteListener{
	
	private ListView sortListView;
	private SortAdapter sortAdapter;
	private List<String> list;
	private String[] sortname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request is sent before the view is inflated; its result sets the adapter on
		// sortListView.
		new UserService().UserGetCategoryFollow(this);
		View view = inflater.inflate(R.layout.sort_bypro_fragment, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SortByProFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SortByProFragment");
	}
	
	/**
	 * Copies the sort string-array into list in the same order; sortname stays the source for tap
	 * lookups.
	 */
	public void initData() {
		list = new ArrayList<String>();
		sortname=getActivity().getApplicationContext().getResources()
				.getStringArray(R.array.sort);
		for (int i = 0; i < sortname.length; i++) {
			list.add(sortname[i]);
		}
	}

	public void initView(View view) {
		sortListView = (ListView) view.findViewById(R.id.sort_listview);
		// Must run here so that list and sortname exist before a request result or a tap uses
		// them.
		initData();
		sortListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), TagActivity.class);
				// position indexes both arrays, so for example the third row sends sortname[2] and
				// categoryid[2].
				intent.putExtra("tagName", sortname[position]);
				intent.putExtra("tagId", String.valueOf(ClassifyData.categoryid[position]));
				MobclickAgent.onEvent(getActivity(), "searchCategoryFeed");
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (requestID.equals(UserService.GetCATEGORYFOLLOW)) {
			// Returns when the fragment is detached, since both the Toast and the adapter need an
			// Activity.
			if (getActivity() == null) {
				return;
			}
			// 远程加载输入值超时
			if ("-1".equals(object) || "TimeOut".equals(object)) {
				Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
			} else {
				// Each successful result builds a new SortAdapter from the fixed name list and a
				// copy of the map; results with other request ids are ignored.
				HashMap<String, String> cateMap=new HashMap<String, String>((java.util.Map<String, String>) object);
				sortAdapter=new SortAdapter(getActivity(),list,cateMap);
				sortListView.setAdapter(sortAdapter);
			}
		}
		
	}
}
