/*
 * Runs the home feed screen: a pull-to-refresh RecyclerView with a header of shortcut buttons and
 * a banner, fed by CommonService requests whose answers all come back through OnRequestComplete,
 * told apart by RequestID. A full reload (refresh, reconnect, filter change) fetches the home data
 * for the current order and replaces the list; reaching the end of the list fetches page pageNo
 * and appends it. A connectivity receiver, registered in onCreateView and removed in
 * onDestroyView, sets isConn and shows or hides the offline banner. The publish button first asks
 * the server whether the user may post, then requests storage permission on Android M and above
 * and opens a multi-select gallery. On first use a guide walks through four highlighted views
 * until the user finishes or skips it.
 */
package com.syveza.medimage.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.AllActiveActivity;
import com.syveza.medimage.activity.ArticleActivity;
import com.syveza.medimage.activity.FilterActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.MedPicActivity;
import com.syveza.medimage.activity.MedicalExamActivity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.activity.search.SearchActivity;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.adapter.viewholder.ArticleBannerHolder;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedNotification;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.bean.vo.HomePageVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.RecommendSingleUserVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.gallery.CoreConfig;
import com.syveza.medimage.gallery.FunctionConfig;
import com.syveza.medimage.gallery.GalleryFinal;
import com.syveza.medimage.gallery.ImageLoader;
import com.syveza.medimage.gallery.PauseOnScrollListener;
import com.syveza.medimage.gallery.PublishInfoUtils;
import com.syveza.medimage.gallery.UILImageLoader;
import com.syveza.medimage.gallery.UILPauseOnScrollListener;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.gallery.ui.PhotoEditActivity;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.Constants;
import com.syveza.medimage.utils.ShowGuideUtils;
import com.syveza.medimage.view.HighLight;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, refresh, guide-highlight and request listener, so every answer from
 * CommonService and UserService lands in OnRequestComplete.
 */
