/*
 * Loads members into mData page by page, starting with page 1 in onCreate and asking for the next
 * page each time a non-empty page arrives. GroupMemberAdapter holds the same list. Taps come back
 * through the adapter's click callback, and the management dialog appears only when the "manager"
 * extra is true and the tapped member is not the signed-in user. A removal stores the member in
 * removing and sends a delete request. The reply handler takes that member out of mData only when
 * the server answers "1".
 */
package com.syveza.medimage.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.adapter.group.GroupMemberAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.RequestID;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members of the group in the "groupUUID" extra. A tap opens the member's profile; with
 * "manager" the group's manager may also remove any other member.
 */
public class GroupMemberActivity extends BaseActivity {
	/**
	 * This is the same list the adapter holds, so a removal here changes the rows once
	 * notifyDataSetChanged runs.
	 */
	private List<UserProfile> mData = new ArrayList<UserProfile>();
	private GroupMemberAdapter mAdapter;
	private String groupUUID;
	/**
	 * Number of the page last requested. It is pre-incremented before each follow-up request, so
	 * the request after page 1 asks for page 2.
	 */
	private int page = 1;
	/**
	 * Set just before a delete request and read by that request's reply; only the most recent
	 * removal is held.
	 */
	private UserProfile removing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("小组成员");
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		groupUUID = getIntent().getStringExtra("groupUUID");

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.group_member_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new GroupMemberAdapter(this, mData);
		mAdapter.setOnItemClickLitener(new GroupMemberAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				final UserProfile member = mData.get(position);
				// The manager flag is read from the launching intent on every tap. The UUID
				// comparison keeps the manager from being offered removal of themselves.
				if (getIntent().getBooleanExtra("manager", false)
						&& !member.getUuid().equals(MedimageApplication.getInstance().getUuid())) {
					new AlertDialog.Builder(GroupMemberActivity.this)
							.setItems(new String[]{"查看资料", "移出小组"}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which is the index into the two-item array: 0 is the profile
									// entry and 1 is the removal entry.
									if (which == 0) {
										showProfile(member);
									} else {
										removing = member;
										new GroupService().DeleteGroupMember(groupUUID, member.getUuid(), GroupMemberActivity.this);
									}
								}
							}).show();
				} else {
					showProfile(member);
				}
			}
		});
		recyclerView.setAdapter(mAdapter);
		new GroupService().GetGroupMember(groupUUID, String.valueOf(page), this);
	}

	private void showProfile(UserProfile member) {
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra("userUUID", member.getUuid());
		startActivity(intent);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		super.OnRequestComplete(requestID, object);
		// Failure strings are checked before the request-id branches, so neither the cast nor the
		// "1" test sees them.
		if ("TimeOut".equals(object) || "-1".equals(object)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} else if (requestID == GroupService.GETGROUPMEMBER_ID) {
			// Unchecked cast of one member page. addDatas appends it to mData, so pages pile up in
			// the order they were requested.
			List<UserProfile> members = (List<UserProfile>) object;
			mAdapter.addDatas(members);
			// Pages are read one after another until an empty one.
			if (members.size() > 0) {
				new GroupService().GetGroupMember(groupUUID, String.valueOf(++page), this);
			}
		} else if (requestID == GroupService.DELETEGROUPMEMBER_ID) {
			// A successful delete replies with the string "1"; any other reply is reported as a
			// failed removal.
			if ("1".equals(object)) {
				// removing is the same object that was taken from mData, so the removal finds it
				// even if UserProfile does not override equals.
				mData.remove(removing);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(this, "已移出小组", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "移出失败", Toast.LENGTH_SHORT).show();
			}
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
