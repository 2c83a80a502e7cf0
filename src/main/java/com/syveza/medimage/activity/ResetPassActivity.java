/*
 * Runs a password-reset screen in which the user proves ownership of a phone number with an SMS
 * code and then sets a new password. Pressing the send-code label checks that the number is
 * registered. A positive reply starts a 60-second countdown on that label and requests the SMS.
 * When the code field loses focus, the phone and code are checked on the server, and the reply
 * sets isAuthOk. Submitting is allowed only after that flag is set, and every server reply comes
 * back through OnRequestComplete, keyed by its RequestID.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class ResetPassActivity extends Activity implements View.OnClickListener, OnRequestCompleteListener {

	private LinearLayout backView;
	private EditText passwordView;
	private EditText authView;
	private TextView sendAuthView;
	private TextView complishView;
	private EditText phoneView;

	/**
	 * Set only by the CommonService.CHECKPHONE reply, and required before the reset request is
	 * sent.
	 */
	private boolean isAuthOk = false;
	/**
	 * Holds the code text captured when the code field last lost focus, and is sent with the reset
	 * request.
	 */
	private String auth;
	/**
	 * Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18, so 13912345678 matches while
	 * 16912345678 or a ten-digit number does not.
	 */
	private Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
	private String phone = null;
	/**
	 * Stays null until the first successful registration check, and a new instance is made on each
	 * one.
	 */
	private TimeCount timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPassActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPassActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the send-code label after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		backView = (LinearLayout) findViewById(R.id.iv_rpass_back_ll);
		complishView = (TextView) findViewById(R.id.tv_rpass_next);
		authView = (EditText) findViewById(R.id.et_rpass_auth);
		sendAuthView = (TextView) findViewById(R.id.tv_rpass_get_auth);
		sendAuthView.setText(Html.fromHtml("<u>发送验证码</u>"));
		phoneView = (EditText) findViewById(R.id.et_findnum_phone);
		passwordView = (EditText) findViewById(R.id.et_rpass_password);
		backView.setOnClickListener(this);
		complishView.setOnClickListener(this);
		sendAuthView.setOnClickListener(this);
		authView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// verify the entered code once the code field loses focus
				if (hasFocus == false) {
					// The submit path reuses this captured value instead of rereading the field.
					auth = authView.getText().toString();
					phone = phoneView.getText().toString();
					if (phone.equals("") || phone == null) {
						Toast.makeText(ResetPassActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else if (!pattern.matcher(phone).matches()) {
						Toast.makeText(ResetPassActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
					
						// The server reply arrives as CommonService.CHECKPHONE and decides
						// isAuthOk.
						new CommonService().UserCheckPhone(phone, authView.getText().toString(), ResetPassActivity.this);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_rpass_back_ll:
			finish();
			break;
		case R.id.tv_rpass_next:
			UserService userService = new UserService();
			String password = passwordView.getText().toString();
			phone = phoneView.getText().toString();
			// Checks run in order (empty password, length, verified code, phone), and the first
			// failure shows a toast and stops.
			if (password.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (password.length() > 16 || password.length() < 6) {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
			} else if (!isAuthOk) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			} else if (phone.equals("") || phone == null) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!pattern.matcher(phone).matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Sends the code captured at the last focus check, not the field's current text.
				userService.UserResetPassword(phone, password, auth, this);
			}
			break;
		case R.id.tv_rpass_get_auth:
			UserService userService2 = new UserService();
			phone = phoneView.getText().toString();
			if (phone.equals("") || phone == null) {
				Toast.makeText(ResetPassActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (!pattern.matcher(phone).matches()) {
				Toast.makeText(ResetPassActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				// On a "true" reply, OnRequestComplete starts the countdown and requests the SMS.
				userService2.UserCheckPhone(phone, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the send-code label unclickable while counting down and restores it when the countdown
	 * finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendAuthView.setText("发送验证码");
			sendAuthView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendAuthView.setClickable(false);
			// Integer division truncates, so 59400 ms remaining shows as 59.
			sendAuthView.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	public void OnRequestComplete(RequestID requestId, Object result) {
		
		// Replies are compared against string literals, "1" for the CommonService requests and
		// "true" for the UserService ones.
		if(requestId.equals(CommonService.SMSSEND)){
			if (result.equals("1")) {
				Toast.makeText(ResetPassActivity.this, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ResetPassActivity.this, "验证码发送失败，请重试", Toast.LENGTH_SHORT)
						.show();
				// After a failed send, the countdown is stopped and the label restored so the user
				// can retry at once.
				if (timer != null) {
					timer.cancel();
				}
				sendAuthView.setText("发送验证码");
				sendAuthView.setClickable(true);
			}

		}
		else if(requestId.equals(CommonService.CHECKPHONE)){
			if (result.equals("1")) {
				System.out.println("验证码正确了");
				isAuthOk = true;
			} else {
				Toast.makeText(ResetPassActivity.this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
				isAuthOk = false;
			}

		}
		else if(requestId.equals(UserService.CHECKPHONE)){
			if (result.equals("true")) {
				// The countdown starts before the SMS reply arrives and ticks every 1000 ms for
				// 60000 ms.
				timer = new TimeCount(60000, 1000);
				timer.start();
				CommonService commonService = new CommonService();
				commonService.UserSmsSend(phone, this);
				sendAuthView.setClickable(false);
			} else {
				Toast.makeText(ResetPassActivity.this, "该号码未注册", Toast.LENGTH_SHORT)
						.show();
			}

		}
		else if(requestId.equals(UserService.RESETPASSWORD)){
			if (result.equals("true")) {
				Toast.makeText(ResetPassActivity.this, "密码重置成功", Toast.LENGTH_SHORT)
						.show();
				// Closing the screen on success returns the user to the previous activity.
				this.finish();
			} else {
				Toast.makeText(ResetPassActivity.this, "密码重置失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
		
	}
}
