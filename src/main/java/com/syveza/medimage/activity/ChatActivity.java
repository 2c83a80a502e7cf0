/*
 * Runs a one-to-one chat screen. It loads the peer's conversation from the chat SDK, shows it in a
 * MessageAdapter-backed list, and lets the user send text, emotions, pictures and share cards
 * built from intent extras. Every outgoing message gets the sender's nickname and avatar
 * attributes, is added to the local conversation, and is then shown by refreshing the adapter on
 * its last row. SDK events are registered in onResume, dropped in onStop, and routed through
 * mHandler to redraw the list. A profile request started in initView later fills in the peer's
 * avatar, the blocking state and the follow banner; onCreate must call initView before setUpView.
 */
package com.syveza.medimage.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.TestFragmentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.EmotionGroupVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.chat.HXSDKHelper;
import com.syveza.medimage.chat.activity.ChatSelectPicActivity;
import com.syveza.medimage.chat.adapter.MessageAdapter;
import com.syveza.medimage.chat.util.ImageUtils;
import com.syveza.medimage.chat.widget.PasteEditText;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.FlowLayout;
import com.syveza.medimage.view.indicator.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is the click listener for the views wired in initView, the SDK event listener
 * registered in onResume, and the callback for the profile and follow requests made through
 * UserService.
 */
public class ChatActivity extends BaseFragmentActivity implements OnClickListener, EMEventListener, OnRequestCompleteListener {
    private static final String TAG = "ChatActivity";
    /**
     * Values of the intent's "type" extra, read only when the "extra" flag is true. Each value
     * picks which parcelable extra is shared and which send method builds the card from it.
     */
    private static final int CASETYPE = 1;
    private static final int TOPICTYPE = 2;
    private static final int GROUPTYPE = 3;
    private static final int TAGTYPE = 4;
    private static final int MEDICAL_TYPE = 5;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_CODE_TEXT and REQUEST_CODE_PICTURE both lead to resendMessage.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final int REQUEST_CODE_NET_DISK = 9;
    public static final int REQUEST_CODE_TEXT = 5;
    /**
     * The "what" codes for mHandler. REFRESH_ADAPTER redraws the list in place;
     * REFRESH_ADAPTER_LAST redraws it and selects the last row.
     */
    private static final int REFRESH_ADAPTER = 1;
    private static final int REFRESH_ADAPTER_LAST = 2;

    /**
     * Nothing in this class assigns it. resendMessage reads it as a conversation index, so it must
     * hold a valid index before a REQUEST_CODE_TEXT or REQUEST_CODE_PICTURE result arrives.
     */
    public static int resendPos;
    public static final int REQUEST_CODE_PICTURE = 7;
    /**
     * 选择用户名片后，返回message的请求码
     */
    public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
    /**
     * 返回发送用户名片的message的请求码
     */
    public static final int REQUEST_CODE_SEND_USER_CARD = 17;
    /**
     * 照相获取图片的请求码
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    /**
     * 从本地相册获取图片的请求码
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
    /**
     * 群组详情页面的请求码
     */
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    /**
     * Request code for ChatSelectPicActivity. Its result carries the chosen file paths in the
     * "pics" string array, and each path becomes its own image message.
     */
    public static final int REQUEST_CODE_CHATCAMERA = 99;

    /**
     * Result codes that come back for REQUEST_CODE_CONTEXT_MENU, with a "position" extra naming
     * the adapter row. RESULT_CODE_EXIT_GROUP is checked before any request code and closes this
     * screen.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    /**
     * 打开图片
     */
    public static final int RESULT_CODE_OPEN = 4;
    /**
     * 下载
     */
    public static final int RESULT_CODE_DWONLOAD = 5;
    /**
     * 转存至
     */
    public static final int RESULT_CODE_TO_CLOUD = 6;
    /**
     * 退出群聊
     */
    public static final int RESULT_CODE_EXIT_GROUP = 7;

    /**
     * Prefix that marks clipboard text holding an image path. On a REQUEST_CODE_COPY_AND_PASTE
     * result the prefix is stripped and the rest is sent as a picture file path.
     */
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private View moreLayout;
    private LinearLayout edittext_layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar loadmorePB;
    /**
     * Checked together with haveMoreData before the swipe-refresh loader reads older messages from
     * the database.
     */
    private boolean isloading;
    /**
     * Page size used both when topping up the conversation on open and on each swipe-refresh load
     * of older messages.
     */
    private final int pagesize = 20;
    /**
     * Becomes false once a load returns fewer than pagesize messages. After that a swipe only
     * shows the no-more-messages toast.
     */
    private boolean haveMoreData = true;
    private Button btnMore;
    private PasteEditText mEditTextContent;
    private RadioButton emotionBtn;
    private InputMethodManager manager;
    private TextView blackedTv;
    private LinearLayout bottomChatLayout;
    private LinearLayout chatCaseLayout;
    private TextView sendCaseTv;

