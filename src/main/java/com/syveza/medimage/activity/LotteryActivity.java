/*
 * Runs a points-spending prize wheel whose running balance lives only in the text of pointTv,
 * which every step parses and rewrites. A spin deducts 25 from that text, disables the start image
 * and asks PointService for a result. The service answers through OnRequestComplete, which refunds
 * on failure or picks a landing angle for the returned prize and starts a four-second rotation. A
 * delayed handler message then shows ResultAlert, which adds any won points to the displayed
 * balance, re-enables the start image and can start another spin.
 */
package com.syveza.medimage.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Account;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;

import java.util.Random;

public class LotteryActivity extends BaseFragmentActivity implements
		OnClickListener, OnRequestCompleteListener {
	private ImageView rotateImageView;
	private ImageView startImg;
	private TextView pointTv;
	/**
	 * Balance parsed from pointTv just before each check or update; it is not kept in step with
	 * the text between those moments.
	 */
	private int totalPoint = 0;
	/**
	 * Prize and message of the spin in progress, stored by startLottery so the delayed handler
	 * message can build the result dialog after the animation.
	 */
	private int point = 0;
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		pointTv = (TextView) findViewById(R.id.lottery_top_point_count_tv);
		// Asynchronous; the balance appears only when the GETACCOUNT_ID reply reaches
		// OnRequestComplete, and until then pointTv holds its layout text.
		PointService pointService = new PointService();
		pointService.GetAccount(this);
		View backView = findViewById(R.id.lottery_back);
		backView.setOnClickListener(this);
		LinearLayout lotteryLayout = (LinearLayout) findViewById(R.id.lottery_scrollview);
		try {
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.mipmap.lottery_bg));
			lotteryLayout.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			Log.e("loadImageSync", e.getMessage());
		}
		rotateImageView = (ImageView) findViewById(R.id.rotate_img);
		startImg = (ImageView) findViewById(R.id.start_btn);
		startImg.setOnClickListener(this);
	}

	private void startLottery(int arc, int point, String message) {
		Log.e("arc", "----------<><><>" + arc);
		// Rotates from 0 to eight full turns plus arc about the image centre, e.g. arc 100 gives
		// 2980 degrees, so the wheel comes to rest at arc degrees.
		RotateAnimation rotateAnimation = new RotateAnimation(0, arc + 360 * 8,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setDuration(4000);
		// Keeps the wheel at its final angle after the animation; without it the image would snap
		// back to 0 degrees.
		rotateAnimation.setFillAfter(true);
		rotateImageView.startAnimation(rotateAnimation);
		this.point = point;
		this.message = message;
		// 4300 ms is 300 ms after the 4000 ms animation ends, so the dialog appears only once the
		// wheel has stopped.
		mHandler.sendEmptyMessageDelayed(1, 4300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_back:
			finish();
			break;
		case R.id.start_btn:
			// Refuses the spin when the shown balance is below the 25-point cost; at exactly 25
			// the spin goes ahead and leaves 0.
			totalPoint = Integer.parseInt(pointTv.getText().toString());
			if (totalPoint - 25 < 0) {
				Toast.makeText(this, "sorry，您的积分不足！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Deducts before the request so the user sees the cost at once; OnRequestComplete
				// adds the 25 back if the request times out or fails.
				pointTv.setText(totalPoint - 25 + "");
				PointService pointService = new PointService();
				pointService.GetLotteryResult(this);
				// Stays disabled until the handler message after the spin, or until a failed
				// lottery request re-enables it.
				startImg.setClickable(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Failure replies arrive as the strings "TimeOut" or "-1"; only a failed lottery request
		// refunds, because only that request was charged.
		if ((object.equals("TimeOut") || object.equals("-1"))
				&& requestID == PointService.GETLOTTERYRESULT_ID) {
			pointTv.setText(Integer.parseInt(pointTv.getText().toString()) + 25 + "");
			startImg.setClickable(true);
		}
		if (object.equals("TimeOut")) {
			Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
		} else if (object.equals("-1")) {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		} else {
			if (requestID == PointService.GETLOTTERYRESULT_ID) {
				// A reply without "point" or "message", or one whose fields throw while being
				// read, falls back to 0 and "", which the switch treats as a losing spin.
				JSONObject jsonObject = JSON.parseObject(object.toString());
				int point = 0;
				String message = "";
				try {
					point = jsonObject.getIntValue("point");
					message = jsonObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
					point = 0;
					message = "";
				}
				int arc = 0;
				Random random = new Random();
				// Pick a random angle inside the wheel sector matching the prize
				switch (point) {
				case 0:
					if (random.nextBoolean()) {
						arc = random.nextInt(59) + 30;
					} else {
						arc = random.nextInt(59) + 210;
					}
					startLottery(arc, point, message);
					break;
				case 100:
					arc = random.nextInt(59) + 90;
					startLottery(arc, point, message);
					break;
				case 200:
					arc = random.nextInt(59) + 270;
					startLottery(arc, point, message);
					break;
				case 500:
					arc = random.nextInt(59) + 330;
					startLottery(arc, point, message);
					break;
				case 1000:
					arc = random.nextInt(59) + 150;
					startLottery(arc, point, message);
					break;
				default:
					break;
				}
			}
			if(requestID == PointService.GETACCOUNT_ID){
				// The account reply carries an Account object rather than a string; its amount
				// becomes the starting balance.
				Account account = (Account)object;
				pointTv.setText(account.getAmount()+"");
			}
		}
		// Passed on to the base class after the screen handles the reply, including the failure
		// strings.
		super.OnRequestComplete(requestID, object);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent only by startLottery, so point and message hold the prize of the
			// spin that just finished.
			case 1:
				ResultAlert dialog = new ResultAlert(point, message);
				dialog.show(getSupportFragmentManager(), "ResultAlert");
				startImg.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a result message still pending when the activity is destroyed, so no dialog is
		// shown on a finished activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("ValidFragment")
	private class ResultAlert extends DialogFragment implements OnClickListener {
		private int point;
		private String message;

		public ResultAlert() {
		}

		@SuppressLint("ValidFragment")
		public ResultAlert(int point, String message) {
			this.point = point;
			this.message = message;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(STYLE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			View v = inflater.inflate(R.layout.lottery_result_dialog, null,
					false);
			ImageView pointIconImg = (ImageView) v
					.findViewById(R.id.point_icon_img);
			RelativeLayout colseBtn = (RelativeLayout) v
					.findViewById(R.id.lottery_dialog_close_img);
			TextView messageTv = (TextView) v
					.findViewById(R.id.dialog_point_result_tv1);
			TextView belowTv = (TextView) v
					.findViewById(R.id.dialog_point_result_tv2);
			// Winnings are added to the displayed balance here, when the dialog view is built,
			// rather than when the reply arrives.
			if (point == 0) {
				pointIconImg.setImageResource(R.mipmap.point_icon_2);
				messageTv.setText("谢谢参与");
				belowTv.setText("非常遗憾您没中奖");
			} else {
				messageTv.setText(message);
				belowTv.setText("恭喜您抽中" + point + "积分");
				pointIconImg.setImageResource(R.mipmap.point_icon);
				totalPoint = Integer
						.parseInt(pointTv.getText().toString());
				pointTv.setText(totalPoint + point + "");
			}
			Button oneMoreBtn = (Button) v
					.findViewById(R.id.dialog_point_result_btn);
			oneMoreBtn.setOnClickListener(this);
			colseBtn.setOnClickListener(this);
			return v;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lottery_dialog_close_img:
				dismiss();
				break;
			case R.id.dialog_point_result_btn:
				// Same 25-point check and deduction as the start image, so a repeat spin from the
				// dialog is charged and refunded the same way; the dialog is dismissed whether or
				// not the spin was allowed.
				totalPoint = Integer
						.parseInt(pointTv.getText().toString());
				if (totalPoint - 25 < 0) {
					Toast.makeText(getActivity(), "sorry，您的积分不足！",
							Toast.LENGTH_SHORT).show();
				} else {
					pointTv.setText(totalPoint - 25 + "");
					PointService pointService = new PointService();
					pointService.GetLotteryResult(LotteryActivity.this);
				}
				dismiss();
				break;
			default:
				break;
			}
		}

	}
}
