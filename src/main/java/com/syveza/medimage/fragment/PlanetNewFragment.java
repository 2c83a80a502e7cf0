/*
 * Shows a pageable feed of subjects with a banner carousel, a dismissible top flag and a button
 * that opens SendCommentActivity. onCreateView binds the views, registers with EventBus, builds
 * the adapter and asks SubjectService for the first page. Every service reply comes back through
 * OnRequestComplete, which branches on the request id: a page reply replaces the list and rebuilds
 * the banner and flag, while a list reply appends items or replaces them when the offset is zero.
 * mOffset is the paging cursor and is reset to the item count after each successful reply. Banner
 * auto-turning follows onResume and onPause.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.SendCommentActivity;
import com.syveza.medimage.adapter.PlantNewAdapter;
import com.syveza.medimage.adapter.viewholder.ArticleBannerHolder;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.SubjectPageVO;
import com.syveza.medimage.event.SendSubjectEvent;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlanetNewFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.flag_bg_image)
    SimpleDraweeView flagBgImage;
    @Bind(R.id.flag_content_text)
    TextView flagText;
    @Bind(R.id.flag_cancle_image)
    ImageView flagCancleImage;
    @Bind(R.id.flag_layout)
    RelativeLayout flagLayout;
    @Bind(R.id.plant_recyclerview)
    RecyclerView plantRecycleView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.palnet_empty_banner)
    ConvenientBanner emptyBanner;
    @Bind(R.id.planet_empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.add_planet_image)
    FloatingActionButton addPlanetImage;

    /**
     * Paging cursor: the adapter's item count after the last successful reply, sent as the offset
     * of the next list request; 0 means the next list reply replaces the list.
     */
    private int mOffset = 0;
    private PlantNewAdapter mPlantNewAdapter;
    private SubjectPageVO mSubjectPage;
    /**
     * Points either at a header banner inside the list or at emptyBanner, depending on whether the
     * feed had items; onResume and onPause act on whichever was chosen last.
     */
    private ConvenientBanner mBanner;
    /**
     * Static, so it is shared by all instances; it rises once per view creation and is passed to
     * SendCommentActivity, and an event carrying the current value triggers a reload.
     */
    public static int mSendSubjectCount = 0;
    /**
     * Held in a field so the confirm listener created inside the click callback can dismiss the
     * same dialog.
     */
    private TutsPlusBottomSheetDialogFragment mBottomSheetDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_planet, null, false);
        // Binding must come before initUltimateRecyclerView, which uses the bound views
        // immediately.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initUltimateRecyclerView();
        getData();
        return view;
    }

    private void initUltimateRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        mPlantNewAdapter = new PlantNewAdapter(new ArrayList());
        // Tapping an item's action opens a bottom sheet; confirming sends the ignore request and
        // removes the row at the captured position at once, without waiting for the reply.
        mPlantNewAdapter.setActiveClickLitener(new PlantNewAdapter.ActiveClickLitener() {
            @Override
            public void onClick(final String subjectUuid, final int position) {
                mBottomSheetDialogFragment = new TutsPlusBottomSheetDialogFragment();
                mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UserService().IgnoreActivity(subjectUuid, PlanetNewFragment.this);
                        mPlantNewAdapter.getData().remove(position);
                        mPlantNewAdapter.notifyDataSetChanged();
                        mBottomSheetDialogFragment.dismiss();
                    }
                });
                mBottomSheetDialogFragment.show(getFragmentManager(), mBottomSheetDialogFragment.getTag());
            }
        });
        mPlantNewAdapter.openLoadAnimation();
        plantRecycleView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        plantRecycleView.setHasFixedSize(true);
        mPlantNewAdapter.openLoadMore(1, true);
        mPlantNewAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While mOffset is 0 no page has been loaded yet, or a refresh is pending, so
                // load-more requests are skipped and the first batch comes from getData or
                // onRefresh.
                if (mOffset != 0) {
                    getMoreData();
                }
            }
        });
        plantRecycleView.setAdapter(mPlantNewAdapter);
        // Runs once per onCreateView, so each recreated view gets a new count to match against
        // SendSubjectEvent.
        mSendSubjectCount++;
        addPlanetImage.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the list reply clear the adapter first. A refresh calls
        // getSubjectList, not getSubjectPage, so the banner and top flag are left as they were.
        mOffset = 0;
        getMoreData();
        mPlantNewAdapter.openLoadMore(1, true);
    }

    private void getMoreData() {
        new SubjectService().getSubjectList(String.valueOf(mOffset), this);
    }

    private void getData() {
        new SubjectService().getSubjectPage(this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // After onDestroyView unbinds the views this field is null, so late replies are dropped
        // instead of touching missing views.
        if (swipeRefreshLayout == null) {
            return;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The strings "-1" and "TimeOut" mark a failed request; any other object is a result for
        // the branch chosen by requestID.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(getActivity(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == SubjectService.SUBJECT_PAGE_ID) {
                mSubjectPage = (SubjectPageVO) object;
                setBanner();
                setTopFlag(mSubjectPage.getTopBanner());
                mPlantNewAdapter.getData().clear();
                // An empty first page shows the empty layout and turns load-more off. A page with
                // items shows the list again, which an earlier empty page may have hidden.
                if (mSubjectPage.getSubjectFeedList().size() == 0) {
                    setEmptyLayout();
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    mPlantNewAdapter.addData(mSubjectPage.getSubjectFeedList());
                }
            } else if (requestID == SubjectService.SUBJECT_PAGE_LIST_ID) {
                // Offset 0 here means the list request came from onRefresh, so the reply replaces
                // the list rather than extending it.
                if (mOffset == 0) {
                    mPlantNewAdapter.getData().clear();
                }
                List<SubjectFeedVO> subjectFeedList = (List<SubjectFeedVO>) object;
                mPlantNewAdapter.addData(subjectFeedList);
                // For example, with 10 items shown, a reply with 5 items leaves 15 and load-more
                // stays on, while an empty reply leaves 10 and turns load-more off. Only a list
                // that ends up with zero items shows the empty layout.
                if (mPlantNewAdapter.getData().size() == 0) {
                    setEmptyLayout();
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(false);
                } else if (subjectFeedList == null || subjectFeedList.isEmpty()) {
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    mPlantNewAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }
            // This runs for every successful reply, including ignore and close-banner replies that
            // match neither id. It resyncs the cursor to the list size, so a page of 20 items
            // makes the next request use offset "20".
            mOffset = mPlantNewAdapter.getData().size();
        }
    }

    private void setEmptyLayout() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // mSubjectPage is null if a list reply arrives before any page reply, and setBanner
        // dereferences it without a check.
        if (mSubjectPage != null) {
            setBanner();
        }
    }

    private void setBanner() {
        if (mSubjectPage.getBannerList() != null && !mSubjectPage.getBannerList().isEmpty()) {
            // With feed items, the banner lives in a freshly inflated header added to the adapter.
            // Without them, the empty layout's own banner is reused.
            if (mSubjectPage.getSubjectFeedList() != null && !mSubjectPage.getSubjectFeedList().isEmpty()) {
                View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner_header_layout, null);
                mBanner = (ConvenientBanner) header.findViewById(R.id.medical_banner);
                // Height is mWidth × 13 / 36; for example, 1080 gives 390.
                mBanner.getLayoutParams().height = MedimageApplication.mWidth * 13 / 36;
                mPlantNewAdapter.addHeaderView(header);
            } else {
                mBanner = emptyBanner;
            }
            mBanner.setPages(
                    new CBViewHolderCreator<ArticleBannerHolder>() {
                        @Override
                        public ArticleBannerHolder createHolder() {
                            return new ArticleBannerHolder();
                        }
                    }, mSubjectPage.getBannerList());
            // Only more than one banner loops and gets indicators; a single banner is not
            // loopable, so onResume never starts turning it.
            if (mSubjectPage.getBannerList().size() > 1) {
                mBanner.setCanLoop(true);
                mBanner.setPageIndicator(new int[]{R.mipmap.indicator_white_circle, R.mipmap.indicator_gray_circle}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            } else {
                mBanner.setCanLoop(false);
            }
        }
    }

    private void setTopFlag(final LandingPage topBanner) {
        // A null topBanner hides the whole flag area.
        if (topBanner == null) {
            flagLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(topBanner.getImageUrl())) {
                flagBgImage.setImageURI(Uri.parse(topBanner.getImageUrl()));
                // Clearing the background once an image URL is set removes the fallback colour
                // that a previous reply without an image may have applied.
                flagBgImage.setBackgroundDrawable(null);
            } else {
                flagBgImage.setBackgroundResource(R.color.flag_hint_bg);
            }
            flagText.setText(topBanner.getExt02());
            flagCancleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flagLayout.setVisibility(View.GONE);
                    // The flag is hidden locally before the server is told; the reply reaches
                    // OnRequestComplete and matches neither id branch.
                    new CommonService().closeBanner(String.valueOf(topBanner.getId()), PlanetNewFragment.this);
                }
            });
        }
    }

    /**
     * EventBus delivers this on the main thread. A message equal to the current count, or equal to
     * 100, resets the cursor and reloads the full page, banner and flag included.
     */
    public void onEventMainThread(SendSubjectEvent event) {
        if (event.getMsg() == mSendSubjectCount) {
            mOffset = 0;
            getData();
        } else if (event.getMsg() == 100) {
            mOffset = 0;
            getData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_planet_image:
                Intent intent = new Intent(getActivity(), SendCommentActivity.class);
                // Passing the current count lets the activity send back an event that this
                // fragment recognises as its own.
                intent.putExtra("sendSubjectCount", mSendSubjectCount);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null && mBanner.isCanLoop()) {
            // Auto-turning uses a 3000 ms interval and is started only for loopable banners,
            // matching the check in onPause.
            mBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null && mBanner.isCanLoop()) {
            mBanner.stopTurning();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which OnRequestComplete relies on. Unregistering pairs
        // with the register in onCreateView, so each view lifetime registers exactly once.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
