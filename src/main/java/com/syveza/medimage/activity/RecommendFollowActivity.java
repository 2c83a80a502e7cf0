/*
 * Requests a list of recommended users in onCreate, lets the user tick some to follow, then moves
 * on to the home page. Tapping completed sends the ticked users' ids in one follow request. Either
 * the reply to that request or a tap on skip opens HomepageActivity and closes this screen. Back
 * must be pressed twice within two seconds to leave, which isFinish tracks and a task on timer
 * resets.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.RecommendUserAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendFollowActivity extends Activity implements OnRequestCompleteListener, View.OnClickListener {
	private ListViewForScrollView recommendLv;
	private Button completedBtn;
	private List<UserProfile> list;
	private RecommendUserAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * True during the two-second window after the first back press.
	 */
	private boolean isFinish = false;
	private Timer timer ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_user);
		TextView skipTv = (TextView) findViewById(R.id.recommend_skip_tv);
		completedBtn = (Button) findViewById(R.id.recommend_completed_btn);
		recommendLv = (ListViewForScrollView) findViewById(R.id.rec_user_listview);
		list = new ArrayList<UserProfile>();
		timer = new Timer();
		adapter = new RecommendUserAdapter(this, list);
		recommendLv.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		new CommonService().GetHotUsers(this);
		loadingDialog.show();
		skipTv.setOnClickListener(this);
		completedBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any pending reset task from running after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// The first press opens the window and schedules isFinish back to false after 2000
				// ms on the timer thread; a second press inside the window finishes the activity.
				if (!isFinish) {
					isFinish = true;
					Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							isFinish = false;
						}
					};
					timer.schedule(task, 2000);
				} else {
					finish();
				}
			}
		} else {
			// Keys other than back get the default handling, while back is always reported as
			// consumed.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The service signals failure with "-1" or "TimeOut", and the list stays as it is.
		if(object.equals("-1")||object.equals("TimeOut")) {
			loadingDialog.dismiss();
			Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}
		else if(requestID==CommonService.GETHOTUSERS){
			List<UserProfile> tempList = (List<UserProfile>) object;
			// Drops the signed-in user from the suggestions so they are not offered themselves.
			for(int i =0;i<tempList.size();i++){
				if(tempList.get(i).getUuid().equals(MedimageApplication.getInstance().getUuid()))
					tempList.remove(i);
			}
			adapter.addDatas(tempList);
			// The completed button and the item taps are only enabled once the list has arrived.
			completedBtn.setVisibility(View.VISIBLE);
			loadingDialog.dismiss();
			recommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(RecommendFollowActivity.this, OtherPersonCenterActivity.class);
					intent.putExtra("userUUID", list.get(i).getUuid());
					startActivity(intent);
					MobclickAgent.onEvent(RecommendFollowActivity.this,"viewUserProfile");
				}
			});
		}else if(requestID==UserService.FOLLOWUSERS_ID){
			loadingDialog.dismiss();
			// A follow reply that is not an error leads to the home page.
			Intent intent = new Intent(this,HomepageActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.recommend_skip_tv:
				Intent intent = new Intent(this,HomepageActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.recommend_completed_btn:
				loadingDialog.show();
				// checkedMap keys are row positions in the adapter's data, and its values say
				// whether each row is ticked. For example, {0=true, 2=false, 3=true} collects the
				// ids of rows 0 and 3.
				Map<Integer, Boolean> checkedMap = adapter.getCheckedMap();
				List<String> uuidList = new ArrayList<String>();
				List<UserProfile> profileList = new ArrayList<UserProfile>();
				profileList = adapter.getData();
				for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
					if (entry.getValue()) {
						uuidList.add(profileList.get(entry.getKey()).getUuid());
					}
				}
				// With nothing ticked, the dialog closes and the screen stays open without sending
				// a request.
				if (uuidList == null || uuidList.size() == 0) {
					loadingDialog.dismiss();
				} else {
					new UserService().FollowUsers(uuidList.toArray(new String[uuidList.size()]), this);
				}
				break;
		}
	}
}
