/*
 * Provides a screen for writing a comment or reply, optionally with one sticker, and sending it to
 * the service picked by the launching intent's flags. Mentions that start with @, whether typed or
 * added with the mention button, open a contact picker. The picked nickname is appended to the
 * text, and a text watcher re-colors every mention as the user types. A chosen sticker URL arrives
 * through getEmotionUrl and then updateView, which fill previewExpressUrl and imageUrls for the
 * send step. The service reports back through OnRequestComplete, which posts an event bus event
 * carrying a count from the intent and then closes the screen.
 */
package com.syveza.medimage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.TestFragmentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.EmotionGroupVO;
import com.syveza.medimage.event.SendCommentEvent;
import com.syveza.medimage.event.SendFeedEvent;
import com.syveza.medimage.event.SendTopicEvent;
import com.syveza.medimage.event.SubjectCommentEvent;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.utils.StringUtils;
import com.syveza.medimage.utils.WeakHandler;
import com.syveza.medimage.view.indicator.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the results of its service calls through OnRequestComplete, which overrides a
 * BaseActivity callback, and handles its own clicks as the OnClickListener of the buttons set up
 * in init.
 */
public class ResponseActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.edit_back_ll)
    LinearLayout editBackLl;
    @Bind(R.id.response_cancel_tv)
    TextView cancelTv;
    @Bind(R.id.response_confirm_tv)
    TextView confirmTv;
    @Bind(R.id.response_title)
    RelativeLayout responseTitle;
    @Bind(R.id.response_comment_edt)
    EditText responseCommentEdt;
    @Bind(R.id.response_at_img)
    ImageView atImg;
    @Bind(R.id.response_express_img)
    CheckBox responseExpressImg;
    @Bind(R.id.response_comment_tv)
    TextView responseCommentTv;
    private int commentCount;
    private String feedUuid;
    private String topicUuid;
    /**
     * Request code used by both ways of opening the contact picker, the typed @ and the mention
     * button. onActivityResult uses the extra isAtWrited, not this code, to tell the two apart.
     */
    public static final int REQUEST_CODE_AT = 0x61;
    private static final int REQUEST_CODE_REPLY = 8;
    /**
     * Holds the text as it stood after the watcher last re-colored mentions. Comparing against it
     * stops the rewritten text from being re-colored again when setText fires the watcher a second
     * time.
     */
    private String chageString = "";
    /**
     * Text before the current edit, captured in beforeTextChanged so onTextChanged can tell
     * whether characters were added or removed.
     */
    private String beforeString = "";

    @Bind(R.id.emotion_viewpager)
    ViewPager emotionViewpager;
    @Bind(R.id.emotion_indicator)
    IconPageIndicator emotionIndicator;
    @Bind(R.id.emotion_layout)
    LinearLayout emotionLayout;
    @Bind(R.id.send_topic_preview_express)
    SimpleDraweeView sendTopicPreviewExpress;
    @Bind(R.id.send_topic_delete_express)
    ImageView sendTopicDeleteExpress;
    @Bind(R.id.send_topic_preview_rl)
    RelativeLayout sendTopicPreviewRl;

    /**
     * URL of the chosen sticker, or null when none is chosen. onClick checks this field, not
     * imageUrls, when deciding whether to send a sticker.
     */
    private String previewExpressUrl = null;
    /**
     * Single-slot array handed to the services as the sticker list. It is filled only by
     * updateView, and a removed sticker leaves its old URL here, which is harmless because sending
     * reads previewExpressUrl first.
     */
    private String[]imageUrls = new String[1];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        ButterKnife.bind(this);
        // initEmotions runs before init and needs the bound views, so it must follow
        // ButterKnife.bind.
        initEmotions();
        init();
    }

    private void init() {
        final CardView shadowCardView = (CardView) findViewById(R.id.card_view);
        if (Build.VERSION.SDK_INT < 21) {
            // Adds 1.5 dp of bottom shadow padding, converted to pixels through the density. For
            // example, a density of 2 gives 3 px.
            shadowCardView.setShadowPadding(0, 0, 0, (int) (1.5 * MedimageApplication.mDensity));
        }
        responseCommentEdt.setFocusable(true);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        atImg.setOnClickListener(this);
        sendTopicDeleteExpress.setOnClickListener(this);
        // The listener is attached before the nickname prefill further down, so the prefilled text
        // also passes through this watcher.
        responseCommentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", s.toString());
                if (!TextUtils.isEmpty(s)) {
                    // The picker opens only when the text grew and now ends in @. For example,
                    // "hi" becoming "hi@" opens it, but deleting from "hi@x" back to "hi@" does
                    // not.
                    if (s.length() > beforeString.length() && s.subSequence(s.length() - 1, s.length()).toString().equals("@")) {// 检测到@
                        Intent intent = new Intent(ResponseActivity.this, RecentContactsActivity.class);
                        intent.putExtra("atFlag", true);
                        // isAtWrited true tells the result handler that the user already typed the
                        // @, so only the nickname needs appending.
                        intent.putExtra("isAtWrited", true);
                        startActivityForResult(intent, REQUEST_CODE_AT);
                    }
                    if (!chageString.equals(s.toString())) {
                        List<String> strings = StringUtils.parseAtList(s.toString());
                        if (strings != null && strings.size() > 0) {
                            final SpannableString spannableString = new SpannableString(s);
                            // A mention is @ followed by one or more CJK ideographs, word
                            // characters, dots or hyphens. A space ends it, so "@Ann hi" colors
                            // only "@Ann".
                            String reg = "@[\\u4e00-\\u9fa5\\w\\.-]+";// 以@开始，后面是字母、
                            Pattern p = Pattern.compile(reg);
                            Matcher m = p.matcher(s);
                            while (m.find()) {
                                spannableString.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.color3d87ec)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // The rewrite runs in a posted Runnable rather than inside this
                            // callback, because text must not be changed from within
                            // onTextChanged.
                            WeakHandler weakHandler = new WeakHandler();
                            weakHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    responseCommentEdt.setText(spannableString);

                                    // Recording the new text here is what lets the next watcher
                                    // call, triggered by this very setText, skip re-coloring.
                                    chageString = responseCommentEdt.getText().toString();
                                    Editable etable = responseCommentEdt.getText();
                                    // setText moves the cursor to the start, so the cursor is put
                                    // back at the end of the text.
                                    Selection.setSelection(etable, etable.length());
                                }
                            });
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        feedUuid = getIntent().getStringExtra("feedUuid");
        topicUuid = getIntent().getStringExtra("topicUuid");
        commentCount = getIntent().getIntExtra("commentCount", 0);
        if (getIntent().getStringExtra("nickname") != null) {
            // When a nickname is supplied, the text starts as "@nickname " and the action label
            // changes to reply. The trailing space keeps the watcher from opening the picker.
            responseCommentEdt.setText("@" + getIntent().getStringExtra("nickname") + " ");
            responseCommentTv.setText("回复");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.response_cancel_tv:
                finish();
                break;
            case R.id.response_confirm_tv:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(responseCommentEdt.getWindowToken(), 0); //强制隐藏键盘
                MobclickAgent.onEvent(ResponseActivity.this,"comment");
                // The comparisons group as (text non-empty) or (sticker chosen). An empty text
                // with a sticker still sends, while empty text with no sticker shows the toast.
                if (responseCommentEdt.getText().toString() != null && !responseCommentEdt.getText().toString().equals("") || previewExpressUrl != null) {


                    // The flags are checked in order isTopic, isSubject, isExam, with a feed
                    // comment as the fallback, so the first true flag wins. Each branch passes
                    // imageUrls only when a sticker is chosen and null otherwise.
                    if (getIntent().getBooleanExtra("isTopic",false)){

                        if (previewExpressUrl!=null){
                            new TopicService().TopicCommentWithEmo(topicUuid, responseCommentEdt.getText().toString(),imageUrls,1,ResponseActivity.this);
                        }else {
                            new TopicService().TopicCommentWithEmo(topicUuid, responseCommentEdt.getText().toString(),null,1,ResponseActivity.this);
                        }

                    }else if (getIntent().getBooleanExtra("isSubject",false)){

                        if (previewExpressUrl!=null){
                            // Subject comments take their ID from the feedUuid extra, re-read from
                            // the intent instead of using the field.
                            new SubjectService().SubjectCommentWithEmo(getIntent().getStringExtra("feedUuid"), responseCommentEdt.getText().toString(),imageUrls,1,ResponseActivity.this);
                        }else {
                            new SubjectService().SubjectCommentWithEmo(getIntent().getStringExtra("feedUuid"), responseCommentEdt.getText().toString(),null,1,ResponseActivity.this);
                        }

                    }else if (getIntent().getBooleanExtra("isExam",false)){

                        if (previewExpressUrl!=null){
                            new MedicalExamService().sendComment(getIntent().getStringExtra("medicalUuid"), responseCommentEdt.getText().toString(),imageUrls,1,ResponseActivity.this);
                        }else {
                            new MedicalExamService().sendComment(getIntent().getStringExtra("medicalUuid"), responseCommentEdt.getText().toString(),null,1,ResponseActivity.this);
                        }

                    }else {
                        if (previewExpressUrl!=null){
                            new FeedService().FeedCommentWithEmotion(feedUuid, responseCommentEdt.getText().toString(),imageUrls,1, ResponseActivity.this);
                        }else {
                            new FeedService().FeedCommentWithEmotion(feedUuid, responseCommentEdt.getText().toString(),null,1, ResponseActivity.this);
                        }
                    }
                } else {
                    Toast.makeText(ResponseActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.send_topic_delete_express:
                sendTopicPreviewRl.setVisibility(View.GONE);
                // Only the URL is cleared, which is enough to make the next send pass null instead
                // of imageUrls.
                previewExpressUrl = null;
                break;
            case R.id.response_at_img:
                Intent atIntent = new Intent(ResponseActivity.this, RecentContactsActivity.class);
                atIntent.putExtra("atFlag", true);
                // isAtWrited false means no @ is in the text yet, so the result handler adds one
                // before the nickname.
                atIntent.putExtra("isAtWrited", false);
                startActivityForResult(atIntent, REQUEST_CODE_AT);
                break;
            default:

                break;
        }
    }

    private void initEmotions() {
        // The panel height is half the screen height left after removing 150 dp. For example,
        // mHeight 1920 and mDensity 3 give (1920 - 450) / 2 = 735.
        emotionLayout.getLayoutParams().height = (int) ((MedimageApplication.mHeight - 150 * MedimageApplication.mDensity) / 2);
        responseExpressImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    emotionLayout.setVisibility(View.VISIBLE);
                    responseExpressImg.setBackgroundResource(R.mipmap.sticker_highlight);
                    // Setting the same checked state again does not re-fire this listener, because
                    // CompoundButton ignores a change to its current state.
                    responseExpressImg.setChecked(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(responseCommentEdt.getWindowToken(), 0); //强制隐藏键盘


                } else {

                    emotionLayout.setVisibility(View.GONE);
                    responseExpressImg.setBackgroundResource(R.mipmap.sticker_normal);
                    responseExpressImg.setChecked(false);

                }
            }
        });
        LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
        List<LocalEmotion> localEmotions = localEmotionDao.loadAll();
        Gson gson = new Gson();
        Type type = new TypeToken<List<EmotionGroupVO>>() {
        }.getType();
        // Expects at least one stored LocalEmotion row and parses only the first row's JSON into
        // emotion groups. An empty table makes get(0) throw IndexOutOfBoundsException.
        List<EmotionGroupVO> emotions = gson.fromJson(localEmotions.get(0).getEmotionList(), type);
        TestFragmentAdapter mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), emotions, false);
        emotionViewpager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive while paging through
        // emotion groups.
        emotionViewpager.setOffscreenPageLimit(3);
        emotionIndicator.setViewPager(emotionViewpager);
    }

    /**
     * Only stores the URL; updateView reads previewExpressUrl, so this call must come first.
     */
    public void getEmotionUrl(String emotionUrl){
        previewExpressUrl = emotionUrl;
    }
    public void updateView() {
        sendTopicPreviewRl.setVisibility(View.VISIBLE);
        sendTopicPreviewExpress.setImageURI(Uri.parse(previewExpressUrl));

        // Unchecking the sticker toggle fires its listener, which hides the emotion panel before
        // the keyboard is shown again.
        responseExpressImg.setChecked(false);
        responseCommentEdt.setFocusable(true);
        responseCommentEdt.setFocusableInTouchMode(true);
        responseCommentEdt.requestFocus();

        imageUrls[0] = previewExpressUrl;

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(responseCommentEdt, InputMethodManager.SHOW_FORCED);
    }
    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // Each branch matches the request ID of one service call from onClick. A result of "-1"
        // shows a connection-failure toast and keeps the screen open. Any other result posts the
        // event for that content type, with a count from the intent (default 0), and finishes.
        if (requestID.equals(FeedService.FEEDDCOMMENTWITHEMO_ID)) {
            if ("-1".equals(result)) {
                Toast.makeText(ResponseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new SendFeedEvent(getIntent().getIntExtra("sendFeedCount", 0)));
                finish();

            }
        } else if (SubjectService.NEWFEEDCOMMENT_ID == requestID) {
            if ("-1".equals(result)) {
                Toast.makeText(ResponseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {

                EventBus.getDefault().post(new SubjectCommentEvent(getIntent().getIntExtra("EventBusCount", 0)));

                finish();
            }
        } else if (TopicService.NEWCOMMENT_ID == requestID) {
            if ("-1".equals(result)) {
                Toast.makeText(ResponseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {

                EventBus.getDefault().post(new SendTopicEvent(getIntent().getIntExtra("sendTopicCount", 0)));

                finish();
            }
        }else if (MedicalExamService.MEDICAL_SEND_COMMENT_ID== requestID) {
            if ("-1".equals(result)) {
                Toast.makeText(ResponseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {

                EventBus.getDefault().post(new SendCommentEvent(getIntent().getIntExtra("sendMedicalCount", 0)));

                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            if (requestCode == REQUEST_CODE_AT && resultCode == RESULT_OK) {

                // Because the user already typed @ in this case, only the nickname and a space are
                // appended. For example, "hi @" with Ann becomes "hi @Ann ".
                if (data.getBooleanExtra("isAtWrited", false)) {
                    responseCommentEdt.setText(responseCommentEdt.getText().toString() + data.getStringExtra("nickname") + " ");
                    List<String> strings = StringUtils.parseAtList(responseCommentEdt.getText().toString());
                    if (strings != null && strings.size() > 0) {
                        final SpannableString spannableString = new SpannableString(responseCommentEdt.getText().toString());
                        String reg = "@[\\u4e00-\\u9fa5\\w\\.-]+";// 以@开始，后面是字母、
                        Pattern p = Pattern.compile(reg);
                        Matcher m = p.matcher(responseCommentEdt.getText().toString());
                        while (m.find()) {
                            spannableString.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.green_txt)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        responseCommentEdt.setText(spannableString);
                    }
                } else {
                    // Came from the mention button, so the @ is added as well, and "hi" with Ann
                    // becomes "hi@Ann ".
                    responseCommentEdt.setText(responseCommentEdt.getText().toString() + "@" + data.getStringExtra("nickname") + " ");
                    List<String> strings = StringUtils.parseAtList(responseCommentEdt.getText().toString());
                    if (strings != null && strings.size() > 0) {
                        final SpannableString spannableString = new SpannableString(responseCommentEdt.getText().toString());
                        String reg = "@[\\u4e00-\\u9fa5\\w\\.-]+";// 以@开始，后面是字母、
                        Pattern p = Pattern.compile(reg);
                        Matcher m = p.matcher(responseCommentEdt.getText().toString());
                        while (m.find()) {
                            spannableString.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.green_txt)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        responseCommentEdt.setText(spannableString);
                    }
                }
                // Puts the cursor after the appended mention, since each setText resets it.
                responseCommentEdt.setSelection(responseCommentEdt.getText().toString().length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