    /**
     * 人聊天
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * 群聊天
     */
    public static final int CHATTYPE_GROUP = 2;
    /**
     * 临时聊天
     */
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * The peer's id from the "userId" extra. It is the conversation key, the receipt of every
     * outgoing message, and the target of the profile, follow and report requests.
     */
    private String toChatUsername;
    private ListView listView;
    private View buttonSend;
    private LinearLayout btnContainer;
    private LinearLayout emotionLayout;
    /**
     * The last visible window-frame height recorded by getKeyboardHeight. It stays 0 until the
     * first global layout of the emotion panel.
     */
    int mVisibleHeight;
    private MessageAdapter adapter;
    private File cameraFile;
    private ClipboardManager clipboard;
    public String playMsgId;
    private EMConversation conversation;
    /**
     * Starts empty and is handed to the adapter in onListViewCreation. The profile response
     * replaces it later through adapter.setAvatar.
     */
    private String hisAvatar = "";
    private String hisNickName;
    /**
     * True while a share card from the intent has not been sent yet. Every share method sets it
     * back to false, so the next tap on send sends plain typed text.
     */
    private Boolean extraFlag = false;
    /**
     * The intent's "type" value, or 0 when reading it fails. The preview card's send label acts
     * only on CASETYPE.
     */
    private int messageType = 0;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        CardView shadowCardView = (CardView) findViewById(R.id.card_view);

