/*
 * Runs a prize wheel that asks PointService for a prize index, spins to a fixed sector for it and
 * then shows a dialog with that prize's image. The start image is disabled while a request or spin
 * is in progress, and re-enabled on a failed reply, on a non-prize reply, or after the spin
 * through a delayed runnable on mHandler. Replies -2 and -3 show their own dialogs instead of a
 * spin, and a first visit shows the rule dialog once. A share sheet, reachable from the toolbar or
 * the prize dialog, sends a webpage link through ShareSDK and reports the share to PointService,
 * and mHandler also turns a completed share into a toast.
 */
package com.syveza.medimage.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;

import java.util.HashMap;

public class LotteryNewActivity extends BaseFragmentActivity implements
		OnClickListener, OnRequestCompleteListener {
	private ImageView rotateImageView;
	private ImageView startImg;
	private ImageView ruleImg;
	private ImageView shareImg;
	/**
	 * Preference key read with default true, so the rule dialog is shown only while the flag has
	 * never been written.
	 */
	private static final String IS_FIRST_LOTTERY = "is_first_lottery";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_new);
		if (MySharePreference.getBoolean(this, IS_FIRST_LOTTERY, true)) {
			// The flag is cleared before the dialog is shown, so a visit that ends without
			// dismissing the dialog still counts as the first one.
			MySharePreference.putBoolean(this, IS_FIRST_LOTTERY, false);
			// 初次进入此页,弹出对话框,进行说明
			RuleAlert ruleAlert = new RuleAlert();
			ruleAlert.show(getFragmentManager(), "");
		}
		LinearLayout lotteryLayout = (LinearLayout) findViewById(R.id.lottery_scrollview);
		try {
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(ImageLoader.getInstance()
					.loadImageSync("drawable://" + R.drawable.turntable_bg));
			lotteryLayout.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			Log.e("loadImageSync", e.getMessage());
		}
		View backView = findViewById(R.id.lottery_back);
		backView.setOnClickListener(this);
		rotateImageView = (ImageView) findViewById(R.id.rotate_img);
		startImg = (ImageView) findViewById(R.id.start_btn);
		startImg.setOnClickListener(this);
		ruleImg = (ImageView) findViewById(R.id.lottery_rule_image);
		ruleImg.setOnClickListener(this);
		shareImg = (ImageView) findViewById(R.id.lottery_share_btn);
		shareImg.setOnClickListener(this);
	}

	private void startLottery(int arc, final int prize) {
		// Eight full turns plus arc, e.g. arc 36 rotates to 2916 degrees, so the wheel rests on
		// the sector for the prize; fillAfter keeps it there.
		RotateAnimation rotateAnimation = new RotateAnimation(0, arc + 360 * 8,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setDuration(4000);
		rotateAnimation.setFillAfter(true);
		rotateImageView.startAnimation(rotateAnimation);
		// Runs 300 ms after the 4000 ms spin ends; prize values outside 0 to 4 show no dialog but
		// still re-enable the start image.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startImg.setClickable(true);
				if (prize == 0) {
					ResultAlert resultAlert = new ResultAlert(R.drawable.prize_0);
					resultAlert.show(getFragmentManager(), "");
				}
				if (prize == 1) {
					ResultAlert resultAlert = new ResultAlert(R.drawable.prize_1);
					resultAlert.show(getFragmentManager(), "");
				}
				if (prize == 2) {
					ResultAlert resultAlert = new ResultAlert(R.drawable.prize_2);
					resultAlert.show(getFragmentManager(), "");
				}
				if (prize == 3) {
					ResultAlert resultAlert = new ResultAlert(R.drawable.prize_3);
					resultAlert.show(getFragmentManager(), "");
				}
				if (prize == 4) {
					ResultAlert resultAlert = new ResultAlert(R.drawable.prize_4);
					resultAlert.show(getFragmentManager(), "");
				}
			}
		}, 4300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_back:
			finish();
			break;
		case R.id.start_btn:
			// No points are deducted on the client; the server reply alone decides the outcome.
			new PointService().GetLotteryNewResult(this);
			// Re-enabled when the lottery reply arrives, or when the spin ends for a prize.
			startImg.setClickable(false);
			break;
		case R.id.lottery_share_btn:
			showShareBottomSheet();
			break;
		case R.id.lottery_rule_image:
			RuleAlert ruleAlert = new RuleAlert();
			ruleAlert.show(getFragmentManager(), "");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (object.equals("TimeOut")) {
			Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
			if (requestID == PointService.GETLOTTERYNEWRESULT_ID) {
				startImg.setClickable(true);
			}
		} else if (object.equals("-1")) {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			if (requestID == PointService.GETLOTTERYNEWRESULT_ID) {
				startImg.setClickable(true);
			}
		} else {
			if (requestID == PointService.GETLOTTERYNEWRESULT_ID) {
				// Successful replies are plain integers: 0 to 4 are prizes, -2 and -3 open their
				// dialogs, and any other value only re-enables the start image; a non-numeric
				// reply makes parseInt throw.
				int lotteryResult = Integer.parseInt(object.toString());
				// For a prize the button stays disabled until the spin ends.
				startImg.setClickable(lotteryResult < 0 || lotteryResult > 4);
				if (lotteryResult == -2) {
					LimitAlert limitAlert = new LimitAlert();
					limitAlert.show(getFragmentManager(), "");
				} else if (lotteryResult == -3) {
					LotteryAgainAlert lotteryAgainAlert = new LotteryAgainAlert();
					lotteryAgainAlert.show(getFragmentManager(), "");
				} else {
					int arc;
					switch (lotteryResult) {
					case 0:
						// The fixed angles 36, 108, 180, 252 and 324 are 72 degrees apart, the
						// centres of five equal sectors; prize 0 rests at 252, prize 1 at 36,
						// prize 2 at 108, prize 3 at 324 and prize 4 at 180.
						arc = 252;
						startLottery(arc, 0);
						break;
					case 1:
						arc = 36;
						startLottery(arc, 1);
						break;
					case 2:
						arc = 108;
						startLottery(arc, 2);
						break;
					case 3:
						arc = 324;
						startLottery(arc, 3);
						break;
					case 4:
						arc = 180;
						startLottery(arc, 4);
						break;
					default:
						break;
					}
				}
			}
		}
		super.OnRequestComplete(requestID, object);
	}

	@SuppressLint("ValidFragment")
	public static class ResultAlert extends DialogFragment {
		private static final String RESULT_IMAGE_ID = "result_image_id";

		public ResultAlert() {
		}

		public ResultAlert(int imageId) {
			Bundle args = new Bundle();
			args.putInt(RESULT_IMAGE_ID, imageId);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(STYLE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			View v = inflater.inflate(R.layout.dialog_lottery_prize, null,
					false);
			ImageView resultImage = (ImageView) v
					.findViewById(R.id.lottery_prize_img);
			Button shareButton = (Button) v
					.findViewById(R.id.lottery_dialog_share_btn);
			// The empty constructor sets no arguments, so this line depends on the fragment having
			// been created through ResultAlert(int) or restored from it.
			resultImage.setImageResource(getArguments().getInt(RESULT_IMAGE_ID));
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((LotteryNewActivity) getActivity()).showShareBottomSheet();
				}
			});
			return v;
		}
	}

	public static class LimitAlert extends DialogFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(STYLE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable by back or outside touch; tapping the limit image is the only way to
			// close it.
			setCancelable(false);
			View v = inflater.inflate(R.layout.dialog_lottery_limit, null,
					false);
			ImageView limitImage = (ImageView) v
					.findViewById(R.id.lottery_limit_img);
			limitImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return v;
		}
	}

	public static class LotteryAgainAlert extends DialogFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(STYLE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable; closed only by tapping its image, like LimitAlert.
			setCancelable(false);
			View v = inflater.inflate(R.layout.dialog_lottery_again, null,
					false);
			ImageView limitImage = (ImageView) v
					.findViewById(R.id.lottery_again_img);
			limitImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return v;
		}
	}

	public static class RuleAlert extends DialogFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(STYLE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable; closed only by tapping the rule image, both on the first visit and
			// when opened from the rule button.
			setCancelable(false);
			View v = inflater.inflate(R.layout.dialog_lottery_rule, null, false);
			ImageView ruleImage = (ImageView) v.findViewById(R.id.lottery_rule_img);
			ruleImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return v;
		}
	}

	/**
	 * Uses the support fragment manager, unlike the alert dialogs, which use the framework one.
	 */
	private void showShareBottomSheet() {
		CommonShareBottomSheet shareBottomSheet = new CommonShareBottomSheet();
		shareBottomSheet.show(getSupportFragmentManager(),
				shareBottomSheet.getTag());
		// Ids 1 to 3 map to WeChat Moments, WeChat and Sina Weibo in setListener; the chat and
		// group entries get ids 4 and 5, which match no share case, and are hidden.
		shareBottomSheet.setWechatcircleListener(
				setListener(shareBottomSheet, 1), View.VISIBLE);
		shareBottomSheet.setWechatfriendListener(
				setListener(shareBottomSheet, 2), View.VISIBLE);
		shareBottomSheet
				.setSinaListener(setListener(shareBottomSheet, 3), View.VISIBLE);
		shareBottomSheet
				.setChatListener(setListener(shareBottomSheet, 4), View.GONE);
		shareBottomSheet
				.setGroupListener(setListener(shareBottomSheet, 5), View.GONE);
	}

	private android.view.View.OnClickListener setListener(
			final CommonShareBottomSheet shareBottomSheet,
			final int viewListenerId) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before sharing for every id, including those with no
				// share case.
				shareBottomSheet.dismiss();
				switch (viewListenerId) {
				case 1:
					showShare(WechatMoments.NAME);
					break;
				case 2:
					showShare(Wechat.NAME);
					break;
				case 3:
					showShare(SinaWeibo.NAME);
					break;
				}
				// The share is reported for every tapped entry, once the platform share has been
				// started and before the platform reports success, error or cancel.
				new PointService()
						.shareSuccess(
								((MedimageApplication) getApplicationContext())
										.getUser_2().getUuid(),
								LotteryNewActivity.this);

			}
		};
	}

	private void showShare(String platformName) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// The link is built per user from the uuid of the application's current user.
		String url = new PointService()
				.getLotteryShareUrl(((MedimageApplication) getApplicationContext())
						.getUser_2().getUuid());
		Platform platform = null;
		// Weibo has no separate link field here, so the URL goes into the post text; the two
		// WeChat targets get it through setUrl.
		if (platformName.equals(SinaWeibo.NAME)) {
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp.setImageData(bm);
			String newText = String.format("%s ( 通过 @%s 发布，详情%s )",
					getString(R.string.lottery_share_title),
					getString(R.string.sina_weibo_name), url);
			sp.setTitle(getString(R.string.lottery_share_title));
			sp.setText(newText);
		}
		if (platformName.equals(Wechat.NAME)) {
			platform = ShareSDK.getPlatform(Wechat.NAME);
			sp.setTitle(getString(R.string.lottery_share_title_wechat));
			sp.setText(getString(R.string.lottery_share_content_wechat));
			sp.setUrl(url);
			sp.setImageData(bm);
		}
		if (platformName.equals(WechatMoments.NAME)) {
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			sp.setTitle(getString(R.string.lottery_share_title));
			sp.setText(getString(R.string.sina_weibo_name));
			sp.setUrl(url);
			sp.setImageData(bm);
		}
		// platform stays null for a name other than the three handled above; the three callers
		// pass only these names.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> stringObjectHashMap) {
				// Only a completed share posts message 0; mHandler turns it into the success
				// toast, and errors and cancels stay silent.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(Platform platform, int i) {
			}
		});
		platform.share(sp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending share toast message and result dialog.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The callback toasts for every message it receives; the runnable posted by startLottery skips
	 * it, since a message carrying a Runnable is run directly. Returning false lets
	 * Handler.handleMessage also run, which a plain Handler leaves empty.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(
					MedimageApplication.getInstance().getApplicationContext(),
					"分享成功", Toast.LENGTH_SHORT).show();
			return false;
		}
	});
}
