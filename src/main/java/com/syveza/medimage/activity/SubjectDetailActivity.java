/*
 * Shows one topic post and its comments. onCreate requests the detail using the "feedUuid" extra,
 * and OnRequestComplete fills a header view with the author, text, first image and counts, then
 * replaces the comment list with the comments bundled in that detail. Later pages come from
 * offset, which each detail or page reply sets to the number of comments loaded. They are fetched
 * through the adapter's load-more callback or a matching SubjectCommentEvent. Like, comment,
 * share, delete and report actions call SubjectService with this activity as listener, so each
 * reply returns to OnRequestComplete and is dispatched by its request id.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.SubCommentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.SubjectFeedImage;
import com.syveza.medimage.bean.vo.SubjectFeedCommentVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.event.SendSubjectEvent;
import com.syveza.medimage.event.SubjectCommentEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.Dp2PxUtil;
import com.syveza.medimage.view.MyRecyclerView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//普通话题详情
public class SubjectDetailActivity extends BaseActivity implements
		OnRequestCompleteListener, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Null until the first detail reply arrives; the like, share, more and author click paths all
	 * dereference it, so they rely on that reply having come in.
	 */
	private SubjectFeedVO subjectFeedVO;

	@Bind(R.id.subject_comment_recyclerview)
	MyRecyclerView subjectCommentRecyclerview;
	@Bind(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.toolbar_shadow)
	View toolbarShadow;

	/**
	 * Lives inside the header view; shown when the detail reports no comments and hidden once any
	 * comment arrives.
	 */
	private LinearLayout emptyLayout;
	private SubCommentAdapter commentAdapter;
	/**
	 * Passed to the adapter's constructor; the item click and long-click handlers index it by the
	 * clicked position.
	 */
	private List<SubjectFeedCommentVO> mDatas;
	private View headView;

	// 请求更多评论的offset
	private int offset = 0;
	// 标识是否滚动到底部
	private boolean isScrollToBottom = false;
	// 标识是否需要滑动到评论位置
	private boolean scrollToComment = false;
	/**
	 * Read from the "jumpToComment" extra; when the detail has no comments it opens the reply
	 * screen once, after a delay, and is then cleared so later refreshes do not repeat it.
	 */
	private boolean jumpToComment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_detail);
		ButterKnife.bind(this);
		// Each new instance takes a new token. ResponseActivity receives it as "EventBusCount",
		// and a SubjectCommentEvent is handled only when its message equals this screen's token.
		sendCommentCount++;
		ownSendCommentCount = sendCommentCount;
		// Registration lets onEventMainThread receive SubjectCommentEvent; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		initView();

		// The detail request goes out before the two scroll flags are read; both flags are only
		// consulted inside the detail reply handler.
		getDetail();
		scrollToComment = getIntent().getBooleanExtra("ScrollToComment", false);
		jumpToComment = getIntent().getBooleanExtra("jumpToComment", false);
	}

	/**
	 * The reply arrives in OnRequestComplete under NEWFEEDDETAIL_ID and rebuilds both the header
	 * and the first page of comments.
	 */
	private void getDetail() {
		new SubjectService().NewSubjectFeedDetail(
				getIntent().getStringExtra("feedUuid"), this);

	}

	/**
	 * Of these, likeImg and the bottom-bar and toolbar controls come from the activity layout; the
	 * other image and text views belong to the inflated header.
	 */
	private RelativeLayout shareBtn, commentRl, likeRl, moreLayout;
	private ImageView likeImg, authImg;
	private SimpleDraweeView contentImg, headerImg, expressImg;
	private TextView nameTv, timeTv, likeCountTv, contentTv, commentCountTV;

	private BottomSheetLayout bottomSheetLayout;
	/**
	 * Holds the URL of the first image only and is passed to WatchImageActivity; it stays null
	 * when the post has no images.
	 */
	private String subjectUrls;

	private void initView() {
		toolbar.setTitle("话题详情");
		toolbar.setTitleTextColor(getResources().getColor(
				R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		// Below API 21 there is no elevation shadow, so a separate shadow view is shown instead.
		if (Build.VERSION.SDK_INT < 21) {
			toolbarShadow.setVisibility(View.VISIBLE);
		}
		mDatas = new ArrayList<>();
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置adapter
		commentAdapter = new SubCommentAdapter(mDatas);
		commentAdapter.openLoadAnimation();
		subjectCommentRecyclerview
				.setLayoutManager(new LinearLayoutManager(this,
						LinearLayoutManager.VERTICAL, false));
		subjectCommentRecyclerview.setHasFixedSize(false);
		// 自动上拉加载
		View footer = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.load_more, null);
		commentAdapter.setLoadingView(footer);
		commentAdapter.openLoadMore(1, true);
		commentAdapter
				.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						// offset is 0 before the first detail reply, right after a refresh, and
						// after a detail with no comments, so no page request is sent in those
						// states.
						if (offset != 0) {
							getData();
						}
					}
				});
		// 初始化HeaderView
		headView = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.subjectdetail_head, null);
		// These lookups go through headView, not the activity, because the header is not part of
		// the activity layout; the bottom-bar views further down are looked up in the activity.
		emptyLayout = (LinearLayout) headView
				.findViewById(R.id.header_empty_layout);
		headerImg = (SimpleDraweeView) headView
				.findViewById(R.id.header_head_img);
		expressImg = (SimpleDraweeView) headView
				.findViewById(R.id.header_express_img);
		authImg = (ImageView) headView.findViewById(R.id.subject_user_auth_img);
		expressImg.setOnClickListener(this);
		headerImg.setOnClickListener(this);
		contentImg = (SimpleDraweeView) headView
				.findViewById(R.id.header_content_img);
		contentImg.setOnClickListener(this);
		nameTv = (TextView) headView.findViewById(R.id.header_name);
		nameTv.setOnClickListener(this);
		timeTv = (TextView) headView.findViewById(R.id.header_time);
		likeCountTv = (TextView) headView.findViewById(R.id.header_like_count);
		contentTv = (TextView) headView.findViewById(R.id.header_content);
		commentCountTV = (TextView) headView
				.findViewById(R.id.header_commentcount_tv);
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.articledetail_bottomsheet);
		likeImg = (ImageView) findViewById(R.id.subject_detail_like_img);
		commentRl = (RelativeLayout) findViewById(R.id.subject_detail_comment_rl);
		commentRl.setOnClickListener(this);
		likeRl = (RelativeLayout) findViewById(R.id.subject_detail_like_rl);
		likeRl.setOnClickListener(this);
		moreLayout = (RelativeLayout) findViewById(R.id.subject_detail_top_morebtn);
		moreLayout.setOnClickListener(this);
		shareBtn = (RelativeLayout) findViewById(R.id.subject_detail_share);
		shareBtn.setOnClickListener(this);
		// 添加headView
		commentAdapter.addHeaderView(headView);
		// Inflating with a null parent leaves the header without layout params, so they are set
		// here to fill the row width and wrap the height.
		headView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 添加数据源
		subjectCommentRecyclerview.setAdapter(commentAdapter);
		// regiest回复评论的点击事件
		commentAdapter
				.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Clicking someone else's comment opens the reply screen with that
						// commenter's nickname and this screen's token; clicking one's own comment
						// does nothing.
						if (!((MedimageApplication) getApplication())
								.getUser_2()
								.getUuid()
								.equals(mDatas.get(position).getUser().getUuid())) {
							Intent intent = new Intent(
									SubjectDetailActivity.this,
									ResponseActivity.class);
							intent.putExtra("feedUuid",
									getIntent().getStringExtra("feedUuid"));
							intent.putExtra("nickname", mDatas.get(position)
									.getUser().getNickname());
							intent.putExtra("EventBusCount", ownSendCommentCount);
							intent.putExtra("isSubject", true);
							startActivity(intent);
						}
					}
				});
		// regiest delete
		commentAdapter
				.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
					@Override
					public boolean onItemLongClick(View view,
							final int position) {
						// Only the author of a comment gets the delete dialog; the server's answer
						// returns under DELETECOMMENT_ID.
						if (mDatas.get(position).getUser().getUuid()
								.equals(MedimageApplication.getInstance().getUuid())) {
							final AlertDialog alertDialog = new AlertDialog.Builder(
									SubjectDetailActivity.this).create();
							// show() has to run first: AlertDialog installs its own layout when it
							// is first shown, which would replace a content view set earlier.
							alertDialog.show();
							alertDialog.getWindow().setContentView(
									R.layout.alert_delete_comment);
							TextView textView = (TextView) alertDialog
									.getWindow().findViewById(R.id.item_delete_tv);
							textView.setText("删除评论");
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									new SubjectService()
											.DeleteSubjectComment(
													getIntent()
															.getStringExtra(
																	"feedUuid"),
													mDatas.get(position)
															.getUuid(),
													SubjectDetailActivity.this);
								}
							});
						}
						return false;
					}
				});

	}

	/**
	 * Static, so it is shared by every open detail screen. Every onCreate increments it and keeps
	 * its value as the screen's own token, so only the screen that sent a comment matches its event.
	 */
	public static  int sendCommentCount = 0;
	/**
	 * Passed as "EventBusCount" on all three paths that start ResponseActivity: item click, the
	 * delayed jump, and the comment button.
	 */
	private int ownSendCommentCount;
	private static final int JUMPTOCOMMENT = 0;
	private static final int SHARE = 1;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * onDestroy removes any that are still pending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JUMPTOCOMMENT:
				Intent intent = new Intent(SubjectDetailActivity.this,
						ResponseActivity.class);
				// Uses the loaded post's uuid rather than the "feedUuid" extra and sends no
				// nickname, unlike the item-click path.
				intent.putExtra("feedUuid", subjectFeedVO.getUuid());
				intent.putExtra("EventBusCount", ownSendCommentCount);
				intent.putExtra("isSubject", true);
				startActivity(intent);
				break;
			case SHARE:
				Toast.makeText(
						MedimageApplication.getInstance()
								.getApplicationContext(), "分享成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 刷新时请求网络并重置offset
	 */
	@Override
	public void onRefresh() {
		isScrollToBottom = false;
		// Clearing isScrollToBottom keeps a scroll requested by an earlier comment event from
		// firing on the refreshed list.
		offset = 0;
		getDetail();// 不单独请求评论列表，详情中已包含评论
	}

	/**
	 * offset is sent as a string; for example, with 20 comments loaded the request asks from 20,
	 * and the reply under NEWSUBJECTUSER_ID appends the page and moves offset to the new count.
	 */
	private void getData() {
		new SubjectService().NewQuerySubjectFeedComment(getIntent()
				.getStringExtra("feedUuid"), offset + "", this);
	}

	/**
	 * 监听commentCount，滚动到底部评论位置
	 * 
	 * @param event
	 */
	public void onEventMainThread(SubjectCommentEvent event) {
		// Only the screen whose token matches reacts: it flags a scroll, and the next page reply
		// then scrolls to the end of the list.
		if (event.getMsg() == ownSendCommentCount) {
			isScrollToBottom = true;
			getData();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow enabled in initView arrives here and simply closes the screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_back_img:
			finish();
			break;

		// The sheet view is inflated fresh on each tap and wired in initBottomAction, so its two
		// buttons call back into this same method.
		case R.id.subject_detail_top_morebtn:
			View bottomAction = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.bottom_save_cancle_layout,
							bottomSheetLayout, false);
			initBottomAction(bottomAction);
			bottomSheetLayout.showWithSheetView(bottomAction);
			break;
			
		case R.id.subject_detail_like_rl:
			// The like state and count change locally before any server reply; for example, a
			// count of 5 becomes 4 on unlike or 6 on like.
			if (subjectFeedVO.isLike()) {
				new SubjectService().SubjectFeedUnlike(subjectFeedVO.getUuid(),
						this);
				subjectFeedVO.setLike(false);
				subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() - 1);
				likeCountTv.setText("" + subjectFeedVO.getLikeCount());
				likeImg.setImageResource(R.drawable.like_new_icon);
			} else {
				new SubjectService().SubjectFeedLike(subjectFeedVO.getUuid(),
						this);
				subjectFeedVO.setLike(true);
				subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() + 1);
				likeCountTv.setText("" + subjectFeedVO.getLikeCount());
				likeImg.setImageResource(R.drawable.like_new_highlight_icon);
				AnimationUtils.setScaleAnimation(likeImg);
			}
			break;
		case R.id.subject_detail_comment_rl:
			// 页面跳转
			Intent commentIntent = new Intent(this, ResponseActivity.class);
			commentIntent.putExtra("feedUuid",
					getIntent().getStringExtra("feedUuid"));
			commentIntent.putExtra("EventBusCount", ownSendCommentCount);
			commentIntent.putExtra("isSubject", true);
			startActivity(commentIntent);
			break;
		case R.id.subject_detail_share:

			ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
			Bundle bundle = new Bundle();
			// The post is wrapped with PG.convertParcelable so it can travel in the fragment
			// arguments; the type and listener numbers are handed to ShareBottomSheet as they are.
			bundle.putParcelable("subjectvo", PG.convertParcelable(subjectFeedVO));
			bundle.putInt("type", 7);
			shareBottomSheet.setArguments(bundle);
			shareBottomSheet.show(getSupportFragmentManager(),
					shareBottomSheet.getTag());
			shareBottomSheet.setGroupListener(8);
			shareBottomSheet.setChatListener(8);
			break;
		case R.id.bottom_save_btn:
			// For one's own post this sends a delete, whose FEEDDELETE_ID reply closes the screen;
			// otherwise it sends a report, and the confirmation toast shows without waiting for a
			// reply.
			if (subjectFeedVO
					.getUser()
					.getUuid()
					.equals(MedimageApplication.getInstance().getUuid())) {
				new SubjectService().SubjectFeedDelete(subjectFeedVO.getUuid(),
						this);
			} else {
				// report
				new SubjectService().SubjectFeedRepot(subjectFeedVO.getUuid(),
						this);
				Toast.makeText(this, "您的举报已提交，我们会尽快核实", Toast.LENGTH_SHORT)
						.show();
			}
			bottomSheetLayout.dismissSheet();

			break;

		case R.id.bottom_cancel_btn:
			bottomSheetLayout.dismissSheet();
			break;
		case R.id.header_head_img:
		case R.id.header_name:
			Intent intent = new Intent();
			String tempuserid = ((MedimageApplication) getApplication())
					.getUser_2().getUuid();
			// A type-1 post by someone else opens that user's profile and logs "viewUserProfile";
			// one's own post opens the profile without the event; another user's post of any other
			// type does nothing.
			if (subjectFeedVO.getType().equals((byte) 1)
					&& !subjectFeedVO.getUserUuid().equals(tempuserid)) {
				intent.setClass(this, ProfileActivity.class);
				intent.putExtra("userUUID", subjectFeedVO.getUser().getUuid());
				startActivity(intent);
				MobclickAgent.onEvent(this, "viewUserProfile");
			} else if (subjectFeedVO.getUserUuid().equals(tempuserid)) {
				intent.setClass(this, ProfileActivity.class);
				intent.putExtra("userUUID", subjectFeedVO.getUser().getUuid());
				startActivity(intent);

			}

			break;
		case R.id.header_content_img:
		case R.id.header_express_img:
			// Both images open the viewer at index 0 with the single subjectUrls string.
			Intent intent1=new Intent(this,WatchImageActivity.class);
			intent1.putExtra("index",0);
			intent1.putExtra("isSubject",true);
			intent1.putExtra("subjectUrls", subjectUrls);
			startActivity(intent1);
			overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);

			break;
		}
	}

	private void initBottomAction(View view) {
		TextView actionTv = (TextView) view.findViewById(R.id.bottom_save_btn);
		// One button id acts as delete for the post's author and as report for everyone else;
		// onClick repeats this same author check to pick the request.
		if (subjectFeedVO
				.getUser()
				.getUuid()
				.equals(MedimageApplication.getInstance().getUuid())) {
			actionTv.setText("删除");
		} else {
			actionTv.setText("举报");
		}
		actionTv.setOnClickListener(this);

		TextView cancelTv = (TextView) view.findViewById(R.id.bottom_cancel_btn);
		cancelTv.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
		// Drops a pending delayed JUMPTOCOMMENT so ResponseActivity is not started after this
		// screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Every reply, whatever its request id, stops the pull-to-refresh spinner.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// The "-1" and "TimeOut" checks run before the request id is looked at, so they apply to
		// every kind of reply; "-1" closes the screen.
		if ("-1".equals(object)) {// 获取详情时返回值
			Toast.makeText(this, "此条信息已经被删除", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if ("TimeOut".equals(object)) {
			Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestID.equals(SubjectService.NEWFEEDDETAIL_ID)) {// 获取话题详情
			subjectFeedVO = (SubjectFeedVO) object;
			// Text is set only when non-empty, so an empty content leaves whatever the header
			// already showed.
			if (subjectFeedVO.getContent() != null
					&& !subjectFeedVO.getContent().equals("")) {
				contentTv.setText(subjectFeedVO.getContent());
			}
			timeTv.setText(subjectFeedVO.getTimeText());
			likeCountTv.setText("" + subjectFeedVO.getLikeCount());
			commentCountTV.setText("" + subjectFeedVO.getCommentCount());
			headerImg.setImageURI(Uri
					.parse(subjectFeedVO.getUser().getImageUrl()));
			// 实名认证
			if (subjectFeedVO.getUser().getAnthenticate().equals((byte) 1)
					&& subjectFeedVO.getType().equals((byte) 1)) {

				// Role 1 or 5 shows the doctor icon, 6 the nurse icon, and any other role the
				// student icon; the badge appears only for an authenticated user on a type-1 post.
				if (subjectFeedVO.getUser().getRole()
						.byteValue() == 1
						|| subjectFeedVO.getUser().getRole()
								.byteValue() == 5) {
					authImg.setImageResource(R.drawable.verify_doctor_icon_s);
				} else if (subjectFeedVO.getUser().getRole().byteValue() == 6) {
					authImg.setImageResource(R.drawable.verify_nurse_icon_s);
				} else {
					authImg.setImageResource(R.drawable.verify_student_icon_s);
				}
				authImg.setVisibility(View.VISIBLE);
			} else {
				authImg.setVisibility(View.GONE);
			}
			if (subjectFeedVO.getImages() != null
					&& subjectFeedVO.getImages().size() > 0) {
				// Only the first image is used: image type 1 goes to expressImg at its own size,
				// and any other type goes to contentImg.
				subjectUrls = subjectFeedVO.getImages().get(0).getImage();
				if (subjectFeedVO.getImages().get(0).getType().byteValue() == 1) {
					contentImg.setVisibility(View.GONE);
					expressImg.setVisibility(View.VISIBLE);
					expressImg.setImageURI(Uri.parse(subjectFeedVO.getImages()
							.get(0).getImage()));
				} else {
					expressImg.setVisibility(View.GONE);
					contentImg.setVisibility(View.VISIBLE);
					// 重新设置imageview 高度
					int width = MedimageApplication.mWidth
							- Dp2PxUtil.dip2px(this, 72);
					ViewGroup.LayoutParams params = contentImg
							.getLayoutParams();
					params.height = width;
					contentImg.setLayoutParams(params);

					contentImg.setImageURI(Uri.parse(subjectFeedVO.getImages()
							.get(0).getImage()
							+ "/320.jpg"));
				}
			} else {
				contentImg.setVisibility(View.GONE);
			}

			if (subjectFeedVO.isLike()) {
				likeImg.setImageResource(R.drawable.like_new_highlight_icon);
			} else {
				likeImg.setImageResource(R.drawable.like_new_icon);
			}

			// Type 1 shows the user's nickname; any other type shows an anonymous label in the
			// same colour.
			if (subjectFeedVO.getType().equals((byte) 1)) {// 如果是注册用户
				nameTv.setText("" + subjectFeedVO.getUser().getNickname());
				nameTv.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.navigation_bg));
			} else {
				nameTv.setText("匿名用户");
				nameTv.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.navigation_bg));
			}
			// With no comments the list is emptied and load-more is closed. Otherwise the comments
			// bundled in the detail replace the list, so a refresh or reload always starts again
			// from the first page.
			if (subjectFeedVO.getCommentCount() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				commentAdapter.getData().clear();
				commentAdapter.notifyDataChangedAfterLoadMore(false);
				if (jumpToComment) {
					jumpToComment = false;
					// Delayed by 400 ms before the reply screen opens; onDestroy removes the
					// message if the screen closes first.
					mHandler.sendEmptyMessageDelayed(JUMPTOCOMMENT, 400);
				}
			} else {
				emptyLayout.setVisibility(View.GONE);
				commentAdapter.getData().clear();
				commentAdapter.notifyDataChangedAfterLoadMore(
						subjectFeedVO.getComments(), true);
				// The header sits at adapter index 0, so passing the data size n targets the last
				// comment.
				if (isScrollToBottom) {
					subjectCommentRecyclerview
							.scrollVerticallyToPosition(commentAdapter.getData()
									.size());
				}
				// Index 1 is the first comment after the header; the flag is cleared so later
				// refreshes do not scroll again.
				if (scrollToComment) {
					subjectCommentRecyclerview.scrollVerticallyToPosition(1);
					scrollToComment = false;
				}
			}

			// offset becomes the number of comments now held, which is where the next page starts,
			// or 0 when there are none.
			offset = commentAdapter.getData().size();

		} else if (requestID.equals(SubjectService.NEWSUBJECTUSER_ID)) {// 获取更多评论

			List<SubjectFeedCommentVO> list = (List<SubjectFeedCommentVO>) object;
			// An empty page closes load-more; isScrollToBottom is only reset when a non-empty page
			// arrives.
			if (list.size() < 1) {
				commentAdapter.notifyDataChangedAfterLoadMore(false);
			} else {
				emptyLayout.setVisibility(View.GONE);
				commentAdapter.notifyDataChangedAfterLoadMore(list, true);
				if (isScrollToBottom) {
					subjectCommentRecyclerview
							.scrollVerticallyToPosition(commentAdapter.getData()
									.size());
				}
				isScrollToBottom = false;
			}
			// For example, 10 comments plus an appended page of 10 make offset 20.
			offset = commentAdapter.getData().size();

		} else if (requestID.equals(SubjectService.NEWFEEDCOMMENT_ID)) {// 评论
			// A posted comment reloads the whole detail instead of appending, so the count and the
			// list are refreshed together.
			mDatas.clear();
			getDetail();
		} else if (requestID.equals(SubjectService.DELETECOMMENT_ID)) {
			// Only a reply of "1" counts as a successful delete and triggers a reload; anything
			// else, including null, shows a failure toast.
			if (object != null && object.toString().equals("1")) {
				mDatas.clear();
				getDetail();
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestID == SubjectService.FEEDDELETE_ID) {
			// Posts a SendSubjectEvent with the value 100 to EventBus subscribers before this
			// screen closes.
			EventBus.getDefault().post(new SendSubjectEvent(100));
			finish();
		} else if (requestID == SubjectService.SUBJECTREPORT_ID) {
			Log.e("SUBJECTREPORT_ID", "success");

		}
	}
}
