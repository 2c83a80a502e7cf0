/*
 * Gathers a new group's name, introduction, tags and optional icon, and creates the group in two
 * requests. Commit first sends the trimmed name to CheckGroupName. Only when that reply is not
 * true does OnRequestComplete send CreateGroup with the current field values, and the CreateGroup
 * reply returns RESULT_OK and closes the screen.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.RequestID;

/**
 * Second step of creating a group: name, introduction, icon (from GroupIconActivity) and tags
 * separated by spaces. A free name is required; the new group ends the flow with RESULT_OK.
 */
public class CreateGroupActivity1 extends BaseActivity implements View.OnClickListener {
	private static final int SETICON = 1;
	private EditText nameEdt;
	private EditText introEdt;
	private EditText tagsEdt;
	private SimpleDraweeView iconImg;
	/**
	 * Set only from GroupIconActivity's result; it stays null when no icon was picked and is sent
	 * as it is.
	 */
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group1);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("创建小组");
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		nameEdt = (EditText) findViewById(R.id.create_group_name_edt);
		introEdt = (EditText) findViewById(R.id.create_group_intro_edt);
		tagsEdt = (EditText) findViewById(R.id.create_group_tags_edt);
		iconImg = (SimpleDraweeView) findViewById(R.id.create_group_icon_img);
		findViewById(R.id.create_group_icon_layout).setOnClickListener(this);
		findViewById(R.id.create_group_commit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group_icon_layout:
			startActivityForResult(new Intent(this, GroupIconActivity.class), SETICON);
			break;
		case R.id.create_group_commit_btn:
			// An empty or all-space name is refused before any request is sent.
			if (nameEdt.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写小组名称", Toast.LENGTH_SHORT).show();
			} else {
				// The name is checked first; a free name goes on to the creation.
				new GroupService().CheckGroupName(nameEdt.getText().toString().trim(), this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SETICON && resultCode == RESULT_OK) {
			// The chosen icon arrives in the avatar extra; the same string is shown in the preview
			// and later sent with the group.
			iconUrl = data.getStringExtra("avatar");
			iconImg.setImageURI(Uri.parse(iconUrl));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		super.OnRequestComplete(requestID, object);
		// Failures reported as TimeOut or -1 only show a toast. After a failed check nothing is
		// created, and commit can be pressed again.
		if ("TimeOut".equals(object) || "-1".equals(object)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} else if (requestID == GroupService.CHECKGROUPNAME_ID) {
			// The check reply is the string true when the name is already taken; any other reply
			// counts as free.
			if ("true".equals(object)) {
				Toast.makeText(this, "该小组名称已存在", Toast.LENGTH_SHORT).show();
			} else {
				String tags = tagsEdt.getText().toString().trim();
				// Tags are split on runs of whitespace, so "a  b c" gives the three tags a, b and
				// c. An empty field gives an empty array, because splitting an empty string would
				// give one empty tag.
				new GroupService().CreateGroup(nameEdt.getText().toString().trim(),
						introEdt.getText().toString().trim(),
						tags.equals("") ? new String[0] : tags.split("\\s+"), iconUrl, this);
			}
		} else if (requestID == GroupService.CREATEGROUP_ID) {
			Toast.makeText(this, "小组已创建", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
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
