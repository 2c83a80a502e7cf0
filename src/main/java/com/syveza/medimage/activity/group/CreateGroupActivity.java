/*
 * Entry screen for creating a group. On start it requests the user's remaining group allowance and
 * the group config from GroupService, and shows the config counts in a formatted text. The start
 * button opens CreateGroupActivity1 for a result only when the allowance is positive, and a
 * RESULT_OK from it closes this screen too.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener, OnRequestCompleteListener {

	private final int CREATEGROUP = 1;
	private TextView configTv;
	/**
	 * Stays -1 until the GETLEFTCT reply arrives, so the start button refuses until then.
	 */
	private int leftCount = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		LinearLayout backImg = (LinearLayout) findViewById(R.id.create_group_back);
		Button startCreateBtn = (Button) findViewById(R.id.start_to_create_group_btn);
		configTv = (TextView) findViewById(R.id.group_config_tv);// 小组剩余个数及发表权限
		startCreateBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		new GroupService().GetLeftGroupCount(this);
		new GroupService().GetGroupConfig(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group_back:
			finish();
			break;
		case R.id.start_to_create_group_btn:
			// A zero or negative count, or a reply not yet received, gives the refusal toast.
			if (leftCount > 0) {
				Intent intent = new Intent(CreateGroupActivity.this,
						CreateGroupActivity1.class);
				startActivityForResult(intent, CREATEGROUP);
				MobclickAgent.onEvent(this, "groupCreate1");// 创建小组1（填写小组内信息）界面的点击次数
			} else {
				Toast.makeText(this, "您已不能再创建小组了", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CREATEGROUP:
			// Closes this screen as well once the creation flow reports RESULT_OK; other results
			// leave it open.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (object != null && object != "-1" && object != "TimeOut") {
			if (requestID == GroupService.GETLEFTCT) {
				// The remaining count arrives as text and is parsed as an int.
				leftCount = Integer.parseInt(object.toString());
			} else if (requestID == GroupService.GETGROUPCONFIG_ID) {
				try {
					// The config JSON's count and authcount fields fill the two placeholders of
					// the group_config string; a JSONException is only logged and leaves the text
					// unchanged.
					JSONObject jsonObject = JSON.parseObject(object.toString());
					configTv.setText(String.format(
							getApplicationContext().getResources().getString(
									R.string.group_config),
							jsonObject.getString("count"),
							jsonObject.getString("authcount")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
