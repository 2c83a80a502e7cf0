/*
 * Lists feeds in a pull-to-refresh grid for one source, chosen by the "from" extra. The source can
 * be feeds the current user or another user published or liked, the current user's favourites, or
 * feeds under a tag. initService sends the request for that source, and OnRequestComplete puts the
 * returned page into the adapter. Paging state lives in offset (how many items are loaded) and
 * time (the timestamp of the last item): pull-down resets both to start over, and pull-up reuses
 * them to fetch the next page.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MyContentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :我收藏的内容, 我赞过的, 我发布的页面
 */

public class MyContentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView>, OnRequestCompleteListener {
	private PullToRefreshGridView gridView;
	private List<FeedVO> list;
	private MyContentAdapter adapter;
	private LinearLayout backImageView,emptyLayout;
	private TextView titleTextView;
	private Intent intent;
	private int screenWidth;
	private String from;
	/**
	 * Paging cursor for the offset-based sources; 0 means start from the top.
	 */
	private int offset=0;
	/**
	 * Paging cursor for the tag source; null asks for the newest items.
	 */
	private String time = null;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycontent);
		/*
		 * 获取屏幕的像素
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Must run before the adapter is built, because it creates list, the list the adapter is
		// given, and sends the first request.
		initView();
		adapter = new MyContentAdapter(this, list, screenWidth);
		// BOTH enables pull-down refresh and pull-up load-more, which land in the two
		// OnRefreshListener2 callbacks below.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setPullToRefreshOverScrollEnabled(false);
		gridView.setOnRefreshListener(this);
		gridView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyContentActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyContentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		emptyLayout=(LinearLayout) findViewById(R.id.my_content_empty_layout);
		list = new ArrayList<FeedVO>();
		gridView = (PullToRefreshGridView) findViewById(R.id.mycontent_gridview);
		backImageView = (LinearLayout) findViewById(R.id.mycontent_back_ll);
		titleTextView = (TextView) findViewById(R.id.mycontent_title_txv);
		intent = getIntent();
		loadingDialog = new LoadingDialog(this);
		// Chooses the title and the request in initService, and is read again on every page load.
		from = intent.getStringExtra("from");
		// First page request, sent with offset 0 and time null.
		initService(offset,time);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Reuses the launching intent, so its extras, such as from and userUUID, travel to
				// DetailActivity along with feeduuid.
				intent.setClass(MyContentActivity.this, DetailActivity.class);
				intent.putExtra("feeduuid", list.get(i).getUuid());
				MobclickAgent.onEvent(MyContentActivity.this, "viewFeedDetail");
				startActivity(intent);
			}
		});

		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyContentActivity.this.finish();
			}
		});
	}

	/**
	 * 根据不同的上个页面进到当前页，设置标题名字和数据来源
	 */
	public void initService(int currentoffset,String time) {
		// Only mycollect shows the loading dialog on the first load, and a from value matching no
		// branch sends no request. Offset-based sources send currentoffset as a string, so 20
		// becomes "20".
		if (from.equals("myrelease")) {
			titleTextView.setText("我发布的内容");
			String userUUID = ((MedimageApplication) getApplication()).getUuid();
			new UserService().UserGetPubFeed(userUUID,currentoffset+"",this);
		}else if (from.equals("mycollect")) {
			titleTextView.setText("我收藏的内容");
			new UserService().UserFavFeed(currentoffset+"",this);
			loadingDialog.show();
		} else if (from.equals("myadmire")) {
			titleTextView.setText("我赞过的内容");
			String userUUID = ((MedimageApplication) getApplication()).getUuid();
			new UserService().UserGetZanFeed(userUUID,currentoffset+"",this);
		}else if (from.equals("TArelease")) {
			titleTextView.setText("TA发布的内容");
			String userUUID = intent.getStringExtra("userUUID");
			new UserService().UserGetPubFeed(userUUID,currentoffset+"",this);
		}else  if (from.equals("TAadmire")) {
			titleTextView.setText("TA赞过的内容");
			String userUUID = intent.getStringExtra("userUUID");
			new UserService().UserGetZanFeed(userUUID,currentoffset+"",this);
		}else if (from.equals("label")){
			int tagId = intent.getIntExtra("tagId", 1);
			titleTextView.setText(intent.getStringExtra("tagname"));
			// The tag feed pages by the time of the last item instead of by offset; tagId defaults
			// to 1 when the extra is missing.
			new FeedService().UserTagFeed(time,tagId+"",this);
		}
	}

	/**
	 * 实现下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resetting both cursors makes OnRequestComplete clear the old items before adding the
		// fresh page.
		offset=0;
		time=null;
		initService(offset,time);
		loadingDialog.show();
	}
	/**
	 * 实现上拉加载更多数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		initService(offset,time);
		loadingDialog.show();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// null, "-1" and "TimeOut" all mean the request failed, and the existing items are kept.
		if(object==null||"-1".equals(object)|| "TimeOut".equals(object)){
			Toast.makeText(this,"请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}else {
			// A reset cursor means this reply is a fresh first page, so the old rows are dropped;
			// otherwise the page is appended.
			if(time==null||offset==0)
				adapter.clearData();
			List<FeedVO> tempList = (List<FeedVO>) object;
			adapter.addDatas(tempList);
			// The empty-state view is shown only for favourites; other sources just show an empty
			// grid.
			if(adapter.getCount()==0&&from.equals("mycollect")){
				gridView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			// Example: a first page of 20 items into an empty list gives offset 20 and sets time
			// to the time of the 20th item, so the next pull-up asks from there. An empty page
			// leaves time unchanged.
			offset = list.size();
			int pos = tempList.size()-1;
			if(pos!=-1)
				time = String.valueOf(tempList.get(pos).getTime());
		}
		// Runs on both success and failure, so the refresh spinner and the dialog always close.
		gridView.onRefreshComplete();
		loadingDialog.dismiss();
	}
}