public class PicFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener, HighLight.OnClickCallback {
    /**
     * The views below are filled by ButterKnife.bind in onCreateView and set back to null by
     * ButterKnife.unbind in onDestroyView. Code that runs after a delay or on a network answer
     * therefore checks them for null first.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.search_layout)
    LinearLayout searchLayout;
    @Bind(R.id.filter_layout)
    LinearLayout filterLayout;
    @Bind(R.id.main_fab)
    FloatingActionButton publishFab;
    @Bind(R.id.unread_count_tv)
    TextView unreadCountTv;
    @Bind(R.id.unread_messagecount_rl)
    RelativeLayout unreadMessagecountRl;
    @Bind(R.id.main_follow_recyclerview)
    RecyclerView majorRecyclerview;
    @Bind(R.id.main_page_network_layout)
    RelativeLayout mainPageNetworkLayout;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    private MajorMultiItemAdapter majorMultiItemAdapter;
    /**
     * Sort order sent with every home request and to FilterActivity, and replaced by the value
     * FilterActivity returns; a missing extra falls back to 1.
     */
    private int order = 1;
    private List<FeedCustomVO> feedCustomVOs;
    /**
     * Holds the stored headMsg flag as read on view creation.
     */
    private Boolean isExit = false;
    private BroadcastReceiver netWorkReceiver;
    /**
     * Set by the connectivity receiver; while it is false, successful feed answers are dropped
     * without touching the list.
     */
    private boolean isConn = true;
    /**
     * Page number for the next load-more request. It is reset to 2 on every full reload and
     * incremented after each successful page, so after a refresh the first load-more asks for page
     * 2 and the next for page 3.
     */
    private int pageNo = 2;
    private AlertDialog dialog;
    /**
     * Holds only the banner list of the latest home answer and is passed to AllActiveActivity; it
     * stays null until a home answer succeeds.
     */
    private HomePageVO mActiveHomePageVO;
    private LinearLayout mainHeaderActiveLayout;
    private TextView specialtyActiveAllText;
    private ConvenientBanner specialtyBanner;
    private LinearLayout entrBtnPicLayout;
    private LinearLayout entrBtnArticalLayout;
    private LinearLayout entrBtnExamLayout;
    /**
     * Built only on Android M and above; on older versions it stays null and the publish flow
     * skips the permission check.
     */
    private PermissionListener readExStoragePerListener;
    private static int publishCount = 0;
    /**
     * Request code passed to GalleryFinal when the picker opens.
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Preference key set once the first-run guide is finished or skipped; while it is false,
     * initView starts the guide.
     */
    public static final String SKIP_GUIDE_PIC="skip_guide_pic";
    /**
     * Request code for FilterActivity, matched in onActivityResult.
     */
    public static final int CHOOSEFEED_CODE = 22;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic, null, false);
        // Binding must come before initView and the listener setup below, since both use the bound
        // fields.
        ButterKnife.bind(this,view);
        initView();
        //检查网络连接
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Treats the device as offline only when neither the mobile nor the Wi-Fi network reports
        // connected. Any connection clears the offline banner, resets paging to 2 and reloads the
        // home data.
        netWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo == null || !mobNetInfo.isConnected())
                        && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    // unconnect network
                    mainPageNetworkLayout.setVisibility(View.VISIBLE);
                    isConn = false;
                } else {
                    // connect network
                    isConn = true;
                    pageNo = 2;
                    getDefaultHomeData();
                    mainPageNetworkLayout.setVisibility(View.GONE);
                }
            }
        };
        // Registered on the host activity, so onDestroyView must unregister it; each new view
        // registers a fresh receiver.
        getActivity().registerReceiver(netWorkReceiver, filter);
        //首次加载判断是否有新消息
        isExit = MySharePreference.getBoolean(getActivity(),"headMsg",false);
        if(isExit){
            MySharePreference.putBoolean(getActivity(),"headMsg",false);
            CommonService commonService = new CommonService();
            commonService.GetUserFeedUnreadCount(this);
            // Alpha 234 out of 255 makes the unread bar's background slightly see-through.
            unreadMessagecountRl.getBackground().setAlpha(234);
        }
        // The toolbar becomes the action bar only when the host is HomeActivity; with other hosts
        // it stays a plain view.
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).setSupportActionBar(toolbar);
        }

        // View elevation exists only from Lollipop, so older versions show the separate shadow
        // view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        publishFab.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        // Below Android M no runtime permission is requested, so no listener is built and the
        // publish flow opens the gallery directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ViewGroup rootView = (ViewGroup)getActivity().findViewById(android.R.id.content);
            // The composite listener passes each permission result to both listeners. A grant
            // opens the gallery, a rationale request shows the explanation dialog, and a denial
            // gets the snackbar with a button that opens settings.
            readExStoragePerListener = new CompositePermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    selectPicToPublish();
                }

                @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                               PermissionToken token) {
                    showPermissionRationale(token);
                }
            },  SnackbarOnDeniedPermissionListener.Builder.with(rootView ,"请前往权限设置打开“存储空间”")
                    .withOpenSettingsButton("设置")
                    .build()
            );
        }
        return view;
    }
    /**
     * Explains why photo access is needed, then resolves the Dexter token: OK continues the
     * request, and cancel cancels it. Every way of dismissing the dialog also calls
     * cancelPermissionRequest.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPermissionRationale(final PermissionToken token) {
        new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage("我们需要访问您的照片来完成发布")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }
    /**
     * Single entry to the picker, shared by the permission grant and the pre-M path.
     */
    private void selectPicToPublish(){
        initPublishInfo();
    }
    /**
     * 初始化图库选择配置并打开图库
     */
    private void initPublishInfo() {
        // Allows at most 8 photos in one multi-select. GalleryFinal.init runs with this config on
        // every open, just before openGalleryMuti, which reports back through
        // mOnHanlderResultCallback.
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new UILImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        functionConfigBuilder.setMutiSelectMaxSize(8);
        FunctionConfig functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(getActivity(), imageLoader)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true)
                .build();
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }


    // 选择图片回调
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Appends the picked photos to the shared PublishInfoUtils list without clearing it first,
        // then opens PhotoEditActivity.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().addAll(resultList);
            startActivity(new Intent(getActivity(), PhotoEditActivity.class));
        }

        // On failure, only the error message from GalleryFinal is shown in a toast.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSEFEED_CODE:
                if (resultCode == getActivity().RESULT_OK) {
                    // A reload happens only when the returned order differs from the previous one
                    // or the tag flag is true. For example, order 1 returned as 1 with tagchanged
                    // false does nothing, while 1 returned as 2 resets pageNo to 2 and reloads.
                    int lastorder=order;
                    order = data.getIntExtra("order", 1);
                    boolean isTagchanged = data.getBooleanExtra("tagchanged",false);
                    if (order != lastorder||isTagchanged) {
                        pageNo=2;
                        getDefaultHomeData();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Load-more request for page pageNo in the current order; its answer comes back as
     * GETHOMEPAGELIST_ID and is appended.
     */
    private void initData(){
        CommonService commonService = new CommonService();
        commonService.GetHomePageList(""+order,""+pageNo,this);
    }
    /**
     * Full reload for the current order with no page argument; its answer comes back as
     * GETHOMEPAGE_ID and replaces the list and the banner.
     */
    private void getDefaultHomeData(){
        CommonService commonService = new CommonService();
        commonService.GetHomePageData("" + order, null, this);
    }
    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        feedCustomVOs = new ArrayList<>();
        majorMultiItemAdapter = new MajorMultiItemAdapter(getActivity(),feedCustomVOs);
        majorMultiItemAdapter.openLoadAnimation();
        majorRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false,300));
        majorRecyclerview.setHasFixedSize(true);

        View loadingView = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.load_more, null);
        majorMultiItemAdapter.setLoadingView(loadingView);

        View header = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.item_specialty_header_layout, null);
        // The header scrolls as the first row of the list and holds the three shortcut buttons and
        // the banner.
        majorMultiItemAdapter.addHeaderView(header);

        entrBtnPicLayout = (LinearLayout) header.findViewById(R.id.entr_btn_pic_layout);
        entrBtnArticalLayout = (LinearLayout) header.findViewById(R.id.entr_btn_artical_layout);
        entrBtnExamLayout = (LinearLayout) header.findViewById(R.id.entr_btn_exam_layout);
        // Gives the three buttons equal widths from the screen width less 46 dp. At 1080 px wide
        // and density 3, (1080 - 138) / 3 = 314 px each.
        int layoutwidth = (int) ((MedimageApplication.mWidth - 46*MedimageApplication.mDensity)/3);
        entrBtnPicLayout.getLayoutParams().width = layoutwidth;
        entrBtnArticalLayout.getLayoutParams().width = layoutwidth;
        entrBtnExamLayout.getLayoutParams().width = layoutwidth;

        mainHeaderActiveLayout = (LinearLayout) header.findViewById(R.id.main_header_active_layout);
        specialtyActiveAllText = (TextView) header.findViewById(R.id.specialty_active_all_text);
        specialtyBanner = (ConvenientBanner) header.findViewById(R.id.specialty_banner);
        // Banner height keeps an 82:345 ratio to the screen width less 30 dp. At 1080 px and
        // density 3, 82 × 990 / 345 ≈ 235.3, which the cast cuts to 235 px.
        int height = (int) (82* (MedimageApplication.mWidth - 30*MedimageApplication.mDensity) /345);
        specialtyBanner.getLayoutParams().height = height;

        entrBtnPicLayout.setOnClickListener(this);
        entrBtnArticalLayout.setOnClickListener(this);
        entrBtnExamLayout.setOnClickListener(this);
        specialtyActiveAllText.setOnClickListener(this);
        // Load-more is enabled with a page size argument of 1, and each request from the adapter
        // runs initData for page pageNo.
        majorMultiItemAdapter.openLoadMore(1,true);
        majorMultiItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                initData();
            }
        });
        // The adapter is attached last, after the header, loading view and load-more listener are
        // in place.
        majorRecyclerview.setAdapter(majorMultiItemAdapter);
        mainPageNetworkLayout.setOnClickListener(this);
        // The guide starts 300 ms after setup and disables the host's tab buttons while it runs.
        // Later steps continue through onHightLightClick.
        if(!MySharePreference.getBoolean(getActivity(), SKIP_GUIDE_PIC, false)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been unbound within those 300 ms, as on leaving or rotating.
                    if (publishFab == null) {
                        return;
                    }
                    showGuide(R.id.specialty_header_layout, getString(R.string.guide_major_1));
                    ((HomeActivity) getActivity()).setTabButtonEnable(false);
                }
            }, 300);
        }
    }

    @Override
    public void onHightLightClick(int id) {
        switch (id) {
            case R.id.specialty_header_layout:
                showGuide(R.id.main_fab, getString(R.string.guide_major_2));
                break;
            case R.id.main_fab:
                showGuide(R.id.filter_layout, getString(R.string.guide_major_3));
                break;
            case R.id.filter_layout:
                showGuide(R.id.search_layout, getString(R.string.guide_major_4));
                break;
            case R.id.search_layout:
                setSkipCallBack();
                break;
            default:
                break;
        }
    }
    private void showGuide(int targetId,String desc) {
        // Shows one guide step over the pic_layout root, pointing at targetId. Tapping the target
        // calls onHightLightClick with that id, and skip ends the guide at once.
        ShowGuideUtils.showGuide(getActivity(), R.layout.layout_guide_center, R.id.pic_layout
                , targetId
                , desc)
                .setClickCallback(this, targetId)
                .setSkipClickCallback(new HighLight.OnSkipClickCallback() {
                    @Override
                    public void onSkipClick() {
                        setSkipCallBack();
                    }
                });
    }

    /**
     * Ends the guide for good by storing SKIP_GUIDE_PIC and re-enabling the tabs; the host must be
     * a HomeActivity for the cast.
     */
    private void setSkipCallBack() {
        MySharePreference.putBoolean(getActivity(), SKIP_GUIDE_PIC, true);
        ((HomeActivity)getActivity()).setTabButtonEnable(true);
    }

    @Override
    public void onRefresh() {
        pageNo=2;
        getDefaultHomeData();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.search_layout:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                break;
            case R.id.main_fab:
                // The publish button does not open the gallery directly; it asks the server
                // whether this user may post, and the flow continues in the USERISSENDPIC_ID
                // branch.
                UserService userService = new UserService();
                userService.UserIsSendPic(this);
                break;
            case R.id.filter_layout:
                intent = new Intent(getActivity(), FilterActivity.class);
                // Sends type 1 and the current order; the result comes back under CHOOSEFEED_CODE
                // in onActivityResult.
                intent.putExtra("type",1);
                intent.putExtra("order", order);
                startActivityForResult(intent, CHOOSEFEED_CODE);
                break;
            case R.id.main_page_network_layout:
                // Tapping the offline banner opens the system wireless settings.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.entr_btn_pic_layout:
                intent = new Intent(getActivity(),MedPicActivity.class);
                startActivity(intent);
                break;
            case R.id.entr_btn_artical_layout:
                intent = new Intent(getActivity(),ArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.entr_btn_exam_layout:
                intent = new Intent(getActivity(),MedicalExamActivity.class);
                startActivity(intent);
                break;
            case R.id.specialty_active_all_text:
                intent = new Intent(getActivity(),AllActiveActivity.class);
                // Passes the banner list of the latest home answer, which is null if none has
                // arrived yet.
                intent.putExtra("banner_list", PG.convertParcelable(mActiveHomePageVO));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroyView() {
        // Unbinding nulls every bound view, which the null checks in delayed tasks and request
        // callbacks rely on. The receiver registered in onCreateView is removed here.
        super.onDestroyView();
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(netWorkReceiver);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Answer to the profile request started from the authentication dialog. A profile opens
        // VerifyActivity and logs an analytics event.
        if (requestID == UserService.PROFILE) {
            if (object != null && object!="-1" && object!="TimeOut") {
                UserProfile userProfile= (UserProfile)object;
                if(userProfile!=null){
                    Intent intent = new Intent(getActivity(), VerifyActivity.class);
                    intent.putExtra("userProfile",PG.convertParcelable(userProfile));
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(),"startAuthNow");
                }
            }
        }else if (requestID == CommonService.FEEDUNREAD_ID)
        {
            if (object != null && object!="-1" && object!="TimeOut")
            {
                Integer feedCount= (Integer) object;
                // The unread bar appears only for 5 or more new items and only while the view is
                // bound. A count of 3 shows nothing; 7 shows the bar, which is animated away 1500
                // ms later.
                if(feedCount!=null&&feedCount>=5&&unreadMessagecountRl!=null) {
                    unreadMessagecountRl.setVisibility(View.VISIBLE);
                    unreadCountTv.setText("更新了" + feedCount+"条新内容");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may be unbound before the delay ends.
                            if (unreadMessagecountRl != null) {
                                AnimationUtils.unreadDisappear(unreadMessagecountRl);
                            }
                        }
                    }, 1500);
                }
            }
        }else if (requestID == UserService.USERISSENDPIC_ID) {
            if (object != null&& object!="-1" && object!="TimeOut") {
                // Status 0 refuses posting. Statuses 1 and 2 both go on to pick photos and differ
                // only in the Constants auth flags they set. Status 4 offers authentication, and
                // any other value does nothing.
                int sendPicStatus = (int) object;
                switch (sendPicStatus) {
                    case 0:
                        Toast.makeText(getActivity(),"您还不能发布图片！",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Constants.isAuth = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Skips the check while another Dexter request is still pending.
                            if (!Dexter.isRequestOngoing()) {
                                Dexter.checkPermission(readExStoragePerListener, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            selectPicToPublish();
                        }
                        break;
                    case 2:
                        Constants.isAuth = false;
                        Constants.NOTAUTH = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Dexter.isRequestOngoing()) {
                                Dexter.checkPermission(readExStoragePerListener, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            selectPicToPublish();
                        }
                        break;
                    case 4:
                        // The content layout is set on the dialog's window after show(). Tapping
                        // the background requests the user profile, whose answer arrives in the
                        // PROFILE branch; the back area only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogStyle);
                        dialog = builder.create();
                        dialog.show();
                        dialog.getWindow().setContentView(R.layout.dialog_to_authenticate);
                        ImageView to_auth_bg= (ImageView) dialog.getWindow().findViewById(R.id.to_auth_bg);
                        RelativeLayout to_auth_back= (RelativeLayout) dialog.getWindow().findViewById(R.id.to_auth_back);
                        to_auth_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                UserService userService =new UserService();
                                // Profile request for the current user's id; its answer goes to
                                // the PROFILE branch of this callback.
                                userService.UserGetProfile(MedimageApplication.getInstance().getUuid(), PicFragment.this);
                            }
                        });
                        to_auth_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        }else if (requestID == CommonService.GETHOMEPAGE_ID)
        {
            // The answer can arrive after the view is unbound, in which case it is dropped.
            if (swipeRefreshLayout == null) {
                return;
            }
            // Stops the refresh spinner for every outcome, success or failure.
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // A failure marker only shows a toast; the list and banner stay as they were.
            if(object.equals("TimeOut")){
                Toast.makeText(getActivity(),"连接超时",Toast.LENGTH_SHORT).show();
            }else if(object.equals("-1")){
                Toast.makeText(getActivity(),"网络连接异常",Toast.LENGTH_SHORT).show();
            }else if(!isConn){
            }else {
                // Reached only when the answer is a real result and the device is marked
                // connected.
                Gson gson = new Gson();

                HomePageVO homePageVO = (HomePageVO)object;

                List<FeedCustomVO> customVOList = homePageVO.getFeedCustomList();
                List<LandingPage> bannerList = homePageVO.getBannerList();
                // A fresh HomePageVO carrying only the banner list, handed to AllActiveActivity
                // from specialtyActiveAllText.
                mActiveHomePageVO = new HomePageVO();
                mActiveHomePageVO.setBannerList(bannerList);
                // With no banners the active section is hidden. One banner shows without looping;
                // two or more loop, turn every 3000 ms and show page indicators.
                if(bannerList.size()>0){
                    mainHeaderActiveLayout.setVisibility(View.VISIBLE);
                    specialtyBanner.setPages(new CBViewHolderCreator<ArticleBannerHolder>() {
                        @Override
                        public ArticleBannerHolder createHolder() {
                            return new ArticleBannerHolder();
                        }
                    }, bannerList,getActivity());
                    if (bannerList.size() > 1) {
                        specialtyBanner.setCanLoop(true);
                        specialtyBanner.startTurning(3000);
                        specialtyBanner.setPageIndicator(new int[]{R.mipmap.indicator_gray_circle, R.mipmap.indicator_white_circle})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    } else {
                        specialtyBanner.setCanLoop(false);
                    }
                }else {
                    mainHeaderActiveLayout.setVisibility(View.GONE);
                }

                // Each item's payload is written to JSON and parsed again as the class chosen by
                // its type code; for example, type 12, 18 or 20 becomes TopicVO and type 6 becomes
                // a List<UserProfile>. Types not listed keep their payload as received, and a null
                // list is treated as empty.
                for(FeedCustomVO customVO : customVOList != null ? customVOList : new ArrayList<FeedCustomVO>()){
                    switch (customVO.getType()){
                        case 0:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            // Types 0 and 7 to 11 all share FeedVO.
                            FeedVO feedVO= gson.fromJson(gson.toJson(customVO.getObject()),FeedVO.class);
                            customVO.setObject(feedVO);
                            break;
                        case 2:
                            FeedNotification feedNotification = gson.fromJson(gson.toJson(customVO.getObject()),FeedNotification.class);
                            customVO.setObject(feedNotification);
                            break;
                        case 4:
                            FeedVoteVO feedVoteVO= gson.fromJson(gson.toJson(customVO.getObject()),FeedVoteVO.class);
                            customVO.setObject(feedVoteVO);
                            break;
                        case 5:
                            RecommendSingleUserVO recommendSingleUserVO = gson.fromJson(gson.toJson(customVO.getObject()),RecommendSingleUserVO.class);
                            customVO.setObject(recommendSingleUserVO);
                            break;
                        case 6:
                            Type type=new TypeToken<List<UserProfile>>(){}.getType();
                            List<UserProfile> profileList=gson.fromJson(gson.toJson(customVO.getObject()),type);
                            customVO.setObject(profileList);
                            break;
                        case 12:
                        case 18:
                        case 20:
                            TopicVO topicVO=gson.fromJson(gson.toJson(customVO.getObject()),TopicVO.class);
                            customVO.setObject(topicVO);
                            break;
                        case 13:
                        case 14:
                            SubjectFeedVO subjectFeedVO=gson.fromJson(gson.toJson(customVO.getObject()),SubjectFeedVO.class);
                            customVO.setObject(subjectFeedVO);
                            break;
                        case 15:
                        case 16:
                        case 19:
                            MedTestVO medTestVO=gson.fromJson(gson.toJson(customVO.getObject()),MedTestVO.class);
                            customVO.setObject(medTestVO);
                            break;
                    }
                }
                // Old items are cleared before the new list is added. An empty answer leaves the
                // list empty and passes false in place of a list.
                majorMultiItemAdapter.clearData();
                if(customVOList!=null&&customVOList.size()>0){
                    majorMultiItemAdapter.notifyDataChangedAfterLoadMore(customVOList,true);
                }else {
                    majorMultiItemAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }else if(requestID == CommonService.GETHOMEPAGELIST_ID){
            if(object.equals("TimeOut")){
                Toast.makeText(getActivity(),"连接超时",Toast.LENGTH_SHORT).show();
            }else if(object.equals("-1")){
                Toast.makeText(getActivity(),"网络连接异常",Toast.LENGTH_SHORT).show();
            }else if(!isConn){
            }else {
                // Here the answer is the item list itself, not a HomePageVO, and it is appended
                // rather than replacing the list.
                List<FeedCustomVO> customVOList = (List<FeedCustomVO>) object;
                Gson gson=new Gson();
                // Same per-type payload conversion as for the full reload.
                for(FeedCustomVO customVO : customVOList){
                    switch (customVO.getType()){
                        case 0:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            FeedVO feedVO= gson.fromJson(gson.toJson(customVO.getObject()),FeedVO.class);
                            customVO.setObject(feedVO);
                            break;
                        case 2:
                            FeedNotification feedNotification = gson.fromJson(gson.toJson(customVO.getObject()),FeedNotification.class);
                            customVO.setObject(feedNotification);
                            break;
                        case 4:
                            FeedVoteVO feedVoteVO= gson.fromJson(gson.toJson(customVO.getObject()),FeedVoteVO.class);
                            customVO.setObject(feedVoteVO);
                            break;
                        case 5:
                            RecommendSingleUserVO recommendSingleUserVO = gson.fromJson(gson.toJson(customVO.getObject()),RecommendSingleUserVO.class);
                            customVO.setObject(recommendSingleUserVO);
                            break;
                        case 6:
                            Type type=new TypeToken<List<UserProfile>>(){}.getType();
                            List<UserProfile> profileList=gson.fromJson(gson.toJson(customVO.getObject()),type);
                            customVO.setObject(profileList);
                            break;
                        case 12:
                        case 18:
                        case 20:
                            TopicVO topicVO=gson.fromJson(gson.toJson(customVO.getObject()),TopicVO.class);
                            customVO.setObject(topicVO);
                            break;
                        case 13:
                        case 14:
                            SubjectFeedVO subjectFeedVO=gson.fromJson(gson.toJson(customVO.getObject()),SubjectFeedVO.class);
                            customVO.setObject(subjectFeedVO);
                            break;
                        case 15:
                        case 16:
                        case 19:
                            MedTestVO medTestVO=gson.fromJson(gson.toJson(customVO.getObject()),MedTestVO.class);
                            customVO.setObject(medTestVO);
                            break;
                    }
                }
                if (pageNo == 1) {
                }
                // Items are appended after those already shown; an empty page passes false in
                // place of a list.
                if(customVOList!=null&&customVOList.size()>0){
                    majorMultiItemAdapter.notifyDataChangedAfterLoadMore(customVOList,true);
                }else {
                    majorMultiItemAdapter.notifyDataChangedAfterLoadMore(false);
                }
                // pageNo moves forward only after a successful page, so a failed or offline
                // request asks for the same page next time.
                pageNo++;
            }
        }
    }
}
