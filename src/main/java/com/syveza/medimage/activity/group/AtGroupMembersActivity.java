/*
 * Shows a group's members, minus the current user, so that one can be picked; the pick is returned
 * to the caller as a nickname plus the atFlag extra the screen was started with. Members are
 * fetched from GroupService page by page, with offset tracking how many server-side rows have been
 * consumed. A refresh resets offset to zero, load-more requests reuse it, and OnRequestComplete
 * appends each page to the adapter. A text watcher filters the loaded members by nickname or
 * pinyin, and mShownData remembers which list the adapter shows so item clicks index the right
 * one.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.adapter.group.GroupMemberAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class AtGroupMembersActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
		OnRequestCompleteListener {

	private EditText editText;
	private ImageView cancelTextView;
	private SuperRecyclerView mRecycler;
	private TextView nullTv;
	private List<UserProfile> mData;
	/**
	 * Position sent to the server for the next page; once the current user has been skipped it
	 * also counts that row, so it runs one ahead of the adapter's item count.
	 */
	private int offset = 0;
	/**
	 * Set once the current user has been dropped from any page, so later pages keep the +1 in
	 * offset.
	 */
	private boolean selfRemoved = false;
	/**
	 * List last handed to the adapter by the filter or the reset path; null until one of them
	 * runs.
	 */
	private List<UserProfile> mShownData;

	/**
	 * Cleared when a follow-up page yields one member or none; it gates both registering the
	 * load-more listener and onMoreAsked.
	 */
	private boolean getmore = true;
	private GroupMemberAdapter mAdapter;

	private Boolean atFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_group_members);
		
		// A missing extra yields false; the result intent echoes this value back.
		try {
			atFlag = getIntent().getBooleanExtra("atFlag", false);
		} catch (Exception e) {
			atFlag = false;
		}
		initSuperRecycleView();
		editText = (EditText) findViewById(R.id.at_group_members_edt);
		cancelTextView = (ImageView) findViewById(R.id.at_group_members_cancel_img);
		cancelTextView.setOnClickListener(this);
		nullTv = (TextView) findViewById(R.id.at_group_members_null_tv);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text restores the full list only if some members are loaded; otherwise the
				// view is left as it is.
				if (s != null && !s.toString().equals("")) {
					filterData(s.toString());
				} else {
					if (mData != null && mData.size() > 0) {
						mAdapter.updateListView(mData);
						mShownData = mData;
						mRecycler.setVisibility(View.VISIBLE);
						nullTv.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initSuperRecycleView() {
		mData = new ArrayList<UserProfile>();
		mAdapter = new GroupMemberAdapter(AtGroupMembersActivity.this, mData);
		mAdapter.setOnItemClickLitener(new GroupMemberAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				// position refers to the list the adapter was last given, so the nickname is read
				// from mShownData whenever the filter or reset path has set it.
				intent.putExtra("nickname", (mShownData != null ? mShownData : mData).get(position).getNickname());
				intent.putExtra("atFlag", atFlag);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mRecycler = (SuperRecyclerView) findViewById(R.id.superrecyclerview_at_groupmember);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mRecycler.setAdapter(mAdapter);
		getData();
	}

	private void getData() {
		// After getmore turns false the load-more listener is not registered again here, and
		// onMoreAsked only hides the progress.
		if (getmore) {
			mRecycler.setOnMoreListener(this);
		}
		new GroupService().GetGroupMember(
				getIntent().getStringExtra("groupUUID"), "" + offset, this);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resetting offset to 0 makes OnRequestComplete clear the adapter before adding the new
		// first page.
		getmore = true;
		offset = 0;
		getData();
	}

	// 上拉加载更多
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {

		if (getmore) {
			getData();
		} else {
			mRecycler.hideMoreProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_group_members_cancel_img:
			finish();
			break;

		default:
			break;
		}
	}

	/** 根据输入框中的值来过滤数据，更新数据 */
	private void filterData(String filterStr) {
		List<UserProfile> filterDateList = new ArrayList<UserProfile>();
		// A member matches if the nickname contains the text as typed, or if its upper-cased
		// pinyin starts with the upper-cased text. Example: filter "li" against a name whose
		// pinyin is "LIWEI" fails the substring test but matches by the prefix "LI".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mData;
		} else {
			filterDateList.clear();
			for (UserProfile sortModel : mData) {
				String name = sortModel.getNickname();
				if (name.indexOf(filterStr.toString()) != -1
						|| getPinYin(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// No match hides the list and shows the empty-state text without touching the adapter or
		// mShownData.
		if (filterDateList != null && filterDateList.size() <= 0) {
			mRecycler.setVisibility(View.GONE);
			nullTv.setVisibility(View.VISIBLE);
		} else {
			mAdapter.updateListView(filterDateList);
			mShownData = filterDateList;
			mRecycler.setVisibility(View.VISIBLE);
			nullTv.setVisibility(View.GONE);
		}
	}

	/**
	 * input the Chinese return upper case
	 */
	private String getPinYin(String input) {
		// Tokens of type 2 contribute their target and every other token its source text; no
		// tokens gives an empty string.
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// type 2: token converted to pinyin
				if (token.type == 2) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toUpperCase();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Replies are compared by reference against the "-1" and "TimeOut" marker strings; any
		// other non-null reply to GETGROUPMEMBER_ID is cast to a member list.
		if (object != null && object != "-1" && object != "TimeOut") {
			if (requestID == GroupService.GETGROUPMEMBER_ID) {
				// On the first page the adapter is cleared, the first entry with the current
				// user's uuid is removed, and offset is set past the rows the server returned.
				// Example: 20 rows that include the user show 19 members and set offset to 20.
				if (offset == 0) {
					Log.i("pageNum", offset + "------------------------");
					mAdapter.clearDatas();
					List<UserProfile> userProfiles = new ArrayList<UserProfile>();
					userProfiles.addAll((List<UserProfile>) object);
					// 把自己删除
					boolean deleteFlag = false;
					if (userProfiles.size() > 0) {
						for (int i = 0; i < userProfiles.size(); i++) {
							if (userProfiles.get(i).getUuid()
									.equals(MedimageApplication.getInstance()
											.getUuid())) {
								userProfiles.remove(i);
								deleteFlag = true;
								break;
							}
						}
					}
					mAdapter.addDatas(userProfiles);
					selfRemoved = deleteFlag;
					if (deleteFlag) {
						offset = mAdapter.getItemCount() + 1;
					} else {
						offset = mAdapter.getItemCount();
					}
				} else {
					// 判断有没有删掉自己
					boolean deleteFlag = selfRemoved;
					List<UserProfile> userProfiles = new ArrayList<UserProfile>();
					userProfiles.addAll((List<UserProfile>) object);
					// 把自己删除
					if (userProfiles.size() > 0) {
						for (int i = 0; i < userProfiles.size(); i++) {
							if (userProfiles.get(i).getUuid()
									.equals(MedimageApplication.getInstance()
											.getUuid())) {
								userProfiles.remove(i);
								deleteFlag = true;
								break;
							}
						}
					}
					// A page with at most one member left after removal ends paging; the first
					// page never changes getmore.
					if (userProfiles.size() <= 1) {
						getmore = false;
					} else {
						getmore = true;
					}
					mAdapter.addDatas(userProfiles);
					selfRemoved = deleteFlag;
					if (deleteFlag) {
						offset = mAdapter.getItemCount() + 1;
					} else {
						offset = mAdapter.getItemCount();
					}
				}
			}
		} else {
			// A null, "-1" or "TimeOut" reply gets the same network-failure toast.
			Toast.makeText(AtGroupMembersActivity.this, "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}
	}
}
