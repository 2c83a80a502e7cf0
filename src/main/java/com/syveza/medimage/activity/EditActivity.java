/*
 * Lets the user change their nickname, prefilled from the "nick" extra. Saving validates the text
 * locally, then asks UserService whether the name is taken. OnRequestComplete receives that answer
 * and sends the update only when the name is free. A "true" update reply stores the name in the
 * static nickString and closes the screen.
 */
package com.syveza.medimage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.IfForeGround;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe: 资料界面的具体信息编辑 昵称
 * 
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
		OnRequestCompleteListener {

	private EditText editText;
	private RelativeLayout saveTextView;
	private String editString;
	/**
	 * Set only after a successful update. Because it is static, it outlives this activity; it
	 * starts as an empty string.
	 */
	public static String nickString = "";

	private View toolbarShadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit);

		initView();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		toolbarShadow = findViewById(R.id.toolbar_shadow);
		// Toolbar elevation shadows render only from API 21, so older devices show this separate
		// shadow view instead.
		if (Build.VERSION.SDK_INT < 21){
			toolbarShadow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if(item.getItemId() == android.R.id.home){
			finish();
		}else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EditActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!IfForeGround.isAppOnForeground(this)) {
			// app 进入后台
		}
	}

	public void initView() {
		saveTextView = (RelativeLayout) findViewById(R.id.edit_save_ll);
		editText = (EditText) findViewById(R.id.edit_edt);
		editText.setText(getIntent().getStringExtra("nick"));
		// The launching intent must carry a "nick" extra. Its length puts the cursor at the end of
		// the text, and a missing extra makes length() throw.
		editText.setSelection(getIntent().getStringExtra("nick").length());
		saveTextView.setOnClickListener(this);
	}

	/**
	 * With find(), the input is rejected if any one character from this set appears anywhere in
	 * it, whether ASCII or full-width punctuation.
	 */
	String forbidden = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>》《/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？「」\"【】-]"; // 特殊字符标点符号
	String forbidden2 = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";// 汉字
	Pattern pattern2 = Pattern.compile(forbidden);
	Pattern pattern3 = Pattern.compile(forbidden2);
	String forbidden1 = "\\s";// 空格
	Pattern pattern4 = Pattern.compile(forbidden1);

	// 汉字计为2个长度，其他字符计为1个
	public int getInputLength(String s) {
		// Each character is matched on its own against the CJK pattern. For example, "ab李" gives 1
		// + 1 + 2 = 4. One ideograph gives 2 and fails the minimum of 3, while ten give 20, the
		// largest length accepted.
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			Matcher matcher = pattern3.matcher("" + s.charAt(i));
			if (matcher.matches()) {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_save_ll:
			editString = editText.getText().toString();

			Matcher matcher = pattern2.matcher(editString);
			Matcher matcher2 = pattern4.matcher(editString);// 空格

			// The checks run in this order and stop at the first failure: empty, symbols,
			// whitespace, then weighted length.
			if (editString.equals("")) {
				Toast.makeText(this, "您还没填数据呢", Toast.LENGTH_SHORT).show();
				break;
			}

			else if (matcher.find()) {
				Toast.makeText(this, "姓名中不能含有特殊字符和空格",
						Toast.LENGTH_SHORT).show();
				break;

			} else if (matcher2.find()) {
				Toast.makeText(this, "姓名中不能含有特殊字符和空格",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (getInputLength(editString) < 3) {

				Toast.makeText(this, "昵称长度有误", Toast.LENGTH_SHORT).show();

				break;
			} else if (getInputLength(editString) > 20) {

				Toast.makeText(this, "昵称过长", Toast.LENGTH_SHORT).show();

				break;
			} else {
				// Only the availability check is sent here; the update itself follows from
				// OnRequestComplete.
				new UserService().UserCheckNickName(editString, this);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (requestID.equals(UserService.UPDATEINFO)) {
			// Only the exact string "true" counts as success; any other reply leaves the screen
			// open for another try.
			if (object.equals("true")) {
				Toast.makeText(this, "昵称已修改", Toast.LENGTH_SHORT).show();
				nickString = this.editString;
				finish();
			} else {
				Toast.makeText(this, "昵称修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestID.equals(UserService.CHECKNICKNAME)) {
			// Here "true" means the name is already taken; any other reply sends the update with
			// the same editString.
			if (object.equals("true")) {
				Toast.makeText(this, "该昵称已存在", Toast.LENGTH_SHORT).show();
			} else {
				UserUpdateVO userUpdateVO = new UserUpdateVO();
				userUpdateVO.setNickname(editString);
				new UserService().UserUpdateInfo(userUpdateVO, this);
			}
		}
	}

}
