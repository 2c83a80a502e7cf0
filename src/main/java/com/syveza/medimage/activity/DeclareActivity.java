/*
 * Edits and publishes a post made of the images cached in CacheImage, a text description, the
 * chosen tags and two mutually exclusive options (one of them anonymous). The draft lives in
 * static fields of ChooseBitmapUtil (content, labelList, idlabelList) and in CacheImage, so it
 * survives leaving this screen to edit an image or pick tags. It is cleared only after the server
 * reports a successful publish. A publish click is validated first and then waits for a resize
 * message saying the layout has grown back before publishFeed runs. The result then arrives in
 * OnRequestComplete. Tags picked in SelectLabelActivity are also recorded in a local UsedTag table
 * of about ten rows.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.CacheImage;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.greendao.entity.UsedTag;
import com.syveza.medimage.greendao.entity.UsedTagDao;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.GetImgeLoadOption;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.InputMethodLinearlayout;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布的主页面
 *
 */
public class DeclareActivity extends Activity
         implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnRequestCompleteListener {

    /**
     * Set to true on the back-button path and after a successful publish; this class never reads
     * or resets it.
     */
    public static boolean isMainPage = false;
    private EditText contentView;
    private ViewPager pagerView;
    private TextView addLabelView;
    private TextView declareView;
    private LinearLayout backButton;

    private DeclareAdapter declareAdapter;
    /**
     * Static holder for the trimmed description that the publish validation checks; publishFeed
     * resets it to "".
     */
    private static String content;

    private CheckBox asyCheckBox;
    private CheckBox anonyCheckBox;

    //设置点击状态的颜色
    private int checkedColor;
    //设置未点击状态的颜色
    private int unCheckedColor;

    //没有标签时的提示
    private TextView nulllabel;
    private RelativeLayout asyCheckBoxLayout;
    private RelativeLayout anonyCheckBoxLayout;
    private TextView asyCheckBoxTv;
    private TextView anonyCheckBoxTv;

    //显示标签的控件
    private TagView tagView;

    //键盘弹出所需的变量
    private ScrollView scrollView = null;
    private InputMethodLinearlayout inputMethodLinearlayout = null;
    /**
     * Keyboard height in pixels, measured on the first resize that happens while isFocus is set;
     * until then it stays 0, and every resize that does not shrink the layout counts as BIGGER.
     */
    private int softHeight = 0;
    private boolean isFocus = false;
    /**
     * Upper limit for the image pager height in pixels, computed from 330dp in onCreate.
     */
    private int maxHeight;

    //loading
    private LoadingDialog loadingDialog;
    private int count = 1;

    //大于或小于键盘的标志
    private static final int BIGGER = 1;
    /**
     * SMALLER has the same value, 2, as the handler's tag-refresh message code, but it is only
     * ever used as arg1, never as what.
     */
    private static final int SMALLER = 2;
    /**
     * canPublishFlag becomes true only after a resize classed as BIGGER; clickFlag holds a publish
     * tap that arrived while canPublishFlag was false.
     */
    private boolean canPublishFlag = false;
    private boolean clickFlag = false;

    /**
     * Runs on the main thread, so both the resize listener and the dialog or request callbacks
     * route view updates through it. Message what=BIGGER carries a resize result in arg1, and
     * what=2 asks for the tag row to be redrawn from ChooseBitmapUtil.labelList.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case BIGGER://布局尺寸变化（键盘弹出或收起）

                    // A grown layout means the keyboard has closed, so a pending publish tap is
                    // carried out here exactly once, because clickFlag is reset before publishFeed
                    // runs.
                    if (msg.arg1 == BIGGER){
                        canPublishFlag = true;
                        if (canPublishFlag && clickFlag){
                            clickFlag = false;
                            publishFeed();
                        }
                    }else{
                        canPublishFlag = false;
                        // Posting the scroll defers it until the current layout pass finishes, so
                        // fullScroll sees the new, smaller viewport and keeps the bottom of the
                        // form visible above the keyboard.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                    break;

                // Redraws the tags and rebinds the click listener, which reads labelList at click
                // time, so each position maps to the current list after a deletion.
                case 2:
                    if(ChooseBitmapUtil.labelList!=null&&ChooseBitmapUtil.labelList.size()>0){
                        tagView.setTags(ChooseBitmapUtil.labelList);
                        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                            @Override
                            public void onTagClick(int position) {
                                showDialog(ChooseBitmapUtil.labelList.get(position) , position);
                            }
                        });
                        tagView.setVisibility(View.VISIBLE);
                    }
                    else{
                        tagView.setVisibility(View.GONE);
                        nulllabel.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.declare_activity);
        //首次进入时清空本地用过的标签
        String string = MySharePreference.getString(DeclareActivity.this, "cleartag", "0");
        // A missing or "0" preference means the clear has not run yet; writing "1" afterwards
        // makes the deletion of all UsedTag rows happen only once per preference store.
        if (string == null||string.equals("0")){
            UsedTagDao tagFromLocalDao = MedimageApplication.getDaoSession(DeclareActivity.this).getUsedTagDao();
            tagFromLocalDao.deleteAll();
            MySharePreference.putString(DeclareActivity.this, "cleartag", "1");
        }
        // Converts 330dp into pixels for this device, e.g. 990 px at density 3.0.
        maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getApplicationContext().getResources().getDisplayMetrics());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        declareAdapter.notifyDataSetChanged();
        MobclickAgent.onPageStart("DeclareActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeclareActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView(){
        scrollView = (ScrollView) findViewById(R.id.declare_scrollview);
        inputMethodLinearlayout = (InputMethodLinearlayout) findViewById(R.id.declare_input_linearlayout);
        // The resize callback compares the new height with the old one. A shrink is SMALLER. A
        // growth smaller than softHeight is SMALLER, and any other growth is BIGGER. With
        // softHeight = 600 and oldh = 900, h = 1500 grows by 600 and gives BIGGER, while h = 1200
        // grows by 300 and gives SMALLER.
        inputMethodLinearlayout.setOnResizeListener(new InputMethodLinearlayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Only the first qualifying resize sets softHeight; later resizes reuse that
                // value.
                if (isFocus && softHeight==0){
                    //获取软键盘高度
                    softHeight = oldh - h ;
                }
                int change;
                if (h < oldh){
                    change =  SMALLER;
                }else if (h-oldh < softHeight){
                    change = SMALLER;
                }else{
                    change = BIGGER;
                }
                // The result goes through the handler rather than being acted on here, so the flag
                // changes and the publish happen in handleMessage.
                Message message = new Message();
                message.what = BIGGER;
                message.arg1 = change;
                handler.sendMessage(message);
            }
        });
        backButton = (LinearLayout) findViewById(R.id.btn_declare_back_ll);
        declareView = (TextView) findViewById(R.id.tv_declare_push);
        pagerView = (ViewPager) findViewById(R.id.vp_declare_pager);
        addLabelView = (TextView) findViewById(R.id.tv_declare_add_label);
        nulllabel = (TextView) findViewById(R.id.null_label_txv);
        contentView = (EditText) findViewById(R.id.et_declare_content);
        asyCheckBox = (CheckBox) findViewById(R.id.cb_declare_asy);
        anonyCheckBox = (CheckBox) findViewById(R.id.cb_declare_anonymous);
        asyCheckBoxTv = (TextView) findViewById(R.id.cb_declare_asy_tv);
        anonyCheckBoxTv = (TextView) findViewById(R.id.cb_declare_anonymous_tv);
        asyCheckBoxLayout = (RelativeLayout) findViewById(R.id.cb_declare_asy_layout);
        anonyCheckBoxLayout = (RelativeLayout) findViewById(R.id.cb_declare_anonymous_layout);
        tagView = (TagView) findViewById(R.id.publish_tagview);

        // This shows the "no tags" hint for an empty list. The loop further down hides it again
        // when tags exist.
        if(ChooseBitmapUtil.labelList.size()==0){
            nulllabel.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);
        declareView.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
        checkedColor = Color.parseColor("#04A7B4");
        unCheckedColor = Color.parseColor("#999999");
        asyCheckBoxLayout.setOnClickListener(this);
        anonyCheckBoxLayout.setOnClickListener(this);
        asyCheckBox.setOnCheckedChangeListener(this);
        anonyCheckBox.setOnCheckedChangeListener(this);

        // The adapter shares CacheImage's path list and snapshots its size at this moment.
        declareAdapter = new DeclareAdapter(this, CacheImage.getCachePathList());
        pagerView.setAdapter(declareAdapter);

        // The "currentpage" extra chooses the first image shown; without it the pager opens on
        // page 0.
        int currentItem = getIntent().getIntExtra("currentpage", -1);
        if(currentItem!=-1){
            pagerView.setCurrentItem(currentItem);
        }else{
            pagerView.setCurrentItem(0);
        }

        // The loop body does the same setup once for each label. Any non-empty list therefore ends
        // with the tag row visible and the hint hidden, and an empty list skips it.
        for(int i = 0;i<ChooseBitmapUtil.labelList.size();i++){
            nulllabel.setVisibility(View.GONE);
            tagView.setTags(ChooseBitmapUtil.labelList);
            tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    showDialog(ChooseBitmapUtil.labelList.get(position) , position);
                }
            });
            tagView.setVisibility(View.VISIBLE);
        }
        //设置之前保存的描述信息
        contentView.setText(ChooseBitmapUtil.content);

        // The pager only ever shrinks to the tallest cached image when that image is shorter than
        // maxHeight; otherwise it keeps its layout height.
        if (CacheImage.getMaxHeight() < maxHeight){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerView.getLayoutParams();
            layoutParams.height = CacheImage.getMaxHeight();
            pagerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View onCreateView(String parent , Context context , AttributeSet attrs) {
        return super.onCreateView(parent, context, attrs);
    }

    /**
     * A new adapter is needed to show a different list, because DeclareAdapter fixes its page
     * count when it is built.
     */
    public void resetPagerAdapter(List<String> paths){
        pagerView.setAdapter(new DeclareAdapter(this, paths));
    }

    /**保存描述信息，跳转到图片编辑页面之前调用**/
    public void saveContent(){
        ChooseBitmapUtil.content = contentView.getText().toString();

    }

    @Override
    public void onClick(View view) {
        // Both option rows toggle their checkbox here, which in turn triggers onCheckedChanged to
        // recolour the label and clear the other option.
        switch (view.getId()) {
            case R.id.btn_declare_back_ll:
                // Saves the untrimmed text as the draft before finishing, so it is restored the
                // next time initView runs.
                DeclareActivity.isMainPage = true;
                ChooseBitmapUtil.content = contentView.getText().toString();
                this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_declare_push:

                InputMethodManager imManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding the keyboard here is what later produces the BIGGER resize message that
                // can release a deferred publish.
                imManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);

                // Only the trimmed text is tested, so a description made only of spaces counts as
                // empty; publishFeed still sends the untrimmed field text.
                content = contentView.getText().toString().trim();

                if (content.equals("")) {
                    Toast.makeText(DeclareActivity.this, "发布内容不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least one tag is required; labelList and idlabelList must stay the same
                // length because publishFeed pairs them by index.
                if(ChooseBitmapUtil.labelList.size()==0){
                    Toast.makeText(DeclareActivity.this, "请至少选择一个标签",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check uses "greater than 8", so exactly 8 images pass and 9 or more are
                // rejected.
                if (CacheImage.getCachePathList().size() > 8) {//控制图片最多可以上传8张
                    Toast.makeText(DeclareActivity.this, "最多上传8张图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                //键盘还没收起时先记下点击，等键盘收起后再发布
                if (!canPublishFlag){
                    clickFlag = true;
                    return;
                }
                publishFeed();

                break;
            case R.id.tv_declare_add_label:
                Intent labelIntent = new Intent(this, SelectLabelActivity.class);
                startActivityForResult(labelIntent, 100);
                break;
            case R.id.cb_declare_anonymous_layout:
                if (anonyCheckBox.isChecked()){
                    anonyCheckBox.setChecked(false);
                }else{
                    anonyCheckBox.setChecked(true);
                }
                break;
            case R.id.cb_declare_asy_layout:
                if (asyCheckBox.isChecked()){
                    asyCheckBox.setChecked(false);
                }else{
                    asyCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * 真正发帖的方法
     */
    public void publishFeed(){
        // The dialog stays up until OnRequestComplete dismisses it for the publish request.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Tag tag1;
        List<Tag> tags = new ArrayList<Tag>();
        content = "";
        // Builds one Tag per label by pairing labelList.get(i) with idlabelList.get(i). Each Tag
        // gets the current time and the application's user uuid, so both lists must line up index
        // for index.
        for(int i =0;i<ChooseBitmapUtil.labelList.size();i++){
            System.out.println("publishtag---"+ChooseBitmapUtil.labelList.get(i)+ "id"+ String.valueOf(ChooseBitmapUtil.idlabelList.get(i)));
            tag1=new Tag();
            tag1.setCreateTime(new Date().getTime());
            tag1.setCreateUserUuid(((MedimageApplication) getApplication()).getUuid());
            tag1.setName(ChooseBitmapUtil.labelList.get(i));
            tag1.setTagId(ChooseBitmapUtil.idlabelList.get(i));
            tags.add(tag1);
        }

        // Disabling the button stops a second publish while the first one is in flight;
        // OnRequestComplete turns it back on.
        declareView.setClickable(false);
        //发帖
        new FeedService().UserPublishFeed(this,
                CacheImage.getCachePathList(), null,
                CacheImage.getMaxHeight(),
                tags, anonyCheckBox.isChecked() ? (byte) 1 : 0, contentView.getText().toString(), ((MedimageApplication)getApplication()).getUser_2(), this);
        // Records the publish as an analytics event once the request has been sent.
        MobclickAgent.onEvent(this, "publish");
    }

    private void clearCache(){
        declareAdapter.notifyDataSetChanged();
        content = "";
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued resize and tag messages so the handler does not touch this activity's views
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press of a held Back key. The trimmed text
        // goes back in the result extra "content", while the untrimmed text is kept as the draft.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent_back = new Intent();
            intent_back.putExtra("content",
                    contentView.getText().toString().trim());
            ChooseBitmapUtil.content = contentView.getText().toString();
            setResult(RESULT_OK, intent_back);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the user to confirm before removing the tag at index from both parallel lists. Cancel
     * only closes the dialog.
     */
    private void showDialog(String name,final int index){
        /*
         *提示框的实现
         */
        new AlertDialog.Builder(this).setTitle("提醒")
                .setMessage("确定要删除  "+name + " 标签么？")//设置显示的内容
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        // Each removal is guarded and any exception is only printed. Both removes
                        // use the same index, which keeps name and id aligned as long as both
                        // lists held that index.
                        if(ChooseBitmapUtil.labelList!=null&&ChooseBitmapUtil.labelList.size()>0){
                            try{
                                ChooseBitmapUtil.labelList.remove(index);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(ChooseBitmapUtil.idlabelList!=null&&ChooseBitmapUtil.idlabelList.size()>0){
                            try{
                                ChooseBitmapUtil.idlabelList.remove(index);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // An empty list shows the hint directly; otherwise message 2 redraws the
                        // shorter tag row.
                        if(ChooseBitmapUtil.labelList.size()==0){
                            nulllabel.setVisibility(View.VISIBLE);
                            tagView.setVisibility(View.GONE);
                        }
                        else{
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加取消

            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                dialog.cancel();
            }
        }).show();//在按键响应事件中显示此对话框
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the image pager (DeclareAdapter.REQUEST_CODE), and 100 comes
        // from the add-tag button.
        switch (requestCode){
            // When image editing returns OK, this screen saves the draft and finishes with
            // RESULT_OK as well.
            case 1:
                if (resultCode == RESULT_OK){
                    setResult(RESULT_OK);
                    ChooseBitmapUtil.content = contentView.getText().toString();
                    finish();
                }
                break;
            case 100:
                // The tag picker's result is processed when it returns RESULT_CANCELED. Each
                // selected label is then merged into the local UsedTag table.
                if(resultCode==RESULT_CANCELED){
                    UsedTagDao tagFromLocalDao = MedimageApplication.getDaoSession(DeclareActivity.this).getUsedTagDao();
                    for (int i = 0; i < ChooseBitmapUtil.labelList.size(); i++){
                        // Reloading inside the loop lets each label see the rows inserted for
                        // earlier labels, so a label chosen twice in one pass is inserted once.
                        List<UsedTag> allfiend=tagFromLocalDao.loadAll();
                        boolean  flag1=true;
                        nulllabel.setVisibility(View.GONE);
                        for(int k=0 ;k<allfiend.size();k++){
                            System.out.println("id=========>"+allfiend.get(k).getId());
                        }
                        // Under ten rows, a label is inserted only if no stored row has the same
                        // name.
                        if (allfiend.size()<10){
                            for (int j = 0;j < allfiend.size();j++){//allfiend.get(j)是本地数据库中用过的标签
                                if (ChooseBitmapUtil.labelList.get(i).equals(allfiend.get(j).getName())){//判断本地标签是否和新添加的标签有重复

                                    flag1 = false;
                                    System.out.println("id相等了");
                                }
                            }
                            if(flag1){
                                UsedTag usedTag=new UsedTag(null, ChooseBitmapUtil.labelList.get(i), ChooseBitmapUtil.idlabelList.get(i));
                                tagFromLocalDao.insert(usedTag);
                            }

                        }
                        else{
                            // At ten or more rows, a new name replaces the first row from loadAll,
                            // so the count stays the same. With ten rows and a new label "x", one
                            // row is deleted and "x" is inserted, leaving ten.
                            System.out.println("size大于10了");
                            for(int j=0;j<allfiend.size();j++){
                                if(ChooseBitmapUtil.labelList.get(i).equals(allfiend.get(j).getName()))
                                {
                                    flag1 = false;
                                }
                            }
                            if(flag1){
                                tagFromLocalDao.deleteByKey(allfiend.get(0).getId());
                                UsedTag usedTag=new UsedTag(null, ChooseBitmapUtil.labelList.get(i), ChooseBitmapUtil.idlabelList.get(i));
                                tagFromLocalDao.insert(usedTag);
                            }
                        }
                    }
                    // Redraws the tags after the table update, whichever branch ran.
                    handler.sendEmptyMessage(2);
                }
                break;
        }
    }


    /**
     * Pages the cached image paths. Tapping an image or its pen icon saves the draft text and
     * opens DealWithBitmapActivity for that image.
     */
    private class DeclareAdapter extends PagerAdapter {

        private List<String> bitmapPathList = new ArrayList<String>();
        private LayoutInflater inflater;
        private WeakReference<Context> weakReference;
        /**
         * Captured once in the constructor; getCount keeps returning it even if the shared list
         * later changes length.
         */
        private int size;
        /**
         * onActivityResult's case 1 handles this request code.
         */
        private final int REQUEST_CODE = 1;

        public DeclareAdapter(Context context, List<String> bitmapPathList) {
            this.bitmapPathList = bitmapPathList;
            // A weak reference keeps the adapter from holding the activity alive; every use calls
            // get() and casts the result.
            weakReference = new WeakReference<Context>(context);
            inflater = LayoutInflater.from(context.getApplicationContext());
            size = bitmapPathList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * instantiateItem returns the inflated page view itself as the key object, so identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.page_item1,
                    null);
            final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.page_image);
            Log.e("uri", "--->>>>" + bitmapPathList.get(position));
            // The image is loaded with options from GetImgeLoadOption.getNoMemoryCacheOptions.
            ImageLoader.getInstance().displayImage(bitmapPathList.get(position), imageView, GetImgeLoadOption.getNoMemoryCacheOptions());
            ImageView editImg = (ImageView) view.findViewById(R.id.page_edit_pen);
            // Both listeners do the same thing. saveContent runs before the new activity starts,
            // so the typed text is kept when initView restores it later.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((DeclareActivity) weakReference.get()).saveContent();
                    toDealPicActivity(bitmapPathList.get(position), position);
                }
            });
            editImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((DeclareActivity) weakReference.get()).saveContent();
                    toDealPicActivity(bitmapPathList.get(position), position);

                }
            });
            container.addView(view);
            return view;
        }

        /**
         * 送到图片处理activity
         */
        private void toDealPicActivity(String bitmapPath, int position) {
            // The path and the page position travel as extras so the editor knows which image it
            // is working on.
            Intent dealIntent = new Intent(weakReference.get(),
                    DealWithBitmapActivity.class);
            dealIntent.putExtra("bitmap", bitmapPath);
            dealIntent.putExtra("position", position);
            System.out.println("bitmap----" + bitmapPath + "position" + position);
            ((Activity) weakReference.get()).startActivityForResult(dealIntent,
                    REQUEST_CODE);
        }
    }

    /**
     * The server sends back "-1" on a failed publish; for the tag request, "-1" and "TimeOut" are
     * both treated as no result.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (requestID.equals(FeedService.PUBLISHFEED)) {
            declareView.setClickable(true);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // "-1" marks a failed publish. After the toast, the draft is kept and the screen stays
            // open for a retry.
            if (object.equals("-1")) {
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // On success the draft is cleared in full: selected images, description, cached images
            // and both tag lists. The same draft therefore cannot be restored or sent again.
            DeclareActivity.isMainPage=true;
            ChooseBitmapUtil.drr.clear();
            ChooseBitmapUtil.content = "";
            CacheImage.destroyImage();

            //清除加进来的标签
            ChooseBitmapUtil.labelList.clear();
            ChooseBitmapUtil.idlabelList.clear();
            // The server result is passed on as text in the "point" extra; if toString throws, the
            // extra stays null.
            String point = null;
            try {
                point = object.toString();
            } catch(Exception e){

            }
            Intent gotoIntent = new Intent(this, HomeActivity.class);
            gotoIntent.putExtra("point", point);
            gotoIntent.putExtra("action", "publish");
            // CLEAR_TOP lets an existing HomeActivity instance in the task receive the intent,
            // with the activities above it closed.
            gotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoIntent);
            finish();
        } else if(requestID.equals(CommonService.GETTAG) ){
            try{
                if(!object.equals("-1") && !object.equals("TimeOut")){
                    Tag tag=(Tag)object;
                    if(ChooseBitmapUtil.labelList.size()==0){
                        ChooseBitmapUtil.labelList.add(tag.getName());
                        ChooseBitmapUtil.idlabelList.add(tag.getTagId());
                        nulllabel.setVisibility(View.GONE);
                        handler.sendEmptyMessage(2);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The two options exclude each other. Checking one unchecks the other, and that in turn calls
     * back here with checked=false to grey out its label. Both may be unchecked, and only the
     * anonymous state is sent in publishFeed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (buttonView.getId() == asyCheckBox.getId()){
            if (checked){
                asyCheckBoxTv.setTextColor(checkedColor);
                anonyCheckBox.setChecked(false);
            }else{
                asyCheckBoxTv.setTextColor(unCheckedColor);
            }
        }else if (buttonView.getId() == anonyCheckBox.getId()){
            if (checked){
                anonyCheckBoxTv.setTextColor(checkedColor);
                asyCheckBox.setChecked(false);
            }else{
                anonyCheckBoxTv.setTextColor(unCheckedColor);
            }
        }
    }
}
