/*
 * Shows one group to its owner and lets them edit it, based on the status returned by the server.
 * onResume asks GroupService for the group detail, with this activity as the callback. The detail
 * reply fills in the avatar, name and description, up to six member avatars and the tags, and then
 * attaches the edit listeners that the group status allows. Tag edits change the local tagStrings
 * list at once and repaint it through mHandler while the request goes to the server. groupWithTags
 * keeps the server tag records in the same order, so a tag click can find the id to delete. The
 * avatar and description editors report back through onActivityResult.
 */
package com.syveza.medimage.activity.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.activity.EditProfileIntroActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.GroupWithTag;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupActivity extends BaseActivity implements
		View.OnClickListener, OnRequestCompleteListener,
		TagView.OnTagClickListener {

	private SimpleDraweeView groupIcon;
	private TextView groupNameTv;
	private TextView addLabelTv;
	private LinearLayout groupMembersLayout;
	private RelativeLayout statusLayout;
	private TextView statusTv;
	private Button reApplyBtn;
	private Button dimissBtn;
	private RelativeLayout editLayout;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; UPDATETAGS is also
	 * the message code mHandler handles to repaint the tag cloud.
	 */
	private final int SETAVATAR = 1;
	private final int UPDATETAGS = 2;
	private final int UPDATEDESCRIPTION = 3;

	private TextView descriptionEt;
	private TagView groupTags;
	/**
	 * Server tag records from the last detail reply, kept index-aligned with tagStrings so a
	 * clicked position maps to a tag id; new records are appended only when an add-tag reply
	 * arrives.
	 */
	private List<GroupWithTag> groupWithTags;
	/********** Group Info******** */
	private GroupVO detailGroupVO;
	/**
	 * Read from the "groupid" extra and sent with every GroupService call except re-apply, which
	 * uses the uuid inside detailGroupVO.
	 */
	private String groupUUID;
	/**
	 * Tag names shown in the TagView; cleared and rebuilt on every detail reply, and edited
	 * locally by add and delete.
	 */
	private List<String> tagStrings = new ArrayList<String>();
	/**
	 * Upper bound on how many member avatars the preview row shows.
	 */
	private int maxMembersCount = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_manage_group);
		initView();
	}

	private void initView() {
		groupUUID = getIntent().getStringExtra("groupid");
		LinearLayout backImg = (LinearLayout) findViewById(R.id.manage_group_back);
		addLabelTv = (TextView) findViewById(R.id.manage_tv_group_add_label);
		groupNameTv = (TextView) findViewById(R.id.manage_group_name1_tv);
		groupIcon = (SimpleDraweeView) findViewById(R.id.manage_group_avatar);
		groupTags = (TagView) findViewById(R.id.manage_tag_cloud_view);
		descriptionEt = (TextView) findViewById(R.id.manage_group_description_tv);
		reApplyBtn = (Button) findViewById(R.id.manage_group_re_apply_btn);
		dimissBtn = (Button) findViewById(R.id.manage_group_dismiss_group_btn);
		statusLayout = (RelativeLayout) findViewById(R.id.manage_group_status_layout);
		statusTv = (TextView) findViewById(R.id.manage_group_status_tv);
		groupMembersLayout = (LinearLayout) findViewById(R.id.manage_group_members_layout);
		editLayout = (RelativeLayout) findViewById(R.id.group_manage_edit_des_layout);
		backImg.setOnClickListener(this);
		// Only back and dismiss work before the detail arrives; the avatar, tag, description and
		// member listeners are attached in OnRequestComplete according to the group status.
		dimissBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the member list or the description editor
		// reloads the detail and rebuilds the member row and tags.
		new GroupService().GetGroupDetail(groupUUID, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_group_back:
			finish();
			break;
		case R.id.manage_group_avatar:
			Intent intent = new Intent(this, GroupIconActivity.class);
			// The chosen image comes back under the "avatar" extra and is handled in the SETAVATAR
			// branch of onActivityResult.
			startActivityForResult(intent, SETAVATAR);
			break;
		case R.id.manage_tv_group_add_label:
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.show();
			// The dialog window's content is replaced only after show(), and the input views are
			// then looked up from that window.
			alertDialog.getWindow().setContentView(
					R.layout.alert_group_add_label);
			// Clearing these flags lets the EditText inside an AlertDialog take focus so the soft
			// keyboard set below can appear.
			alertDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			alertDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			final EditText editText = (EditText) alertDialog.getWindow()
					.findViewById(R.id.group_add_label_et);
			TextView cancelTv = (TextView) alertDialog.getWindow()
					.findViewById(R.id.dialog_group_cancel);
			TextView confirmTv = (TextView) alertDialog.getWindow()
					.findViewById(R.id.dialog_group_confirm);
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					alertDialog.cancel();

				}
			});
			confirmTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Input that is empty after trimming only shows a toast; the dialog stays
					// open.
					if (editText.getText().toString() == null
							|| editText.getText().toString().trim()
									.equals("")) {
						Toast.makeText(ManageGroupActivity.this, "标签不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						new GroupService()
								.AddTags(ManageGroupActivity.this.groupUUID,
										editText.getText().toString().trim(),
										ManageGroupActivity.this);
						// The tag is added to the list and repainted without waiting for the
						// server; its GroupWithTag record joins groupWithTags only when the
						// GROUPADDTAG_ID reply arrives.
						tagStrings.add(editText.getText().toString().trim());
						mHandler.sendEmptyMessage(UPDATETAGS);
						alertDialog.cancel();
					}

				}
			});
			break;
		case R.id.group_manage_edit_des_layout:
			Intent intent2 = new Intent(this, EditProfileIntroActivity.class);
			// This listener is attached only after a detail reply, so detailGroupVO has been set
			// by then.
			intent2.putExtra("groupuuid", detailGroupVO.getGroupUuid());
			// Type 2 and the current text are passed to the editor, which returns the new text as
			// "des" for the UPDATEDESCRIPTION branch.
			intent2.putExtra("type", 2);
			intent2.putExtra("sign", descriptionEt.getText().toString());
			startActivityForResult(intent2, UPDATEDESCRIPTION);
			break;
		case R.id.manage_group_members_layout:
			Intent intent1 = new Intent(this, GroupMemberActivity.class);
			intent1.putExtra("groupUUID", groupUUID);
			intent1.putExtra("manager", true);
			startActivity(intent1);
			break;
		case R.id.manage_group_re_apply_btn:
			// The re-apply request sends the current name, trimmed description, tag list and icon
			// URL in one call, so local tag edits go with it.
			String tempStrings[] = tagStrings.toArray(new String[tagStrings
					.size()]);
			for (String string : tempStrings) {
				if (HttpUtil.isDebug) {
					Log.e("sssss", string);
				}
			}
			new GroupService().ReApplyGroup(detailGroupVO.getGroupUuid(),
					detailGroupVO.getName(), descriptionEt.getText().toString()
							.trim(), tempStrings, detailGroupVO.getIconUrl(),
					ManageGroupActivity.this);
			break;
		case R.id.manage_group_dismiss_group_btn:
			// A reply of "1" to this request closes the screen; any other reply shows a retry
			// toast.
			new GroupService().DeleteGroup(groupUUID, ManageGroupActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending UPDATETAGS messages so the handler does not repaint views after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onTagClick(int pos) {
		// Position -1 is ignored.
		if (pos != -1) {

			// The server delete is sent only when a record exists at that position; remove(pos)
			// also drops it locally, and its tagId is sent as a string.
			if (groupWithTags != null && pos < groupWithTags.size()) {
				new GroupService()
						.DeleteTag(groupUUID,
								""
										+ groupWithTags.remove(pos).getTagId(),
								ManageGroupActivity.this);
			}
			// Removing by index keeps both lists aligned; for example, with tags [a, b, c], a
			// click at 1 removes b from each list and the cloud repaints as [a, c].
			tagStrings.remove(pos);
			mHandler.sendEmptyMessage(UPDATETAGS);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SETAVATAR:
			if (resultCode == RESULT_OK) {
				// The new avatar is shown at once, then saved with UpDateGroup, passing null for
				// the two other fields; a failed reply only shows a toast.
				groupIcon.setImageURI(Uri.parse(data.getStringExtra("avatar")));
				new GroupService().UpDateGroup(groupUUID, null, null,
						data.getStringExtra("avatar"),
						ManageGroupActivity.this);
			}

			break;
		case UPDATEDESCRIPTION:
			if (resultCode == RESULT_OK) {
				// Only the displayed text is updated here; the editor was given the group uuid.
				descriptionEt.setText(data.getStringExtra("des"));
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// A null reply, or one that is the same string object as "-1" or "TimeOut", ends handling
		// with a network-failure toast.
		if (object == null || object == "-1" || object == "TimeOut") {
			Toast.makeText(this, "请求失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestID == GroupService.GROUPDETAIL_ID) {
			detailGroupVO = (GroupVO) object;
			groupWithTags = detailGroupVO.getTags();
			// Cleared first because every resume triggers a new detail reply that adds the avatars
			// again.
			groupMembersLayout.removeAllViews();
			// Each avatar is 30 by 30 scaled by screen density, with a 5-unit right margin; at
			// density 2.0 that is 60 px square with a 10 px gap.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) (MedimageApplication.mDensity.floatValue() * 30),
					(int) (MedimageApplication.mDensity.floatValue() * 30));
			layoutParams.setMargins(0, 0,
					(int) (5 * MedimageApplication.mDensity), 0);
			try {
				// The count is the smaller of the cap and the member total; for example, 4 members
				// give 4 avatars and 10 members give 6.
				int membersCount = maxMembersCount;
				if (membersCount > detailGroupVO.getUsers().size()) {

					membersCount = detailGroupVO.getUsers().size();
				}
				Log.e("maxMembersCount", membersCount + "");
				for (int i = 0; i < membersCount; i++) {
					SimpleDraweeView simpleDraweeView = new SimpleDraweeView(
							this);
					simpleDraweeView.setLayoutParams(layoutParams);
					simpleDraweeView.setImageURI(Uri
							.parse(detailGroupVO.getUsers().get(i)
									.getImageUrl()));
					RoundingParams roundingParams = new RoundingParams();
					roundingParams.setRoundAsCircle(true);
					simpleDraweeView.getHierarchy().setRoundingParams(
							roundingParams);
					groupMembersLayout.addView(simpleDraweeView);
				}
			} catch (Exception e) {
				SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
				simpleDraweeView.setLayoutParams(layoutParams);
				simpleDraweeView.setImageURI(Uri
						.parse(MedimageApplication.getInstance().getUser_2()
								.getImageUrl()));
				RoundingParams roundingParams = new RoundingParams();
				roundingParams.setRoundAsCircle(true);
				simpleDraweeView.getHierarchy().setRoundingParams(
						roundingParams);
				groupMembersLayout.addView(simpleDraweeView);
			}
			tagStrings.clear();
			// 加载标签
			for (int i = 0; i < detailGroupVO.getTags().size(); i++) {
				tagStrings.add(detailGroupVO.getTags().get(i).getTagName());
			}
			groupTags.setTags(tagStrings);

			// Status decides which editing controls respond: 1 enables editing, 2 shows the
			// under-review banner with no edit listeners, 3 shows the rejected banner plus
			// re-apply and editing.
			switch (detailGroupVO.getStatus()) {
			case 1:
				// 查看该组， 创始人不显示待审核，有编辑权限
				statusLayout.setVisibility(View.GONE);
				addLabelTv.setOnClickListener(ManageGroupActivity.this);
				groupIcon.setOnClickListener(ManageGroupActivity.this);
				groupTags.setOnTagClickListener(ManageGroupActivity.this);
				editLayout.setOnClickListener(ManageGroupActivity.this);
				groupMembersLayout.setOnClickListener(ManageGroupActivity.this);
				break;
			case 2:
				// 创始人有编辑权限但是显示无法编辑

				statusTv.setText("小组正在审核中");
				statusLayout.setVisibility(View.VISIBLE);
				// Brings the banner above the sibling views in the layout.
				statusLayout.bringToFront();
				break;
			case 3:
				// 创始人有编辑权限
				statusTv.setText("审核未通过");
				statusLayout.setVisibility(View.VISIBLE);
				statusLayout.bringToFront();
				reApplyBtn.setVisibility(View.VISIBLE);
				editLayout.setOnClickListener(ManageGroupActivity.this);
				reApplyBtn.setOnClickListener(ManageGroupActivity.this);
				addLabelTv.setOnClickListener(ManageGroupActivity.this);
				groupIcon.setOnClickListener(ManageGroupActivity.this);
				groupTags.setOnTagClickListener(ManageGroupActivity.this);
				groupMembersLayout.setOnClickListener(ManageGroupActivity.this);
				break;
			default:
				break;

			}
			// The icon, name and description are set for every status, including unrecognised
			// ones.
			groupIcon.setImageURI(Uri.parse(detailGroupVO.getIconUrl()));
			groupNameTv.setText(detailGroupVO.getName());
			descriptionEt.setText(detailGroupVO.getDescription());

		} else if (requestID == GroupService.GROUPDELETETAG_ID) {
			if (object.toString().equals("1")) {
				// 删除标签成功 目前没有处理
			}
		} else if (requestID == GroupService.GROUPADDTAG_ID) {
			// Appending the new server record lets a later click at that tag's position find its
			// id for deletion.
			groupWithTags.add((GroupWithTag) object);
		} else if (requestID == GroupService.DELETEGROUP_ID) {
			if (object.toString().equals("1")) {
				finish();
			} else {
				Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show();

			}
		} else if (requestID == GroupService.UPDATEGROUPS_ID) {
			// Any reply other than "1" to a group update is reported as a failed edit.
			if (!object.toString().equals("1")) {
				Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Repaints the tag cloud from tagStrings when it receives UPDATETAGS; the add and delete paths
	 * send that message after changing the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATETAGS:
				groupTags.setTags(tagStrings);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
