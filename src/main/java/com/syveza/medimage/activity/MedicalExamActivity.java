/*
 * Shows a sortable, pageable list of medical test items with an optional top notice bar and a
 * picture banner, and opens the detail screen for a tapped item. Start-up and pull-to-refresh
 * request a whole page (notice, banners and first items), while spinner changes and load-more
 * request list items only; both kinds of response return through OnRequestComplete. mOrder and
 * mOffset carry the sort order and paging position into every request, mOffset being zero for a
 * fresh list and otherwise the count of loaded items. mFirstLoad blocks spinner-driven requests
 * until the first page has arrived.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MedicalExamAdapter;
import com.syveza.medimage.adapter.viewholder.ArticleBannerHolder;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.MedTestPageVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MedicalExamActivity extends BaseActivity implements OnRequestCompleteListener, AdapterView.OnItemSelectedListener,
        MedicalExamAdapter.OnItemClickLitener {
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Bind(R.id.medical_empty_layout)
    LinearLayout emptyLayout;

    @Bind(R.id.flag_layout)
    RelativeLayout flagLayout;
    @Bind(R.id.flag_bg_image)
    ImageView flagBgImage;
    @Bind(R.id.flag_content_text)
    TextView flagText;
    @Bind(R.id.flag_cancle_image)
    ImageView flagCancleImage;

    private ConvenientBanner mBanner;
    private MedicalExamAdapter mMedicalExamAdapter;
    private MedTestPageVO mMedTestPage;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;


    /**
     * Sort order sent to the service as a string: 1 for spinner position 0 (by time), 2 for any
     * other position (by heat).
     */
    private int mOrder = 1;
    /**
     * Paging offset for list requests; after each successful response it is reset to the number of
     * items the adapter holds.
     */
    private int mOffset = 0;
    /**
     * Spinner fires onItemSelected for its initial selection as well, so this flag keeps that
     * callback from requesting a list before the first page response clears it.
     */
    private boolean mFirstLoad = true;

    private View mListFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_exam);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // Only below API 21 is the separate shadow view made visible; on newer versions it keeps
        // the visibility the layout gives it.
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        toolbar.setTitle("学习天地");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        getDefaultData();

        // The two entries are added in order, so position 0 means time order and position 1 heat
        // order, matching the mapping in onItemSelected.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,R.layout.spinner_show_textview );
        spinnerAdapter.setDropDownViewResource(R.layout.item_textview);
        spinnerAdapter.add(getString(R.string.order_by_time));
        spinnerAdapter.add(getString(R.string.order_by_heat));
        spinner.setAdapter(spinnerAdapter);
        // setDropDownVerticalOffset exists only from API 16, hence the check against 15.
        if (Build.VERSION.SDK_INT > 15) {
            spinner.setDropDownVerticalOffset(140);
        }
        spinner.setOnItemSelectedListener(this);


        mMedicalExamAdapter = new MedicalExamAdapter(this, new ArrayList<MedTestVO>());
        mMedicalExamAdapter.setOnItemClickLitener(this);
        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this,ScrollSmoothLineaerLayoutManager.VERTICAL,false,300));
        ultimateRecyclerView.setAdapter(mMedicalExamAdapter);
        // Load-more starts off and is switched on only when a page or list response brings items.
        ultimateRecyclerView.disableLoadmore();
        mListFooter = LayoutInflater.from(MedicalExamActivity.this).inflate(R.layout.load_more,null);
        mMedicalExamAdapter.setCustomLoadMoreView(mListFooter);
        // Each load-more request uses the current mOrder and mOffset, so it asks for the items
        // after those already shown.
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getData();
            }
        });
        // Refresh resets paging and re-requests the whole page, so the notice bar, banners and
        // first items are all replaced, and load-more is switched back on.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mOffset = 0;
                getDefaultData();
                ultimateRecyclerView.reenableLoadmore(mListFooter);
            }
        });

    }

    /**
     * The page request carries only the sort order; its result arrives as a MedTestPageVO under
     * MEDICAL_PAGE_ID.
     */
    private void getDefaultData() {
        new MedicalExamService().getMedicalPage(String.valueOf(mOrder) ,this);
    }

    /**
     * The list request sends order and offset; its result arrives as a List of MedTestVO under
     * MEDICAL_LIST_ID.
     */
    private void  getData(){
        new MedicalExamService().getMedicalList(String.valueOf(mOrder) ,String.valueOf(mOffset) ,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MedicalExamActivity");
        MobclickAgent.onResume(this);
        // Auto-turning every 3000 ms runs only for a looping banner, which setBanner sets up only
        // when there is more than one banner page; onPause stops it again.
        if (mBanner != null && mBanner.isCanLoop()) mBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalExamActivity");
        MobclickAgent.onPause(this);
        if (mBanner != null && mBanner.isCanLoop()) mBanner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Switching sort resets the offset to 0, so the list response clears the adapter before
        // adding items; before the first page has loaded the selection is ignored.
        if (position == 0) {
            if (!mFirstLoad) {
                mOrder = 1;
                mOffset = 0;
                getData();
            }
        } else {
            if (!mFirstLoad) {
                mOrder = 2;
                mOffset = 0;
                getData();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * With no items the banner has to move into the empty layout, so it is rebuilt here when page
     * data exists.
     */
    private void setEmptyLayout(){
        ultimateRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (mMedTestPage != null) setBanner();

    }
    

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The refresh indicator is stopped for every response, failures included, so a failed
        // refresh does not keep spinning.
        if (ultimateRecyclerView.mSwipeRefreshLayout.isRefreshing())
            ultimateRecyclerView.setRefreshing(false);
        // null, "-1" and "TimeOut" all count as a failed request and only show the network toast,
        // leaving list and offset as they were.
        if (object != null && !"-1".equals(object) && !"TimeOut".equals(object)) {
            if (requestID == MedicalExamService.MEDICAL_PAGE_ID) {
                mMedTestPage = (MedTestPageVO) object;

                setTopFlag(mMedTestPage.getTopBanner());

                // A page response replaces the whole list; an empty item list also turns load-more
                // off.
                mMedicalExamAdapter.clearDatas();
                if (mMedTestPage.getMedTestList().size() == 0)  ultimateRecyclerView.disableLoadmore();
                else{
                    ultimateRecyclerView.reenableLoadmore(mListFooter);
                    mMedicalExamAdapter.addDatas(mMedTestPage.getMedTestList());
                }

                // The banner is placed after the adapter has its new data, because setBanner picks
                // list header or empty layout from whether items exist.
                setBanner();

                mFirstLoad = false;


            } else if (requestID == MedicalExamService.MEDICAL_LIST_ID) {
                // Offset 0 means a fresh list after a sort change, so old items are cleared; for
                // example, switching sort with 40 items shown clears them and adds the new ones.
                if (mOffset == 0) mMedicalExamAdapter.clearDatas();
                List<MedTestVO> medTestList = (List<MedTestVO>) object;
                // An empty page of results ends paging by turning load-more off.
                if (medTestList.size() == 0)  ultimateRecyclerView.disableLoadmore();
                else {
                    mMedicalExamAdapter.addDatas(medTestList);
                    if (mMedicalExamAdapter.isLoadMoreChanged) ultimateRecyclerView.reenableLoadmore(mListFooter);
                }
            }

            // The offset follows the loaded count, e.g. 20 items make the next load-more request
            // use offset "20"; zero items show the empty layout. Responses to the closeBanner
            // request also pass through this code, since the activity is that request's listener.
            mOffset = mMedicalExamAdapter.getDatas().size();
            if (mOffset == 0) setEmptyLayout();
            else{
                emptyLayout.setVisibility(View.GONE);
                ultimateRecyclerView.setVisibility(View.VISIBLE);
            }

        } else
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
    }

    private void setBanner() {
        // Without banner entries nothing changes, and mBanner keeps whatever it pointed to before.
        if (mMedTestPage.getBannerList()!=null&&!mMedTestPage.getBannerList().isEmpty()){

            // With list items the banner is a list header, otherwise it sits in the empty layout
            if(mMedicalExamAdapter.getDatas()!=null&&!mMedicalExamAdapter.getDatas().isEmpty()){

                // When the list has items, a new header view holding the banner is inflated and
                // set as the list's header.
                View header =  LayoutInflater.from(this).inflate(R.layout.item_banner_header_layout, null);
                mBanner = (ConvenientBanner) header.findViewById(R.id.medical_banner);
                // Height is mWidth * 13 / 36 in integer arithmetic, e.g. 1080 gives 390.
                mBanner.getLayoutParams().height = MedimageApplication.mWidth * 13 / 36;
                ultimateRecyclerView.setNormalHeader(header);
            }else mBanner = (ConvenientBanner) findViewById(R.id.medical_empty_banner);



            mBanner.setPages(
                    new CBViewHolderCreator<ArticleBannerHolder>() {
                        @Override
                        public ArticleBannerHolder createHolder() {
                            return new ArticleBannerHolder();
                        }
                    }, mMedTestPage.getBannerList());
            // Looping and the page indicator are set up only with two or more banners; a single
            // banner stays still and onResume will not start it turning.
            if (mMedTestPage.getBannerList().size() > 1) {
                mBanner.setCanLoop(true);
                mBanner.setPageIndicator(new int[]{R.mipmap.indicator_white_circle, R.mipmap.indicator_gray_circle}).
                        setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            } else {
                mBanner.setCanLoop(false);
            }

        }
    }

    /**
     * A null notice hides the bar; otherwise its image URL, or a plain background colour when the
     * URL is empty, and its ext02 text fill it.
     */
    private void setTopFlag(final LandingPage topBanner) {
        if(topBanner == null )  flagLayout.setVisibility(View.GONE);
        else{
            flagLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topBanner.getImageUrl())){
                flagBgImage.setImageURI(Uri.parse(topBanner.getImageUrl()));
                // Clearing the background removes the placeholder colour that an earlier notice
                // without an image may have left.
                flagBgImage.setBackgroundDrawable(null);
            }
            else flagBgImage.setBackgroundResource(R.color.flag_hint_bg);

            flagText.setText(topBanner.getExt02());
            // Closing hides the bar at once and reports the notice id to the server with this
            // activity as the listener.
            flagCancleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flagLayout.setVisibility(View.GONE);
                    new CommonService().closeBanner(String.valueOf(topBanner.getId()),MedicalExamActivity.this);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, MedicalExamDetailActivity.class);
        intent.putExtra("medicalId", mMedicalExamAdapter.getDatas().get(position).getUuid());
        startActivity(intent);
        MobclickAgent.onEvent(this, "medicalDetail");
    }

}
