/*
 * Runs a group chat screen on the Easemob SDK. onCreate calls initView, which reads groupId,
 * groupName and groupUUID from the intent and wires the input, emotion panel and
 * pull-to-load-older listeners; it then calls setUpView, which opens the local conversation and
 * asks for the member list. The message adapter exists only after that list arrives, from
 * GroupService or the local user table, in onListViewCreation, so refresh helpers check it for
 * null. Each text, card, emotion or picture send builds a group EMMessage with sender attributes
 * and a push title, appends it to the conversation and refreshes the list. SDK events (registered
 * in onResume, dropped in onStop) and group removal callbacks reach the views through mHandler.
 */
package com.syveza.medimage.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseFragmentActivity;
import com.syveza.medimage.adapter.TestFragmentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.EmotionGroupVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.chat.HXSDKHelper;
import com.syveza.medimage.chat.activity.ChatSelectPicActivity;
import com.syveza.medimage.chat.adapter.GroupMessageAdapter;
import com.syveza.medimage.chat.model.GroupRemoveListener;
import com.syveza.medimage.chat.widget.PasteEditText;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.greendao.entity.UserDao;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.StringUtils;
import com.syveza.medimage.utils.WeakHandler;
import com.syveza.medimage.view.FlowLayout;
import com.syveza.medimage.view.indicator.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
@SuppressLint("NewApi")
public class GroupChatActivity extends BaseFragmentActivity implements
		View.OnClickListener, EMEventListener, OnRequestCompleteListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * Prefix that marks clipboard text as an image path; the REQUEST_CODE_COPY_AND_PASTE branch
	 * strips it and sends the remaining path as a picture.
	 */
	public static final String COPY_IMAGE = "EASEMOBIMG";
	private static final String TAG = "GroupChatActivity";
	/**
	 * Request codes matched in onActivityResult; this class itself starts activities with
	 * REQUEST_CODE_AT, REQUEST_CODE_CHATCAMERA, REQUEST_CODE_SHOW_GROUP and REQUEST_CODE_LOCAL.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_AT = 98;
	public static final int REQUEST_CODE_CHATCAMERA = 99;
	/**
	 * what codes for mHandler: REFRESH_ADAPTER redraws in place, REFRESH_ADAPTER_LAST also moves
	 * to the newest row. They share one switch with GROUP_OUT_CODE (3) and GROUP_REMOVED_CODE (4),
	 * so all four values must stay distinct.
	 */
	private static final int REFRESH_ADAPTER = 1;
	private static final int REFRESH_ADAPTER_LAST = 2;

	private static final int REQUEST_CODE_SHOW_GROUP = 100;

	/**
	 * Result codes for REQUEST_CODE_CONTEXT_MENU; onActivityResult acts only on RESULT_CODE_COPY
	 * and RESULT_CODE_DELETE.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_OPEN = 4; // 打开图片
	public static final int RESULT_CODE_EXIT_GROUP = 7;

	/**
	 * Set in setUpView and used by hideKeyboard.
	 */
	private InputMethodManager manager;

	private GroupListener groupListener;

	private Button btnMore;

	private LinearLayout btnContainer;

	/**
	 * The local group conversation for groupId, fetched in onConversationInit; pull-to-refresh
	 * pages older messages into it and every send method except sendCMD appends to it.
	 */
	private EMConversation conversation;

	public EMGroup group;

	private ListView listView;

	/**
	 * Null until onListViewCreation runs. refreshUI, refreshUIWithNewMessage, refreshSelectLast
	 * and onResume test for null, but sendGroupCard, sendTagCard, sendTopic, sendMedExam and
	 * several onActivityResult branches call it directly and so need the member list to have
	 * loaded.
	 */
	private GroupMessageAdapter adapter;

	private File cameraFile;
	/**
	 * Static handle to the running screen; set in onCreate and cleared to null in onDestroy.
	 */
	static public GroupChatActivity activityInstance = null;

	private LinearLayout edittext_layout;
	private View buttonSend;

	private ProgressBar loadmorePB;
	private boolean isloading;

	private View moreLayout;

	/**
	 * Text clipboard used to copy a message body and to read a pasted image path.
	 */
	private ClipboardManager clipboard;
	private RelativeLayout viewGroupLayout;
	public String playMsgId;
	private String groupName;
	private String groupId;
	private PasteEditText mEditTextContent;

	private ImageView bellImg;

	private static final int GROUP_OUT_CODE = 3;

	private static final int GROUP_REMOVED_CODE = 4;
	private SwipeRefreshLayout swipeRefreshLayout;

	private final int pagesize = 20;
	private boolean haveMoreData = true;
	/**
	 * True while a shared item named by the intent's "extra" flag is still pending. Every card
	 * sender and the case panel's clear button reset it, after which the send button sends plain
	 * text.
	 */
	private Boolean extraFlag = false;
	private RadioButton emotionBtn;
	/**
	 * The intent's "type" extra, one of CASETYPE through MEDICAL_TYPE, or 0 when absent.
	 */
	private int messageType = 0;
	/**
	 * Group uuid used by the @ member picker, ShowGroupActivity and SendAtMessage; when the intent
	 * gives none, the GETGROUPUUID_ID response fills it in.
	 */
	private String groupuuid = null;

	/**
	 * Values of the intent's "type" extra. CASETYPE shows a preview panel and waits for a tap; the
	 * other four are sent as soon as the list is built.
	 */
	private static final int CASETYPE = 1;
	private static final int TOPICTYPE = 2;
	private static final int GROUPTYPE = 3;
	private static final int TAGTYPE = 4;
	private static final int MEDICAL_TYPE = 5;

	/**
	 * Unread count taken before markAllMessagesAsRead; drives the unread banner, its jump target
	 * and ListScrollListener.
	 */
	private int unreadCount = 0;
	private int unreadPosition = 0;
	private LinearLayout chatCaseLayout;
	private RelativeLayout viewUnreadLayout;
	private TextView unreadTv;
	private LinearLayout bottomChatLayout;
	private LinearLayout emotionLayout;

	/**
	 * Text last written back by the @ highlighting pass. onTextChanged skips highlighting when the
	 * text equals it, so the setText in the posted runnable causes at most one further pass
	 * instead of a loop.
	 */
	private String chageString = "";
	/**
	 * Text before the current edit, saved in beforeTextChanged; onTextChanged compares lengths so
	 * that only insertions can open the member picker.
	 */
	private String beforeString="";

	private TextView blackedTv;

	private int position;

	/**
	 * Not assigned in this class; resendMessage reads it as the conversation index to reset.
	 */
	public static int resendPos;

	/**
	 * Lets onEvent and GroupListener act on views through this handler; it is built while the
	 * activity is constructed, so it uses the main thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_ADAPTER:
				adapter.refresh();

				break;
			case REFRESH_ADAPTER_LAST:
				adapter.refreshSelectLast();

				break;
			case GROUP_OUT_CODE:
				String stringOut = "您被移出该小组了";
				// GroupListener stores groupOutId before posting, and the check ignores removals
				// from other groups, so only this group's event shows the toast and closes the
				// screen.
				if (groupId.equals(groupOutId)) {
					Toast.makeText(GroupChatActivity.this, stringOut,
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case GROUP_REMOVED_CODE:
				String stringRemove = "该小组已被解散";
				if (groupId.equals(groupOutId)) {
					Toast.makeText(GroupChatActivity.this, stringRemove,
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Matches a string made wholly of CJK ideographs from the two ranges given; getInputLength
	 * applies it to one character at a time.
	 */
	private String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	/**
	 * Compiled once and reused for every character that getInputLength checks.
	 */
	private Pattern pattern = Pattern.compile(forbidden);
	/**
	 * False while the emotion panel is open; onKeyDown then closes the panel instead of leaving
	 * the screen.
	 */
	private boolean isFinish = true;
	/**
	 * Group id from the latest GroupListener callback, compared with groupId in mHandler.
	 */
	private String groupOutId = "";
	private boolean isScroll = false;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_chat);
		CardView cardView = (CardView) findViewById(R.id.card_view);
		// Below API 21 the card gets bottom shadow padding of 1.5 times mDensity, e.g. 3 px when
		// mDensity is 2.0.
		if (Build.VERSION.SDK_INT < 21) {
			cardView.setShadowPadding(0, 0, 0,
					(int) (1.5 * MedimageApplication.mDensity));
		}

		activityInstance = this;
		// initView must run first: it reads groupId from the intent and finds viewUnreadLayout and
		// unreadTv, which setUpView's onConversationInit and getDataFromServer use.
		initView();
		setUpView();

	}

	/**
	 * Finds views, reads the intent's ids and installs the listeners that switch between keyboard,
	 * emotion panel, more panel and send button, open the @ picker and page older messages on
	 * pull-down.
	 */
	protected void initView() {
		blackedTv = (TextView) findViewById(R.id.chat_group_black_tv);
		bottomChatLayout = (LinearLayout) findViewById(R.id.bar_bottom);
		viewUnreadLayout = (RelativeLayout) findViewById(R.id.group_chat_up_layout);
		unreadTv = (TextView) findViewById(R.id.group_chat_unread_up_tv);
		chatCaseLayout = (LinearLayout) findViewById(R.id.chat_group_case_layout);
		TextView sendCaseTv = (TextView) findViewById(R.id.chat_case_sendtv);
		sendCaseTv.setOnClickListener(this);
		bellImg = (ImageView) findViewById(R.id.group_chat_bell_img);
		ImageView atImg = (ImageView) findViewById(R.id.group_at_img);
		// getStringExtra gives null for a missing key, so groupId or groupName can stay null past
		// this block.
		try {
			groupId = getIntent().getStringExtra("groupId");
			groupName = getIntent().getStringExtra("groupName");
		} catch (Exception e) {
			Log.e("groupid or groupname", "-----getintent-null");
		}
		// With no "groupUUID" extra, groupuuid is null, Log.e then throws on the null message, and
		// the catch keeps groupuuid null for OnRequestComplete to fill in.
		try {
			groupuuid = getIntent().getStringExtra("groupUUID");
			Log.e("groupuuid", groupuuid);
		} catch (Exception e) {
			groupuuid = null;
			Log.e("groupuuid", "-----getintent-null");
		}
		ImageView backImg = (ImageView) findViewById(R.id.chat_group_back_img);
		atImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.chat_group_list);
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		edittext_layout = (LinearLayout) findViewById(R.id.edittext_layout);
		buttonSend = findViewById(R.id.chat_group_tv_send);
		buttonSend.setOnClickListener(this);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		btnMore = (Button) findViewById(R.id.btn_more);
		moreLayout = findViewById(R.id.more);
		viewGroupLayout = (RelativeLayout) findViewById(R.id.chat_group_top_morebtn);
		viewGroupLayout.setOnClickListener(this);
		emotionLayout = (LinearLayout) findViewById(R.id.group_emotion_layout);
		// Panel height is half of mHeight minus 150 times mDensity, e.g. (1920 − 150 × 3) / 2 =
		// 735 px when mHeight is 1920 and mDensity is 3.
		emotionLayout.getLayoutParams().height = (int) ((MedimageApplication.mHeight - 150
				* MedimageApplication.mDensity) / 2);
		emotionBtn = (RadioButton) findViewById(R.id.group_expression_btn);
		initEmotions();
		// On every layout pass, getKeyboardHeight samples the window's visible frame into
		// mVisibleHeight.
		emotionLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						getKeyboardHeight(emotionLayout);
					}
				});

		// Starts unchecked with the panel closed. Checking it hides the more panel and keyboard,
		// shows the emotions and sets isFinish false; unchecking reverses both.
		emotionBtn.setChecked(false);
		emotionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					moreLayout.setVisibility(View.GONE);
					hideKeyboard();
					emotionLayout.setVisibility(View.VISIBLE);
					isFinish = false;
				} else {
					emotionLayout.setVisibility(View.GONE);
					isFinish = true;

				}
			}
		});
		edittext_layout.requestFocus();
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// Tapping the box closes the more panel, buttons and emotions so the keyboard is the only
		// input area shown.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreLayout.setVisibility(View.GONE);
				emotionBtn.setChecked(false);
				btnContainer.setVisibility(View.GONE);
			}
		});

		// 监听文字框
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("onTextChanged", s.toString());
				// Any text swaps the more button for the send button; an empty box swaps them
				// back.
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);

					// 新输入了"@"时打开选择小组成员页面
					if (s.length() > beforeString.length()) {
						CharSequence cSequence = s.subSequence(
								s.length() - 1, s.length());
						if (cSequence.toString().equals("@")) {

							Intent intent = new Intent(
									GroupChatActivity.this,
									AtGroupMembersActivity.class);
							// atFlag true records that the '@' is already in the box.
							intent.putExtra("atFlag", true);
							intent.putExtra("groupUUID", groupuuid);
							startActivityForResult(intent, REQUEST_CODE_AT);
						}
					}


					// The rewrite is posted rather than done here, so it runs after this watcher
					// call has returned.
					if (!chageString.equals(s.toString())) {
						List<String> strings = StringUtils.parseAtList(s
								.toString());
						if (strings != null && strings.size() > 0) {
							final SpannableString spannableString = new SpannableString(
									s);
							// Colours each '@' followed by CJK, word characters, dots or hyphens;
							// in "hi @Tom.Lee ok" the match is "@Tom.Lee" and the space ends it.
							Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
							Matcher m = p.matcher(s);
							while (m.find()) {
								spannableString.setSpan(new ForegroundColorSpan(
										getApplicationContext().getResources()
												.getColor(R.color.green_txt)),
										m.start(), m.end(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							WeakHandler weakHandler = new WeakHandler();
							weakHandler.post(new Runnable() {

								@Override
								public void run() {
									mEditTextContent.setText(spannableString);
									chageString = mEditTextContent.getText()
											.toString();
									Editable etable = mEditTextContent
											.getText();
									// setText puts the cursor at the start, so it is moved back to
									// the end of the text.
									Selection.setSelection(etable,
											etable.length());
								}
							});
						}
					}

				} else {
					btnMore.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeString = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_group_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						final WeakHandler handler = new WeakHandler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Paging runs only when the list is scrolled to its first row and
								// more data is expected.
								if (listView.getFirstVisiblePosition() == 0
										&& !isloading && haveMoreData) {
									List<EMMessage> messages;
									try {
										// If adapter is still null this call throws, and the catch
										// just stops the spinner.
										messages = conversation
												.loadMoreGroupMsgFromDB(adapter
														.getItem(0).getMsgId(),
														pagesize);
									} catch (Exception e1) {
										swipeRefreshLayout
												.setRefreshing(false);
										return;
									}
									if (messages.size() > 0) {
										adapter.notifyDataSetChanged();
										// Passes the index of the last newly loaded row, 19 for a
										// full page of 20.
										adapter.refreshSeekTo(messages.size() - 1);
										if (messages.size() != pagesize) {
											haveMoreData = false;
										}
									} else {
										haveMoreData = false;
									}
									isloading = false;
								} else {
									Toast.makeText(GroupChatActivity.this,
											"没有更多的消息了", Toast.LENGTH_SHORT)
											.show();
								}
								// Stops the spinner on both branches; the catch above stops it on
								// its own path.
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 0);

					}
				});

	}

	/**
	 * Height of the window's visible frame as last sampled by getKeyboardHeight.
	 */
	int mVisibleHeight;
	boolean mIsKeyboardShow;

	/**
	 * Stores the visible frame height on the first call and overwrites it whenever a later sample
	 * differs; an equal sample only logs.
	 */
	private void getKeyboardHeight(LinearLayout emotionLayout) {
		Rect r = new Rect();
		emotionLayout.getWindowVisibleDisplayFrame(r);

		int visibleHeight = r.height();

		if (mVisibleHeight == 0) {
			mVisibleHeight = visibleHeight;
			Log.e("mVisibleHeight", "" + mVisibleHeight);
		} else if (mVisibleHeight == visibleHeight) {
			Log.e("mVisibleHeight", "" + mVisibleHeight);
		} else {
			mVisibleHeight = visibleHeight;
		}
	}

	/**
	 * The "getusers" preference of the group decides where members come from. While it is true,
	 * they are fetched from the server; once a fetch succeeds it is set to false, and later visits
	 * to the group read the local user table. The uuid request is sent every time.
	 */
	private void getDataFromServer() {
		if (MySharePreference.getBoolean(GroupChatActivity.this,
				"getusers" + groupId, true)) {
			GroupService groupService = new GroupService();
			groupService.GetGroupMemberById(groupId, "0",
					GroupChatActivity.this);
		} else {
			UserDao dao = MedimageApplication
					.getDaoSession(GroupChatActivity.this).getUserDao();
			// loadAll returns every row of the user table, and the whole list goes to the adapter.
			onListViewCreation(dao.loadAll());
		}
		// Requested on every visit; OnRequestComplete uses the answer only when the intent gave no
		// uuid.
		GroupService groupService = new GroupService();
		groupService.GetGroupUUID(groupId, GroupChatActivity.this);
	}

	/**
	 * Decodes the emotion groups from the first LocalEmotion row's JSON and shows them in a
	 * ViewPager with an icon indicator; the table must hold at least one row, or get(0) throws
	 * during onCreate.
	 */
	private void initEmotions() {
		TestFragmentAdapter mAdapter;

		LocalEmotionDao localEmotionDao = MedimageApplication
				.getDaoSession(this).getLocalEmotionDao();
		List<LocalEmotion> localEmotions = localEmotionDao.loadAll();

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<EmotionGroupVO> type, which
		// erasure would otherwise lose, so Gson builds typed elements.
		Type type = new TypeToken<List<EmotionGroupVO>>() {
		}.getType();

		List<EmotionGroupVO> emotions = gson.fromJson(
				localEmotions.get(0).getEmotionList(), type);
		mAdapter = new TestFragmentAdapter(getSupportFragmentManager(),
				emotions, false);
		ViewPager mPager = (ViewPager) findViewById(R.id.emotion_viewpager);
		mPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(3);
		IconPageIndicator mIndicator = (IconPageIndicator) findViewById(R.id.emotion_indicator);
		mIndicator.setViewPager(mPager);
	}

	private void setUpView() {

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Stops the keyboard from opening on its own when the screen appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		TextView groupNameTv = (TextView) findViewById(R.id.action_bar_chat_group_name);
		groupNameTv.setText(groupName);

		onConversationInit(); // 获取所有本地缓存聊天记录
		getDataFromServer();
		// Removed again in onDestroy.
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	/**
	 * Shows the name of the SDK's cached EMGroup, or groupId when the group is not known locally,
	 * and registers a GroupListener in groupListener.
	 */
	protected void onGroupViewCreation() {
		group = EMGroupManager.getInstance().getGroup(groupId);

		if (group != null) {
			((TextView) findViewById(R.id.name)).setText(group.getGroupName());
		} else {
			((TextView) findViewById(R.id.name)).setText(groupId);
		}
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	/**
	 * Takes the unread count before marking all read, shows the unread banner for large counts,
	 * then tops up the in-memory messages to one page. With 5 in memory and 100 stored, it loads
	 * up to 20 older than the oldest in-memory one.
	 */
	protected void onConversationInit() {

		conversation = EMChatManager.getInstance().getConversationByType(
				groupId, EMConversation.EMConversationType.GroupChat);

		unreadCount = conversation.getUnreadMsgCount();

		// Nine unread shows nothing; ten shows the banner with the count and a click listener.
		if (conversation.getUnreadMsgCount() >= 10) { // shownotify
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_right);
			viewUnreadLayout.startAnimation(animation);
			viewUnreadLayout.setVisibility(View.VISIBLE);
			viewUnreadLayout.bringToFront();
			viewUnreadLayout.setOnClickListener(this);
			unreadTv.setText(unreadCount + "" + "条新消息");
		}

		conversation.markAllMessagesAsRead();
		final List<EMMessage> msgs = conversation.getAllMessages();

		Log.e("getallmessage", msgs.size() + "");
		int msgCount = msgs != null ? msgs.size() : 0;
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			// With no message in memory msgId stays null.
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
		}
	}

	// 汉字按1计，其他字符按0.5计
	private float getInputLength(String inputString) {
		float length = 0;

		for (int i = 0; i < inputString.length(); i++) {
			if (pattern.matcher(inputString.charAt(i) + "").matches()) {
				length += 1;
			} else {
				length += 0.5;
			}
		}
		return length;
	}

	/**
	 * Builds the adapter from the member list and then acts on any shared item in the intent: a
	 * case gets a preview panel and waits for a send tap, while topic, group, tag and medical exam
	 * items are sent at once.
	 */
	protected void onListViewCreation(List<User> userList) {
		adapter = new GroupMessageAdapter(this, groupId, userList);
		// 显示消息
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();

		// Any touch on the list hides keyboard and panels; returning false lets the list still
		// scroll and handle taps.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreLayout.setVisibility(View.GONE);
				emotionBtn.setChecked(false);
				btnContainer.setVisibility(View.GONE);
				return false;
			}
		});

		try {
			extraFlag = getIntent().getBooleanExtra("extra", false);
		} catch (Exception e) {
			e.printStackTrace();
			extraFlag = false;
		}
		if (extraFlag) {
			try {
				messageType = getIntent().getIntExtra("type", 0);
			} catch (Exception e) {
				e.printStackTrace();
				messageType = 0;
			}

			switch (messageType) {
			case CASETYPE:
				FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
				chatCaseLayout.setVisibility(View.VISIBLE);
				chatCaseLayout.bringToFront();
				ImageView deleteCase = (ImageView) findViewById(R.id.chat_group_case_img_clear);
				deleteCase.bringToFront();
				SimpleDraweeView caseImg = (SimpleDraweeView) findViewById(R.id.chat_group_iv_case_img);
				TextView infoTv = (TextView) findViewById(R.id.chat_group_case_info_tv);
				// Seven tag chips at most; tags past the seventh are not shown.
				TextView[] textViews = new TextView[7];
				textViews[0] = (TextView) findViewById(R.id.chat_group_case_tv_label1);
				textViews[1] = (TextView) findViewById(R.id.chat_group_case_tv_label2);
				textViews[2] = (TextView) findViewById(R.id.chat_group_case_tv_label3);
				textViews[3] = (TextView) findViewById(R.id.chat_group_case_tv_label4);
				textViews[4] = (TextView) findViewById(R.id.chat_group_case_tv_label5);
				textViews[5] = (TextView) findViewById(R.id.chat_group_case_tv_label6);
				textViews[6] = (TextView) findViewById(R.id.chat_group_case_tv_label7);
				// Needs the feed to carry at least one image; the first one is previewed.
				caseImg.setImageURI(Uri.parse(feedVO.getImages().get(0)
						.getPictureUrl()));
				infoTv.setText(feedVO.getContent());
				for (int i = 0; i < 7; i++) {
					if (i < feedVO.getTags().size()) {
						textViews[i].setVisibility(View.VISIBLE);
						textViews[i].setText(feedVO.getTags().get(i).getName());
						// Chip height is 23 dp and width is 21 dp per unit of getInputLength;
						// "MRI" (1.5) is 31.5 dp, 94 px at density 3 after the int cast.
						int height = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 23, getApplicationContext()
										.getResources().getDisplayMetrics());
						float temp = getInputLength(feedVO.getTags().get(i).getName());
						int width = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 21*temp, getApplicationContext()
										.getResources().getDisplayMetrics());
						FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width, height);
						// setMargins takes pixels: 15 to the right and 10 below each chip.
						layoutParams.setMargins(0, 0, 15, 10);
						textViews[i].setLayoutParams(layoutParams);
					} else {
						textViews[i].setVisibility(View.GONE);
					}
				}
				// Clearing hides the preview and resets extraFlag, so the send button then sends
				// only typed text.
				deleteCase.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (chatCaseLayout.getVisibility() == View.VISIBLE) {
							chatCaseLayout.setVisibility(View.GONE);
							extraFlag = false;
						}
					}
				});

				break;

			case TOPICTYPE:
				TopicDetailVO topicVO = getIntent().getParcelableExtra(
						"topicvo");
				sendTopic(topicVO);
				break;
			case GROUPTYPE:
				GroupVO groupVO = getIntent().getParcelableExtra("groupvo");
				sendGroupCard(groupVO);
				break;
			case TAGTYPE:
				Tag tag = getIntent().getParcelableExtra("tag");
				sendTagCard(tag);
				break;
			case MEDICAL_TYPE:
				MedTestVO medTestVO = getIntent().getParcelableExtra("medicalVo");
				sendMedExam(medTestVO);
				break;
			default:
				break;
			}
		} else {
			chatCaseLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean erroredKey = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否是返回键
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (!isFinish) {
					emotionBtn.setChecked(false);
				} else {
					onBackPressed();
				}

			}

		} else {
			erroredKey = super.onKeyDown(keyCode, event);
		}

		return erroredKey;

	}

	/**
	 * Splits by request: the group screen's result, the @ member picker, and the rest. In the
	 * rest, context menu actions run regardless of result code, while the other codes need
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SHOW_GROUP) {
			// When ShowGroupActivity returns RESULT_OK, this chat closes as well.
			if (resultCode == RESULT_OK) {
				finish();

			}
		} else if (requestCode == REQUEST_CODE_AT) {
			if (resultCode == RESULT_OK) {
				// Needs a non-null result intent. With atFlag true, "hi @" plus nickname Tom gives
				// "hi @Tom "; with false, from the @ icon, "hi " gives "hi @Tom ".
				if (data.getBooleanExtra("atFlag", false)) {
					mEditTextContent.setText(mEditTextContent.getText()
							.toString()
							+ data.getStringExtra("nickname") + " ");
					List<String> strings = StringUtils.parseAtList(mEditTextContent.getText().toString());
					if (strings != null && strings.size() > 0) {
						Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
						final SpannableString spannableString = new SpannableString(
								mEditTextContent.getText().toString());
						Matcher m = p.matcher(mEditTextContent.getText().toString());
						while (m.find()) {
							spannableString.setSpan(new ForegroundColorSpan(
									getApplicationContext().getResources()
											.getColor(R.color.green_txt)),
									m.start(), m.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						mEditTextContent.setText(spannableString);
					}
				} else {
					mEditTextContent.setText(mEditTextContent.getText()
							.toString()
							+ "@"
							+ data.getStringExtra("nickname") + " ");
					List<String> strings = StringUtils.parseAtList(mEditTextContent.getText().toString());

					if (strings != null && strings.size() > 0) {
						final SpannableString spannableString = new SpannableString(
								mEditTextContent.getText().toString());
						Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
						Matcher m = p.matcher(mEditTextContent.getText().toString());
						while (m.find()) {
							spannableString.setSpan(new ForegroundColorSpan(
									getApplicationContext().getResources()
											.getColor(R.color.green_txt)),
									m.start(), m.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						mEditTextContent.setText(spannableString);
					}
				}

				// setText put the cursor at the start; this moves it to the end.
				Editable editable = mEditTextContent.getText();

				int len = editable.length();
				mEditTextContent.setSelection(len);
			}
		} else {
			// RESULT_CODE_COPY and RESULT_CODE_DELETE are 1 and 2, never RESULT_OK (−1), so this
			// branch sits outside the RESULT_OK check.
			if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
				switch (resultCode) {
				case RESULT_CODE_COPY: // 复制消息
					// Position defaults to −1 when absent; the copy casts the body to
					// TextMessageBody, so it handles only text messages.
					EMMessage copyMsg = adapter.getItem(data.getIntExtra(
							"position", -1));
					clipboard.setText(((TextMessageBody) copyMsg.getBody())
							.getMessage());
					break;
				case RESULT_CODE_DELETE: // 删除消息

					EMMessage deleteMsg = adapter.getItem(data.getIntExtra(
							"position", -1));
					conversation.removeMessage(deleteMsg.getMsgId());
					// Deleting row 5 seeks the list to row 4.
					adapter.refreshSeekTo(data.getIntExtra("position",
							adapter.getCount()) - 1);

					break;
				}
			}
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
					// 清空会话
					EMChatManager.getInstance().clearConversation(groupId);
					adapter.refresh();
				} else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
					// Sends only when cameraFile is set and the file exists.
					if (cameraFile != null && cameraFile.exists()) {
						sendPicture(cameraFile.getAbsolutePath());

					}
				} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendPicByUri(selectedImage);
						}
					}
				} else if (requestCode == REQUEST_CODE_CHATCAMERA) {
					if (data != null) {
						// ChatSelectPicActivity returns the chosen paths as the "pics" string
						// array.
						String selectedImages[] = data.getExtras()
								.getStringArray("pics");
						if (selectedImages != null) {
							sendPictures(selectedImages);
						}
					}
				} else if (requestCode == REQUEST_CODE_TEXT
						|| requestCode == REQUEST_CODE_PICTURE) {
					resendMessage();
				} else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
					// 粘贴
					if (!TextUtils.isEmpty(clipboard.getText())) {
						String pasteText = clipboard.getText().toString();
						// "EASEMOBIMG/sdcard/a.jpg" becomes "/sdcard/a.jpg"; clipboard text
						// without the prefix is ignored.
						if (pasteText.startsWith(COPY_IMAGE)) {
							// 把图片前缀去掉，还原成正常的path
							sendPicture(pasteText.replace(COPY_IMAGE, ""));
						}

					}
				} else {
					// Any other code refreshes and passes RESULT_OK on when the conversation has
					// messages; REQUEST_CODE_GROUP_DETAIL refreshes even when it is empty.
					if (conversation.getMsgCount() > 0) {
						adapter.refresh();
						setResult(RESULT_OK);
					} else if (requestCode == REQUEST_CODE_GROUP_DETAIL) {
						adapter.refresh();

					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.chat_case_sendtv:
			// Only a case item has a preview send button here.
			switch (messageType) {
			case CASETYPE:
				FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
				sendCase(feedVO);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_picture:
			// The chosen paths return under REQUEST_CODE_CHATCAMERA and go to sendPictures.
			Intent intentPic = new Intent(this, ChatSelectPicActivity.class);
			intentPic.putExtra("fromMainPage", true);
			startActivityForResult(intentPic, REQUEST_CODE_CHATCAMERA);
			break;
		case R.id.chat_group_back_img:
			finish();
			break;
		case R.id.chat_group_top_morebtn:
			Intent intent = new Intent(this, ShowGroupActivity.class);
			// groupuuid is null when neither the intent nor GetGroupUUID has supplied it yet.
			intent.putExtra("groupid", groupuuid);
			startActivityForResult(intent, REQUEST_CODE_SHOW_GROUP);
			break;
		case R.id.group_at_img:
			Intent atIntent = new Intent(GroupChatActivity.this,
					AtGroupMembersActivity.class);
			// atFlag false: no '@' was typed, so onActivityResult adds one before the nickname.
			atIntent.putExtra("atFlag", false);
			atIntent.putExtra("groupUUID", groupuuid);
			startActivityForResult(atIntent, REQUEST_CODE_AT);
			break;
		case R.id.chat_group_tv_send:
			// With a shared item pending, the button re-reads the type and sends that item. For a
			// case, typed text follows as a separate text message; for the other types the typed
			// text stays in the box.
			if (extraFlag) {
				try {
					messageType = getIntent().getIntExtra("type", 0);
				} catch (Exception e) {
					e.printStackTrace();
					messageType = 0;
				}
				switch (messageType) {
				case CASETYPE:

					FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
					sendCase(feedVO);
					if (mEditTextContent.getText().toString().trim() != null
							&& !mEditTextContent.getText().toString().trim()
									.equals("")) {
						String s = mEditTextContent.getText().toString().trim();
						Log.e("sendText(s)", s);
						sendText(s);
					}
					break;

				case TOPICTYPE:
					TopicDetailVO topicVO = getIntent().getParcelableExtra(
							"topicvo");
					sendTopic(topicVO);
					break;

				case GROUPTYPE:
					GroupVO groupVO = getIntent().getParcelableExtra("groupvo");
					sendGroupCard(groupVO);
					break;
				case TAGTYPE:
					Tag tag = getIntent().getParcelableExtra("tag");
					sendTagCard(tag);
					break;
				case MEDICAL_TYPE:
					MedTestVO medTestVO = getIntent()
							.getParcelableExtra("medicalVo");
					sendMedExam(medTestVO);
					break;
				default:
					break;
				}
			} else {
				// sendText ignores an empty trimmed string.
				String s = mEditTextContent.getText().toString().trim();
				sendText(s);
			}
			break;
		case R.id.group_chat_up_layout:

			// Slides the banner out, then jumps to the unread part. With 30 unread and 60 rows it
			// selects row 60 − 30 = 30; with 8 unread and 60 rows it selects 60 − 1 − 8 = 51. Once
			// haveMoreData is false it does not jump.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_from_right);
			viewUnreadLayout.startAnimation(animation);
			viewUnreadLayout.setVisibility(View.GONE);
			WeakHandler handler = new WeakHandler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (haveMoreData) {
						if (unreadCount > pagesize) {
							unreadPosition = unreadCount - pagesize;
							listView.setSelection(adapter.getCount()
									- unreadCount);
						} else {
							unreadPosition = adapter.getCount() - 1
									- unreadCount;
							listView.setSelection(unreadPosition);
						}
					}
				}
			}, 0);

			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			String username = null;
			// Group and chatroom messages are addressed to the group, so getTo gives the
			// conversation id; other messages are keyed by sender.
			if (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom) {
				username = message.getTo();
			} else {
				username = message.getFrom();
			}

			// 如果是当前会话的消息，刷新聊天页面
			if (username.equals(getToChatUsername())) {
				refreshUIWithNewMessage();
				// 声音和震动提示有新消息
				HXSDKHelper.getInstance().getNotifier()
						.viberateAndPlayTone(message);
			} else {
				// 如果消息不是和当前聊天ID的消息
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}

			break;
		case EventDeliveryAck:
			message = (EMMessage) event.getData();
			refreshUI();
			break;
		case EventReadAck:
			message = (EMMessage) event.getData();
			refreshUI();
			break;
		case EventOfflineMessage:
			refreshUI();
			break;

		case EventNewCMDMessage:
			refreshUI();

			break;
		default:
			break;
		}

	}

	/**
	 * Skips the refresh while the adapter is not built; onListViewCreation shows the messages once
	 * it exists.
	 */
	private void refreshUIWithNewMessage() {
		if (adapter == null) {
			return;
		}

		mHandler.sendEmptyMessage(REFRESH_ADAPTER_LAST);

	}

	// The adapter is made once the group's members have come (onListViewCreation); a message
	// sent before that is shown then.
	private void refreshSelectLast() {
		if (adapter != null) {
			adapter.refreshSelectLast();
		}
	}

	/**
	 * Same null guard as refreshUIWithNewMessage, but asks mHandler to redraw without moving to
	 * the last row.
	 */
	private void refreshUI() {
		if (adapter == null) {
			return;
		}

		mHandler.sendEmptyMessage(REFRESH_ADAPTER);
	}

	/**
	 * 本地图库选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 发送小组名片
	 */
	public void sendGroupCard(GroupVO groupVO) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("分享了一个小组名片");
		message.addBody(txtBody);

		// Push title is group name, a newline, the sender's nickname, a colon and the label; it
		// goes under em_push_title inside em_apns_ext.
		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":分享了一个小组名片";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("sharetitle", groupVO.getName());
		message.setAttribute("shareimage", groupVO.getIconUrl());
		message.setAttribute("shareuuid",
				"group-" + groupVO.getGroupUuid());
		message.setAttribute("shareremark",
				groupVO.getDescription());
		// Addresses the Easemob group id, not groupuuid.
		message.setReceipt(groupId);
		conversation.addMessage(message);
		extraFlag = false;
		Log.i("type--------->", "分享小组");
		// Called from onListViewCreation after the adapter is set, so the direct call has an
		// adapter there.
		adapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送标签名片
	 */
	public void sendTagCard(Tag tag) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("分享了一个标签");
		message.addBody(txtBody);

		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":分享了一个标签";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("sharetitle", tag.getName());
		message.setAttribute("shareuuid",
				"tagId-" + tag.getTagId());
		message.setAttribute("shareremark", "#" + tag.getName() + "#");
		message.setReceipt(groupId);
		conversation.addMessage(message);
		extraFlag = false;
		Log.i("type--------->", "分享标签");
		adapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送专题名片
	 */
	public void sendTopic(TopicDetailVO topicVO) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("分享了一个专题");
		message.addBody(txtBody);

		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":分享了一个专题";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("sharetitle", topicVO.getTitle());
		message.setAttribute("shareimage", topicVO.getTitleImage());
		message.setAttribute("shareuuid",
				"topic-" + topicVO.getUuid());
		message.setAttribute("shareremark", topicVO.getContent());
		message.setReceipt(groupId);
		conversation.addMessage(message);
		extraFlag = false;
		Log.i("type--------->", "分享专题");
		adapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送病例名片
	 */
	public void sendCase(FeedVO feedVO) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("分享了一个病例");
		message.addBody(txtBody);

		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":分享了一个病例";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("sharetitle", feedVO.getContent());
		message.setAttribute("shareimage", feedVO.getImages().get(0)
				.getPictureUrl());
		message.setAttribute("shareuuid",
				"feed-" + feedVO.getUuid());
		List<Tag> tags = feedVO.getTags();
		StringBuilder builder = new StringBuilder();
		// Tags "A" and "B" build "#A# #B# ", trimmed to "#A# #B#"; no tags give an empty remark.
		for (int i = 0; i < tags.size(); i++) {
			builder.append("#").append(tags.get(i).getName()).append("# ");
		}
		// 去掉末尾的空格
		String tagString = builder.length() > 0 ? builder.substring(0,
				builder.length() - 1) : "";
		message.setAttribute("shareremark", tagString);
		message.setReceipt(groupId);
		conversation.addMessage(message);
		extraFlag = false;
		chatCaseLayout.setVisibility(View.GONE);
		Log.i("tag--------->", "分享病例");
		refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送医考文章名片
	 */
	public void sendMedExam(MedTestVO medTestVO) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("分享了一篇医考文章");
		message.addBody(txtBody);

		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":分享了一篇医考文章";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("sharetitle", medTestVO.getTitle());
		message.setAttribute("shareimage", medTestVO.getTitleImage());
		message.setAttribute("shareuuid",
				"medTest-" + medTestVO.getUuid());
		message.setAttribute("shareremark", medTestVO.getContent());
		message.setReceipt(groupId);
		conversation.addMessage(message);
		extraFlag = false;
		chatCaseLayout.setVisibility(View.GONE);
		Log.i("tag--------->", "分享医考天地");
		adapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message content
	 */
	public void sendText(String content) {
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setChatType(ChatType.GroupChat);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);

			String notifyTitle = groupName
					+ "\n"
					+ MedimageApplication.getInstance().getUser_2()
							.getNickname() + ":" + content;
			try {
				message.setAttribute("em_apns_ext",
						new JSONObject().put("em_push_title", notifyTitle));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setAttribute("nickname", MedimageApplication.getInstance()
					.getUser_2().getNickname());
			message.setAttribute("avatar", MedimageApplication.getInstance()
					.getUser_2().getImageUrl());
			message.setAttribute("meduserimage", MedimageApplication
					.getInstance().getUser_2().getImageUrl());

			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(groupId);
			Log.e("groupId--->", groupId);
			conversation.addMessage(message);
			List<String> atStrings = StringUtils.parseAtList(content);
			if (atStrings != null && atStrings.size() > 0) {

				GroupService groupService = new GroupService();
				groupService.SendAtMessage(groupuuid, content,
						GroupChatActivity.this);
			}

			refreshSelectLast();
			// Clearing the box fires the text watcher, which swaps the send button back for the
			// more button.
			mEditTextContent.setText("");
			setResult(RESULT_OK);

		}
	}

	/**
	 * 发送表情消息
	 * 
	 * @param emotionurl
	 *            emotion image url
	 * @param content
	 *            emotion name
	 */
	public void sendEmotion(String emotionurl, String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody("[" + content + "]");
		// 设置消息body
		message.addBody(txtBody);
		message.setAttribute("emotionUrl", emotionurl);
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":发来了一个表情";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(groupId);
		conversation.addMessage(message);

		refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送cmd透传消息
	 */
	private void sendCMD() {
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(ChatType.GroupChat);
		String action = "成功加入小组，开始畅聊吧";
		CmdMessageBody cmdBody = new CmdMessageBody(action);

		cmdMsg.setReceipt(groupId);
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e("cmd-success", "cmd-success----");
			}

			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/**
	 * 发送多张图片
	 * 
	 * @param path
	 */
	private void sendPictures(String[] path) {
		String to = groupId;
		EMMessage message;
		for (int i = 0; i < path.length; i++) {
			message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			message.setChatType(ChatType.GroupChat);
			message.setReceipt(to);

			String notifyTitle = groupName
					+ "\n"
					+ MedimageApplication.getInstance().getUser_2()
							.getNickname() + ":发送了一张图片";
			try {
				message.setAttribute("em_apns_ext",
						new JSONObject().put("em_push_title", notifyTitle));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setAttribute("nickname", MedimageApplication.getInstance()
					.getUser_2().getNickname());
			message.setAttribute("avatar", MedimageApplication.getInstance()
					.getUser_2().getImageUrl());
			message.setAttribute("meduserimage", MedimageApplication
					.getInstance().getUser_2().getImageUrl());

			Log.e("fileabosuloutPath-", path[i]);
			ImageMessageBody body = new ImageMessageBody(new File(path[i]));
			message.addBody(body);
			conversation.addMessage(message);
		}

		refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		String to = groupId;
		// create and add image message in view
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.setChatType(ChatType.GroupChat);
		message.setReceipt(to);

		String notifyTitle = groupName + "\n"
				+ MedimageApplication.getInstance().getUser_2().getNickname()
				+ ":发送了一张图片";
		try {
			message.setAttribute("em_apns_ext",
					new JSONObject().put("em_push_title", notifyTitle));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("nickname", MedimageApplication.getInstance()
				.getUser_2().getNickname());
		message.setAttribute("avatar", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());
		message.setAttribute("meduserimage", MedimageApplication.getInstance()
				.getUser_2().getImageUrl());

		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);

		conversation.addMessage(message);
		listView.setAdapter(adapter);

		refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		String notFound = "找不到图片";
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.moveToFirst() && columnIndex >= 0
					? cursor.getString(columnIndex) : null;
			// Closed before sending, whatever the outcome.
			cursor.close();
			if (picturePath != null && !picturePath.equals("null")) {
				sendPicture(picturePath);
			} else {
				Toast toast = Toast.makeText(this, notFound,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, notFound,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				sendPicture(file.getAbsolutePath());
			}
		}
	}

	/**
	 * 重发消息
	 */
	private void resendMessage() {
		EMMessage msg = null;
		msg = conversation.getMessage(resendPos);
		msg.status = EMMessage.Status.CREATE;

		adapter.refreshSeekTo(resendPos);
	}

	/**
	 * 显示文字输入框
	 * 
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		edittext_layout.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);
		emotionBtn.setChecked(false);
		view.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
		}
	}

	/**
	 * 显示或隐藏图标按钮页
	 * 
	 * @param view
	 */
	public void toggleMore(View view) {
		if (moreLayout.getVisibility() == View.GONE) {
			EMLog.d(TAG, "more gone");
			hideKeyboard();
			moreLayout.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emotionBtn.setChecked(false);
		} else {
			btnContainer.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			emotionBtn.setChecked(false);
		}

	}

	/**
	 * 把列表定位到最后一行
	 * 
	 * @param v
	 */
	public void editClick(View v) {
		listView.setSelection(listView.getCount() - 1);
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		activityInstance = null;
		// 移除小组监听
		if (groupListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(
					groupListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onPageStart("GroupChatActivity");
		MobclickAgent.onResume(this);

		if (adapter != null) {
			adapter.refresh();
		}
		// Any failure reading the notification settings is ignored and the bell keeps its state.
		try {
			for (String groupid : EMChatManager.getInstance().getChatOptions()
					.getGroupsOfNotificationDisabled()) {
				if (groupid.equals(groupId)) {
					bellImg.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.pushActivity(this);

		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventNewCMDMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupChatActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		EMChatManager.getInstance().unregisterEventListener(this);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
			emotionBtn.setChecked(false);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * 监听滑动
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem == view.getCount() - unreadCount) {
				WeakHandler handler = new WeakHandler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						viewUnreadLayout.setVisibility(View.GONE);

					}
				});
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("groupId");
		if (groupId.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * 获取会话对应的环信id
	 */
	public String getToChatUsername() {
		return groupId;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Stores the group id and posts a code; mHandler closes the screen only if the id matches
	 * groupId.
	 */
	class GroupListener extends GroupRemoveListener {

		@Override
		public void onUserRemoved(final String groupid, String groupName) {
			groupOutId = groupid;
			mHandler.sendEmptyMessage(GROUP_OUT_CODE);
		}

		@Override
		public void onGroupDestroy(final String groupid, String groupName) {
			groupOutId = groupid;
			mHandler.sendEmptyMessage(GROUP_REMOVED_CODE);
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		if (object == null || object == "-1" || object == "TimeOut") {

			Toast.makeText(GroupChatActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
					.show();
		} else if (requestID == GroupService.GETGROUPMEMBER_ID) {

			// Builds the list first, then clears "getusers" so later visits read the local table.
			onListViewCreation((List<User>) object);

			MySharePreference.putBoolean(GroupChatActivity.this,
					"getusers" + groupId, false);
			List<User> userList = new ArrayList<>();
			userList.addAll((List<User>) object);
			if (userList != null && userList.size() > 0) {
				UserDao dao = MedimageApplication
						.getDaoSession(GroupChatActivity.this).getUserDao();
				// Users are inserted one at a time so a failing insert, such as a duplicate key,
				// only skips that user.
				for (User user : userList) {
					try {
						dao.insertInTx(user);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} else if (requestID == GroupService.GETGROUPUUID_ID) {
			// A uuid from the intent takes priority; the server value is used only when none was
			// given.
			if (groupuuid == null || groupuuid.equals("")) {
				groupuuid = object.toString();
			}

		} else if (requestID == GroupService.SENDATMESSAGE_ID) {
			// A reply of "1" counts as success and is only logged.
			if (object.toString() != null && object.toString().equals("1")) {
				Log.i("at--message", "@success");
			}

		}

	}

}
