/*
 * Builds the toolbar with an up button, binds the in-memory icon list to a grid, and asks
 * GroupService for the icons as the last step of onCreate. The reply reaches OnRequestComplete,
 * which appends it to icons and refreshes the adapter, so the grid stays empty until it arrives. A
 * tap puts the chosen icon's URL into the result intent and finishes with RESULT_OK; pressing up
 * finishes without setting a result.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.GroupIconVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.RequestID;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the group icons the server offers; the one tapped goes back in the "avatar" extra.
 */
public class GroupIconActivity extends BaseActivity {
	/**
	 * Read by the adapter and by the click listener. It starts empty and only grows, because each
	 * icon reply is appended to it rather than replacing it.
	 */
	private List<GroupIconVO> icons = new ArrayList<GroupIconVO>();
	/**
	 * Kept as a field so OnRequestComplete can call notifyDataSetChanged after icons grows.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_icon);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("选择小组头像");
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		GridView gridView = (GridView) findViewById(R.id.group_icon_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return icons.size();
			}

			@Override
			public Object getItem(int position) {
				return icons.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A non-null convertView is a cell this adapter built earlier, so the cast holds;
				// null means a new cell has to be made.
				SimpleDraweeView iconView = (SimpleDraweeView) convertView;
				if (iconView == null) {
					iconView = new SimpleDraweeView(GroupIconActivity.this);
					// The cell height is 72 density-independent units times the stored screen
					// density, so at a density of 2.0 the cell is 144 pixels tall. The width fills
					// the grid column.
					iconView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							(int) (72 * MedimageApplication.mDensity)));
				}
				iconView.setImageURI(Uri.parse(icons.get(position).getIconUrl()));
				return iconView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("avatar", icons.get(position).getIconUrl());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Sent only after adapter is assigned, because the reply handler calls
		// adapter.notifyDataSetChanged.
		new GroupService().GetGroupIcon(this);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		super.OnRequestComplete(requestID, object);
		// The strings "TimeOut" and "-1" mark a failed request. They are tested before the cast
		// below, so a failure string does not reach it.
		if ("TimeOut".equals(object) || "-1".equals(object)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} else if (requestID == GroupService.GETGROUPICON_ID) {
			// Unchecked cast: for the icon request the reply object is taken to be a list of
			// GroupIconVO.
			icons.addAll((List<GroupIconVO>) object);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