        // Only below API 21: the bottom shadow padding becomes 1.5 × density pixels and the other
        // sides become 0. For example, density 2 gives 3 px.
        if (Build.VERSION.SDK_INT < 21) {
            shadowCardView.setShadowPadding(0, 0, 0, (int) (1.5 * MedimageApplication.mDensity));
        }
        // initView must run first. It reads toChatUsername and looks up the views that setUpView,
        // onConversationInit and onListViewCreation depend on.
        initView();
        setUpView();
    }

    protected void initView() {
        blackedTv = (TextView) findViewById(R.id.chat_black_tv);
        bottomChatLayout = (LinearLayout) findViewById(R.id.bar_bottom);
        RelativeLayout more = (RelativeLayout) findViewById(R.id.chat_top_morebtn);
        more.setOnClickListener(this);
        chatCaseLayout = (LinearLayout) findViewById(R.id.chat_case_layout);
        sendCaseTv = (TextView) findViewById(R.id.chat_case_sendtv);
        sendCaseTv.setOnClickListener(this);
        toChatUsername = getIntent().getStringExtra("userId");
        UserService userService = new UserService();
        // The profile request answers through OnRequestComplete with UserService.PROFILETAG. That
        // callback fills in the avatar, the blocked state and the follow banner.
        userService.UserGetProfileTag(toChatUsername, this);
        hisNickName = getIntent().getStringExtra("nickname");
        ImageView backImg = (ImageView) findViewById(R.id.chat_back_img);
        backImg.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        edittext_layout = (LinearLayout) findViewById(R.id.edittext_layout);
        buttonSend = findViewById(R.id.chat_tv_send);
        buttonSend.setOnClickListener(this);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
        btnMore = (Button) findViewById(R.id.btn_more);
        moreLayout = findViewById(R.id.more);
        edittext_layout.requestFocus();
        emotionLayout = (LinearLayout) findViewById(R.id.emotion_layout);
        // The emotion panel's height is half of the screen height left after 150 dp. For example,
        // height 1920 at density 3 gives (1920 − 450) / 2 = 735 px.
        emotionLayout.getLayoutParams().height = (int) ((MedimageApplication.mHeight - 150.0f * MedimageApplication.mDensity) / 2.0f);
        emotionBtn = (RadioButton) findViewById(R.id.expression_btn);
        // Fills the emotion pager before the layout listener below starts measuring the panel.
        initEmotions();
        // Runs on every global layout pass of the emotion panel. mVisibleHeight therefore follows
        // the window's visible area as the keyboard opens and closes.
        emotionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                getKeyboardHeight(emotionLayout);

            }
        });
        emotionBtn.setChecked(false);
        emotionBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the emotion toggle closes the more panel and the keyboard and opens the
                // emotion panel. isFinish mirrors the unchecked state, so onKeyDown can close the
                // panel on Back instead of finishing.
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

        mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mEditTextContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the input box closes the more panel, the emotion panel (unchecking the
                // toggle runs its listener) and the button container, leaving room for the
                // keyboard.
                moreLayout.setVisibility(View.GONE);
                emotionBtn.setChecked(false);
                btnContainer.setVisibility(View.GONE);
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, including spaces, swaps the more button for the send button. Send
                // trims the text, so "  " reaches sendText as "" and sends nothing.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load runs 500 ms later on mHandler, so onDestroy's
                // removeCallbacksAndMessages also cancels a load that is still pending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only when the list is scrolled to its first row, no load is
                        // running and the previous page came back full.
                        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                            List<EMMessage> messages;
                            try {
                                // Reads up to pagesize messages older than the adapter's first
                                // item into the conversation. If the adapter is empty, getItem(0)
                                // fails and the catch just stops the spinner.
                                messages = conversation.loadMoreMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
                            } catch (Exception e1) {
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            if (messages.size() > 0) {
                                adapter.notifyDataSetChanged();
                                // Seeks to the last of the newly loaded rows. For example, 20
                                // loaded seeks to row 19, which sits right above the message that
                                // was on top before, so the view does not jump.
                                adapter.refreshSeekTo(messages.size() - 1);
                                // A short page, such as 12 out of 20, means the database holds
                                // nothing older, so later swipes stop loading.
                                if (messages.size() != pagesize)
                                    haveMoreData = false;
                            } else {
                                haveMoreData = false;
                            }
                            isloading = false;
                        } else {
                            Toast.makeText(ChatActivity.this, "没有更多的消息了", Toast.LENGTH_SHORT).show();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * 获取键盘高度
     */
    private void getKeyboardHeight(LinearLayout emotionLayout) {
        // Stores the height of the window's visible display frame in mVisibleHeight. The first
        // call sets it; later calls overwrite it only when it has changed and just log when it has
        // not.
        Rect r = new Rect();

        emotionLayout.getWindowVisibleDisplayFrame(r);

        int visibleHeight = r.height();

        if (mVisibleHeight == 0) {
            mVisibleHeight = visibleHeight;
            Log.e("mVisibleHeight", mVisibleHeight + "");
        } else {
            if (mVisibleHeight == visibleHeight) {
                Log.e("mVisibleHeight", mVisibleHeight + "");
            } else {
                mVisibleHeight = visibleHeight;
            }
        }

    }

    /**
     * 初始化表情列表
     */
    private void initEmotions() {
        // The emotion groups are a JSON list kept in the first LocalEmotion row, which Gson turns
        // into EmotionGroupVO objects for the pager. With an empty table get(0) throws, so a row
        // must exist before this screen opens.
        LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
        List<LocalEmotion> localEmotions = localEmotionDao.loadAll();
        Gson gson = new Gson();
        Type type = new TypeToken<List<EmotionGroupVO>>() {
        }.getType();
        List<EmotionGroupVO> emotions = gson.fromJson(localEmotions.get(0).getEmotionList(), type);
        TestFragmentAdapter mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), emotions, false);


        ViewPager mPager = (ViewPager) findViewById(R.id.emotion_viewpager);
        mPager.setAdapter(mAdapter);
        // Keeps three pages on each side of the current emotion page alive, so nearby pages are
        // not rebuilt while swiping.
        mPager.setOffscreenPageLimit(3);


        IconPageIndicator mIndicator = (IconPageIndicator) findViewById(R.id.emotion_indicator);
        // The indicator follows the pager, showing one icon per emotion group page.
        mIndicator.setViewPager(mPager);


    }

    /**
     * Created together with the activity, so its messages run on the thread that built it. SDK
     * callbacks in onEvent post refresh codes here instead of touching the adapter directly.
     */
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
                default:
                    break;
            }
        }
    };


    private void setUpView() {
        // The clipboard is written by the copy result and read by the paste result in
        // onActivityResult.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//避免键盘自动弹出
        TextView chatNameTextView = (TextView) findViewById(R.id.action_bar_chat_name);
        chatNameTextView.setText(hisNickName);

        // 聊天会话初始化
        onConversationInit();
        // 聊天框和会话框创建
        onListViewCreation();
        try {
            // A missing "extra" flag reads as false, which skips the share path and hides the case
            // preview card.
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
            // Only CASETYPE fills a preview card and waits for a tap on send. Topic, group, tag
            // and medical shares go into the conversation right away as the screen opens.
            // TOPICTYPE falls into default, which only breaks.
            switch (messageType) {
                case CASETYPE:
                    final FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
                    chatCaseLayout.setVisibility(View.VISIBLE);
                    chatCaseLayout.bringToFront();
                    ImageView deleteCase = (ImageView) findViewById(R.id.chat_case_img_clear);
                    deleteCase.bringToFront();
                    SimpleDraweeView caseImg = (SimpleDraweeView) findViewById(R.id.chat_iv_case_img);
                    TextView infoTv = (TextView) findViewById(R.id.chat_case_info_tv);
                    TextView[] textViews = new TextView[7];
                    textViews[0] = (TextView) findViewById(R.id.chat_case_tv_label1);
                    textViews[1] = (TextView) findViewById(R.id.chat_case_tv_label2);
                    textViews[2] = (TextView) findViewById(R.id.chat_case_tv_label3);
                    textViews[3] = (TextView) findViewById(R.id.chat_case_tv_label4);
                    textViews[4] = (TextView) findViewById(R.id.chat_case_tv_label5);
                    textViews[5] = (TextView) findViewById(R.id.chat_case_tv_label6);
                    textViews[6] = (TextView) findViewById(R.id.chat_case_tv_label7);
                    // Requires the feed to carry at least one image, because the card shows
                    // images.get(0).
                    caseImg.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                    infoTv.setText(feedVO.getContent());

                    // There are exactly seven label views. Tags after the seventh are not shown,
                    // and labels without a tag are hidden with GONE.
                    for (int i = 0; i < 7; i++) {
                        if (i < feedVO.getTags().size()) {
                            textViews[i].setVisibility(View.VISIBLE);
                            textViews[i].setText(feedVO.getTags().get(i).getName());
                            // Each label is 23 dp high and 21 dp wide per length unit from
                            // getInputLength. For example, "CT检查" gives 0.5 + 0.5 + 1 + 1 = 3, so
                            // the label is 63 dp wide.
                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23,
                                    this.getResources().getDisplayMetrics());
                            float temp = getInputLength(feedVO.getTags().get(i).getName());
                            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21 * temp,
                                    this.getApplicationContext().getResources().getDisplayMetrics());
                            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width,
                                    height);
                            // The margins are raw pixels, not dp: 15 on the right and 10 at the
                            // bottom, spacing the labels inside the FlowLayout.
                            layoutParams.setMargins(0, 0, 15, 10);
                            textViews[i].setLayoutParams(layoutParams);
                        } else {
                            textViews[i].setVisibility(View.GONE);
                        }
                    }
                    deleteCase.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Closing the card also clears extraFlag, so the send button goes back
                            // to sending only the typed text.
                            if (chatCaseLayout.getVisibility() == View.VISIBLE) {
                                chatCaseLayout.setVisibility(View.GONE);
                                extraFlag = false;
                            }
                        }
                    });
                    break;
                case TOPICTYPE:
                    final TopicDetailVO detailVO = getIntent().getParcelableExtra("topicvo");

                    sendTopic(detailVO);

                default:
                    break;
                case GROUPTYPE:
                    final GroupVO groupVO = getIntent().getParcelableExtra("groupvo");
                    sendGroupCard(groupVO);
                    break;
                case TAGTYPE:
                    final Tag tag = getIntent().getParcelableExtra("tag");
                    sendTagCard(tag);
                    break;
                case MEDICAL_TYPE:
                    final MedTestVO medicalVo = getIntent().getParcelableExtra("medicalVo");
                    sendMedExam(medicalVo);
                    break;
            }
        } else {
            chatCaseLayout.setVisibility(View.GONE);
        }
    }


    protected void onConversationInit() {
        // Opens the single-chat conversation for toChatUsername; the steps after it clear the
        // unread count and top up the messages in memory.
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                EMConversation.EMConversationType.Chat);
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        // 已加载的消息不足一页时，从数据库多加载一些
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads one more page only when the database holds more than is in memory and memory holds
        // less than a page. For example, 5 in memory out of 100 stored loads up to 20 more
        // messages older than the first one.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            // msgId stays null when nothing is in memory.
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize);
        }
    }

    /**
     * Matches a string made only of characters in the CJK ideograph ranges; getInputLength feeds
     * it one character at a time.
     */
    private String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    private Pattern pattern = Pattern.compile(forbidden);

    private float getInputLength(String inputString) {
        // Counts each matching ideograph as 1 and every other character as 0.5. For example,
        // "MRI报告" gives 3 × 0.5 + 2 = 3.5. The label widths in setUpView scale with this value.
        float length = 0;

        for (int i = 0; i < inputString.length(); i++) {
            Matcher matcher = pattern.matcher(inputString.charAt(i) + "");
            if (matcher.matches()) {
                length++;
            } else {
                length += 0.5;
            }
        }
        return length;
    }


    protected void onListViewCreation() {
        // The adapter is built with CHATTYPE_SINGLE and the hisAvatar value of this moment, which
        // is still empty until the profile callback arrives. refreshSelectLast then opens the list
        // at the newest message.
        adapter = new MessageAdapter(this, toChatUsername, CHATTYPE_SINGLE, hisAvatar);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListScrollListener());

        adapter.refreshSelectLast();
        // Any touch on the list closes the keyboard, the more panel and the button container.
        // Returning false still lets the list scroll and handle taps itself.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                moreLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before anything else, whatever request returned. It passes RESULT_OK on to this
        // screen's caller and closes the screen.
        if (resultCode == RESULT_CODE_EXIT_GROUP) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case RESULT_CODE_COPY: // 复制消息
                    // Copy assumes the row holds a text message and puts its body text on the
                    // clipboard.
                    EMMessage copyMsg = adapter.getItem(data.getIntExtra("position", -1));
                    clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                    break;
                case RESULT_CODE_DELETE: // 删除消息
                    EMMessage deleteMsg = adapter.getItem(data.getIntExtra("position", -1));
                    conversation.removeMessage(deleteMsg.getMsgId());
                    // After the delete the list seeks one row above the removed position. For
                    // example, deleting row 5 seeks to row 4.
                    adapter.refreshSeekTo(data.getIntExtra("position", adapter.getCount()) - 1);
                    break;

                default:
                    break;
            }
        }
        // RESULT_OK is Android's -1, so it never collides with the context-menu result codes 1–7
        // handled above.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
                // 清空会话
                EMChatManager.getInstance().clearConversation(toChatUsername);
                adapter.refresh();
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                // cameraFile is not assigned in this class. This branch sends only when it is set
                // and the file exists.
                if (cameraFile != null && cameraFile.exists())
                    sendPicture(cameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CHATCAMERA) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    // Each path in the "pics" array becomes its own image message through
                    // sendPictures.
                    String[] picStrings = b.getStringArray("pics");
                    if (picStrings != null)
                        sendPictures(picStrings);
                }
            } else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_PICTURE) {
                // A returning text or picture request resets the message at resendPos.
                resendMessage();

            } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
                // 粘贴
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String pasteText = clipboard.getText().toString();
                    // Only clipboard text carrying the image prefix is handled; plain text on the
                    // clipboard is ignored here.
                    if (pasteText.startsWith(COPY_IMAGE)) {
                        // 把图片前缀去掉，还原成正常的path
                        sendPicture(pasteText.replace(COPY_IMAGE, ""));
                    }

                }

            } else {
                // Any other request with RESULT_OK redraws the list and reports RESULT_OK when the
                // conversation holds messages. A group-detail result redraws the list even when
                // the conversation is empty.
                if (conversation.getMsgCount() > 0) {
                    adapter.refresh();
                    setResult(RESULT_OK);
                } else if (requestCode == REQUEST_CODE_GROUP_DETAIL) {
                    adapter.refresh();
                }
            }

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.chat_back_img:
                finish();
                break;
            case R.id.chat_top_morebtn:
                // The report popup is anchored to the bottom bar, centred horizontally and lifted
                // 10 px.
                MoreActionsPop moreActionsPop = new MoreActionsPop(this, toChatUsername);
                moreActionsPop.showAtLocation((View) findViewById(R.id.bar_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;
            case R.id.chat_case_sendtv:
                // The preview card's send label shares only a case, because other share types were
                // already sent when the screen opened.
                switch (messageType) {
                    case CASETYPE:
                        final FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
                        sendCase(feedVO);
                        break;
                    default:
                        break;
                }
                break;

            case R.id.chat_tv_send:
                // While a share is pending, the send button re-reads "type" from the intent and
                // sends the matching card.
                if (extraFlag) {
                    try {
                        messageType = getIntent().getIntExtra("type", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageType = 0;
                    }
                    switch (messageType) {
                        case CASETYPE:
                            final FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
                            // The case card is sent first and the typed text second, as two
                            // messages. The other share types send only the card; the typed text
                            // stays in the box and goes out on the next tap, because extraFlag is
                            // now false.
                            sendCase(feedVO);
                            MobclickAgent.onEvent(ChatActivity.this, "feedShareToChat");
                            if (mEditTextContent.getText().toString().trim() != null && !mEditTextContent.getText().toString().trim().equals("")) {
                                String s = mEditTextContent.getText().toString().trim();
                                Log.e("sendText(s)", s);
                                sendText(s);
                            }
                            break;
                        case TOPICTYPE:
                            final TopicDetailVO topicVO = getIntent().getParcelableExtra("topicvo");

                            sendTopic(topicVO);
                            break;
                        case GROUPTYPE:
                            final GroupVO groupVO = getIntent().getParcelableExtra("groupvo");

                            sendGroupCard(groupVO);
                            break;
                        case TAGTYPE:
                            final Tag tag = getIntent().getParcelableExtra("tag");
                            sendTagCard(tag);
                            break;
                        case MEDICAL_TYPE:
                            final MedTestVO medicalVo = getIntent().getParcelableExtra("medicalVo");
                            sendMedExam(medicalVo);
                            break;
                        default:
                            break;
                    }
                } else {
                    // With nothing pending, the trimmed text is sent; an empty result sends
                    // nothing.
                    String s = mEditTextContent.getText().toString().trim();
                    sendText(s);
                }


                break;
            case R.id.btn_picture:
                // Opens the picture picker; its result comes back under REQUEST_CODE_CHATCAMERA.
                Intent intent = new Intent(ChatActivity.this, ChatSelectPicActivity.class);
                intent.putExtra("fromMainPage", true);
                startActivityForResult(intent, REQUEST_CODE_CHATCAMERA);
                break;
        }
    }


    /**
     * A bottom popup with a report action and a cancel action. It is both the click listener for
     * its two buttons and the callback for the report request.
     */
    private class MoreActionsPop extends PopupWindow implements OnClickListener, OnRequestCompleteListener {
        private View mMenuView;
        private Context context;

        @SuppressWarnings("deprecation")
        public MoreActionsPop(Context context, String uuid) {
            super(context);
            this.context = context;

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.detail_popwindow, null);

            TextView btn_action = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
            TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);
            btn_action.setText("举报");
            btn_cancel.setText("取消");
            // 取消按钮
            btn_cancel.setOnClickListener(this);
            btn_action.setOnClickListener(this);

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.FILL_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x55000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

        @Override
        public void OnRequestComplete(RequestID requestID, Object object) {
            // A response of "1" shows the success toast and dismisses the popup. Any other
            // response shows the failure toast and leaves the popup open so the user can retry.
            if (requestID.equals(UserService.REPORT)) {
                if (object.equals("1")) {
                    Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                    this.dismiss();
                } else {
                    Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                }
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pop_action:
                    UserService userService = new UserService();
                    // The report targets the outer toChatUsername; the constructor's uuid argument
                    // is not stored.
                    userService.UserReport(toChatUsername, this);
                    break;
                case R.id.btn_pop_cancel:
                    this.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only the event types registered in onResume reach this switch. EventNewCMDMessage is
        // registered but falls into default.
        switch (event.getEvent()) {
            case EventNewMessage:
                // 获取到message
                EMMessage message = (EMMessage) event.getData();
                // A new message is matched to a chat by its key: the group or room id for group
                // and room messages, and the sender for single chats. Other chats only raise a
                // notification.
                String username = null;
                // 群组消息

                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }

                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(getToChatUsername())) {
                    refreshUIWithNewMessage();
                    // 声音和震动提示有新消息
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    // 如果消息不是和当前聊天ID的消息
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }

                break;
            case EventDeliveryAck:
                // 获取到message
                message = (EMMessage) event.getData();
                // Delivery acks, read acks and offline messages redraw the list in place through
                // REFRESH_ADAPTER, without jumping to the last row.
                refreshUI();
                break;
            case EventReadAck:
                // 获取到message
                message = (EMMessage) event.getData();
                refreshUI();
                break;
            case EventOfflineMessage:
                refreshUI();
                break;

            default:
                break;
        }
    }

    /**
     * 刷新ui
     */
    private void refreshUIWithNewMessage() {
        // Both refresh helpers drop events that arrive before onListViewCreation has created the
        // adapter.
        if (adapter == null) {
            return;
        }
        mHandler.sendEmptyMessage(REFRESH_ADAPTER_LAST);
    }

    private void refreshUI() {
        if (adapter == null) {
            return;
        }
        mHandler.sendEmptyMessage(REFRESH_ADAPTER);
    }


    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 分享群名片
     *
     * @param groupVO
     */
    public void sendGroupCard(GroupVO groupVO) {
        // Share cards are text messages with a fixed body plus the attributes sharetitle,
        // shareimage, shareuuid and shareremark. shareuuid is the kind joined to the id with a
        // dash, such as "group-" + group uuid. The message is only added to the conversation;
        // extraFlag is cleared and RESULT_OK is set.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody("分享了一个小组名片");
        message.addBody(txtBody);
        // Every outgoing message carries the current user's nickname and avatar as attributes,
        // read from the application each time.
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("sharetitle", groupVO.getName());
        message.setAttribute("shareimage", groupVO.getIconUrl());
        message.setAttribute("shareuuid", "group" + "-" + groupVO.getGroupUuid());
        message.setAttribute("shareremark", groupVO.getDescription());
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        extraFlag = false;
        Log.i("type--------->", "分享小组");
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 分享标签
     *
     * @param tag
     */
    public void sendTagCard(Tag tag) {
        // The tag card has no shareimage. Its remark is the tag name between # signs, so a tag
        // named x gives "#x#", and shareuuid begins with "tagId-".
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody("分享了一个标签");
        message.addBody(txtBody);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("sharetitle", tag.getName());
        message.setAttribute("shareuuid", "tagId" + "-" + tag.getTagId());
        message.setAttribute("shareremark", "#" + tag.getName() + "#");
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        extraFlag = false;
        Log.i("type--------->", "分享tag");
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 分享专题
     *
     * @param topicVO
     */
    public void sendTopic(TopicDetailVO topicVO) {
        // Same card layout as the group card, built from the topic's title, title image, uuid and
        // content, with a "topic-" prefix.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody("分享了一个专题");
        message.addBody(txtBody);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("sharetitle", topicVO.getTitle());
        message.setAttribute("shareimage", topicVO.getTitleImage());
        message.setAttribute("shareuuid", "topic" + "-" + topicVO.getUuid());
        message.setAttribute("shareremark", topicVO.getContent());
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        extraFlag = false;
        Log.i("type--------->", "分享专题");
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * send case
     *
     * @param feedVO
     */
    public void sendCase(FeedVO feedVO) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody("分享了一个病例");
        message.addBody(txtBody);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("sharetitle", feedVO.getContent());
        message.setAttribute("shareimage", feedVO.getImages().get(0).getPictureUrl());
        message.setAttribute("shareuuid", "feed" + "-" + feedVO.getUuid());
        List<Tag> tags = feedVO.getTags();
        StringBuilder stringBuilder = new StringBuilder();
        // Each tag adds "#name# ". Tags [A, B] build "#A# #B# " before the trailing space is cut.
        for (int i = 0; i < tags.size(); i++) {
            stringBuilder.append("#").append(tags.get(i).getName()).append("# ");
        }
        // 去掉末尾的空格
        String tagString = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
        message.setAttribute("shareremark", tagString);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        extraFlag = false;
        // Hides the preview card after the case is added, so it cannot be sent twice from the
        // card.
        chatCaseLayout.setVisibility(View.GONE);
        Log.i("tag--------->", "分享病例");
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * send MedExam
     *
     * @param medTestVO
     */
    public void sendMedExam(MedTestVO medTestVO) {
        // Same card layout with a "medTest-" prefix. It also hides the preview card, which only
        // the case type ever shows.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody("分享了一篇医考文章");
        message.addBody(txtBody);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("sharetitle", medTestVO.getTitle());
        message.setAttribute("shareimage", medTestVO.getTitleImage());
        message.setAttribute("shareuuid", "medTest" + "-" + medTestVO.getUuid());
        message.setAttribute("shareremark", medTestVO.getContent());
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        extraFlag = false;
        chatCaseLayout.setVisibility(View.GONE);
        Log.i("tag--------->", "分享医考文章");
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    public void sendText(String content) {

        // An empty string sends nothing and leaves the input box and the result code untouched.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(ChatType.Chat); // chatType
            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
            message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
            // 设置要发给谁,用户username或者群聊groupid
            message.setReceipt(toChatUsername);

            conversation.addMessage(message);
            adapter.refreshSelectLast();
            // Clearing the box triggers the TextWatcher, which brings back the more button in
            // place of the send button.
            mEditTextContent.setText("");
            setResult(RESULT_OK);
        }

    }

    /**
     * 发送表情消息
     */
    public void sendEmotion(String emotionurl, String content) {
        // The body is the emotion name in brackets, e.g. "smile" becomes "[smile]". The image URL
        // rides along as the emotionUrl attribute.
        String emotion = "[" + content + "]";
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(ChatType.Chat); // chatType
        TextMessageBody txtBody = new TextMessageBody(emotion);
        // 设置消息body
        message.addBody(txtBody);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        message.setAttribute("emotionUrl", emotionurl);
        // 设置要发给谁,用户username或者群聊groupid
        message.setReceipt(toChatUsername);

        conversation.addMessage(message);
        adapter.refreshSelectLast();
        setResult(RESULT_OK);

    }

    /**
     * 发送图片
     *
     * @param picStrings
     */
    private void sendPictures(String[] picStrings) {
        String to = toChatUsername;

        // One image message per path, in array order. An empty array adds nothing but still
        // refreshes the list and sets RESULT_OK.
        for (int i = 0; i < picStrings.length; i++) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            message.setReceipt(to);
            message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
            message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
            String fileabosuloutPath = picStrings[i];
            Log.e("fileabosuloutPath", fileabosuloutPath);
            ImageMessageBody body = new ImageMessageBody(new File(fileabosuloutPath));
            message.addBody(body);
            conversation.addMessage(message);
        }
        // A single refresh after the loop shows all the added images at once.
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 发送图片
     *
     * @param filePath
     */
    private void sendPicture(final String filePath) {
        // create and add image message in view
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(toChatUsername);
        message.setAttribute("nickname", MedimageApplication.getInstance().getUser_2().getNickname());
        message.setAttribute("avatar", MedimageApplication.getInstance().getUser_2().getImageUrl());
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        // Sets the adapter on the list again before refreshSelectLast, so the list is bound to it
        // when it jumps to the new image.
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();
        setResult(RESULT_OK);

    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage) {
        // Resolves a media URI to a file path through the DATA column. A missing row, a missing
        // column, a null path or the literal text "null" all end in the "picture not found" toast.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String cantFindPicture = "找不到图片";
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0
                    ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, cantFindPicture, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            // Without a cursor the URI's own path is treated as a file path, as with a file URI,
            // and the file must exist.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, cantFindPicture, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendPicture(file.getAbsolutePath());
        }

    }

    /**
     * 重发消息
     */
    private void resendMessage() {
        EMMessage msg = null;
        // Setting the status back to CREATE returns the message at resendPos to its unsent state
        // before the adapter redraws that row.
        msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        adapter.refreshSeekTo(resendPos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // The same peer keeps this screen. Any other peer closes it and starts a fresh chat screen
        // from the new intent, so only one chat screen stays open.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    /**
     * 转发消息
     *
     * @param forward_msg_id
     */
    protected void forwardMessage(String forward_msg_id) {
        // Looks the message up through the chat manager by id and sends a copy into this chat
        // according to its type.
        final EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
            case TXT:
                // 获取消息内容
                if (extraFlag) {
                    // While a share is pending, forwarding a text message sends the share card
                    // instead of the forwarded text.
                    switch (messageType) {
                        case CASETYPE:
                            final FeedVO feedVO = getIntent().getParcelableExtra("feedvo");
                            sendCase(feedVO);
                            break;
                        case TOPICTYPE:
                            final TopicDetailVO topicVO = getIntent().getParcelableExtra("topicvo");

                            sendTopic(topicVO);
                            break;
                        case GROUPTYPE:
                            final GroupVO groupVO = getIntent().getParcelableExtra("groupvo");

                            sendGroupCard(groupVO);
                            break;
                        case TAGTYPE:
                            final Tag tag = getIntent().getParcelableExtra("tag");
                            sendTagCard(tag);
                            break;
                        case MEDICAL_TYPE:
                            final MedTestVO medicalVo = getIntent().getParcelableExtra("medicalVo");
                            sendMedExam(medicalVo);
                            break;
                        default:
                            break;
                    }
                } else {
                    String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
                    sendText(content);
                }

                break;
            case IMAGE:
                // 获取图片路径
                String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
                // Image forwarding needs a local path. If that file is gone, the thumbnail path
                // from ImageUtils is sent instead.
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) { // 路径不存在，改用缩略图路径
                        filePath = ImageUtils.getThumbnailImagePath(filePath);
                    }
                    sendPicture(filePath);
                }
                break;

            default:
                break;
        }

        // A message forwarded from a chat room makes this screen leave that room afterwards.
        if (forward_msg.getChatType() == ChatType.ChatRoom) {
            EMChatManager.getInstance().leaveChatRoom(forward_msg.getTo());
        }

    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard only when a view holds focus, since its window token is what
        // hideSoftInputFromWindow needs.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 切换到文字输入模式
     *
     * @param view
     */

    public void setModeKeyboard(View view) {
        // Shows the input row, closes the emotion and more panels, hides the view that was tapped,
        // and focuses the input box.
        edittext_layout.setVisibility(View.VISIBLE);
        emotionBtn.setChecked(false);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        mEditTextContent.requestFocus();
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
        }
    }

    /**
     * 显示或隐藏底部更多功能面板
     *
     * @param view
     */
    public void toggleMore(View view) {
        // Only the more panel toggles; the button container stays visible either way. Opening the
        // panel also closes the keyboard and the emotion panel.
        if (moreLayout.getVisibility() == View.GONE) {
            EMLog.d(TAG, "more gone");
            hideKeyboard();
            emotionBtn.setChecked(false);
            moreLayout.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
        } else {
            emotionBtn.setChecked(false);
            btnContainer.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 点击文字输入框
     *
     * @param v
     */
    public void editClick(View v) {
        // Jumps to the newest row and closes the more panel if it is open.
        listView.setSelection(listView.getCount() - 1);
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Both callbacks are empty; loading older pages is driven by the swipe refresh instead.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

    /**
     * 发送命令
     *
     * @param content message content
     */
    private void sendCmd(String content) {
        // Unlike the other send methods, this hands the message to the chat manager directly
        // instead of adding it to the conversation. The action and the key-value map are fixed,
        // and a send failure is only printed.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(ChatType.Chat);
        String action = "action1";// action可以自定义
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("name", "张三");
        hs.put("sex", "男");
        CmdMessageBody cmdBody = new CmdMessageBody(action, hs);
        cmdMsg.setReceipt(toChatUsername);
        cmdMsg.setAttribute("a", "a");
        cmdMsg.addBody(cmdBody);
        try {
            EMChatManager.getInstance().sendMessage(cmdMsg);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }

    }

    /*****************************************************************
     * chat activity lifecycle
     ******************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending refresh messages and any delayed swipe-load runnable, so none of them runs
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the notifier, starts analytics for this page, and redraws the list to show
        // changes made while the screen was away.
        HXSDKHelper.getInstance().getNotifier().reset();
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
        if (adapter != null)
            adapter.refresh();

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        // Registers for SDK events only while in the foreground; onStop undoes both this push and
        // the registration.
        sdkHelper.pushActivity(this);
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventNewCMDMessage,
                        EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});

    }

    @Override
    protected void onStop() {
        // Events are not delivered here after this call, so anything that arrives while stopped is
        // caught up by the refresh in onResume.
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }


    /**
     * False only while the emotion panel is open. onKeyDown uses it to close that panel before
     * anything else.
     */
    private boolean isFinish = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open emotion panel, then an open more panel, and otherwise finishes.
        // Returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isFinish) {
                    emotionBtn.setChecked(false);
                } else if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * onEvent compares incoming messages against this id.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume, keeping the start and end calls paired.
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Closing the more panel also unchecks the emotion toggle; otherwise Back goes to the
        // default handling.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            emotionBtn.setChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (requestID.equals(UserService.PROFILETAG)) {
            // "-1" and "TimeOut" are the service's failure values; they and null leave the screen
            // unchanged.
            if (object != null && !("-1".equals(object)) && !("TimeOut".equals(object))) {
                try {
                    String jsonString = (String) object;
                    System.out.println("-------------->" + jsonString);
                    // The response is parsed with fastjson to reach its "profile" field, whose
                    // text Gson then turns into a UserProfile.
                    JSONObject jsonObject = JSONObject.parseObject(jsonString);
                    Type type = new TypeToken<UserProfile>() {
                    }.getType();
                    Gson gson = new Gson();
                    UserProfile userProfile = gson.fromJson(jsonObject.get("profile").toString(), type);
                    hisAvatar = userProfile.getImageUrl();
                    System.out.println("hisAvatar---------------------------" + hisAvatar);
                    // Passes the real avatar to the adapter and redraws the rows already shown.
                    adapter.setAvatar(hisAvatar);
                    adapter.notifyDataSetChanged();
                    RelativeLayout layout;
                    // Either block flag hides the input bar. isBlacked shows the label with its
                    // layout text, while isBlacklist replaces that text with a message asking the
                    // user to unblock first.
                    if (userProfile.getIsBlacked() == true) {
                        blackedTv.setVisibility(View.VISIBLE);
                        bottomChatLayout.setVisibility(View.GONE);
                    } else if (userProfile.getIsBlacklist()) {
                        blackedTv.setText("您已屏蔽了对方，请先取消屏蔽");
                        blackedTv.setVisibility(View.VISIBLE);
                        bottomChatLayout.setVisibility(View.GONE);
                    }
                    // Shows the follow banner when the user is not following the peer, except for
                    // the one profile whose uuid matches this fixed value. Tapping it sends a
                    // follow request answered under UserService.FOLLOW.
                    if (userProfile.getIsFollow() == false && !(userProfile.getUuid().equals("9aa7898e00874bceb4df525da4f6dba2"))) {
                        layout = (RelativeLayout) findViewById(R.id.chat_follow_layout);
                        layout.setVisibility(View.VISIBLE);
                        ImageView followImageView = (ImageView) findViewById(R.id.chat_follow_img);
                        followImageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                UserService userService = new UserService();
                                userService.UserFollow(toChatUsername, ChatActivity.this);
                            }
                        });
                        layout.bringToFront();

                    }
                } catch (Exception e) {
                    // Any parse or cast failure is printed and leaves the rest of the profile UI
                    // as it was.
                    e.printStackTrace();
                }
            }
        } else if (requestID.equals(UserService.FOLLOW)) {
            // Any response other than the two failure values, including null, counts as success:
            // the banner is hidden and the "followed" toast is shown.
            if (!("-1".equals(object)) && !("TimeOut".equals(object))) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.chat_follow_layout);
                layout.setVisibility(View.GONE);
                Toast.makeText(ChatActivity.this, "已关注", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ChatActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
