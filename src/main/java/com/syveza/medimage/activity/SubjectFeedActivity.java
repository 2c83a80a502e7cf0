/*
 * Shows the posts of one subject in a paged, pull-to-refresh list and reloads it when a matching
 * event arrives. onCreate reads the subject id and title from the intent, binds views, registers
 * for events and starts the first load. SubjectService answers through OnRequestComplete, which
 * replaces the list for a first-page reply or appends for a more reply. It then stores the shown
 * item count in offset as the start of the next page.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SubjcetListUltAdapter;
import com.syveza.medimage.bean.dao.entity.SubjectItemPage;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.event.SendSubjectEvent;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubjectFeedActivity extends BaseActivity {

    @Bind(R.id.subject_feed_back_img)
    ImageView subjectFeedBackImg;
    @Bind(R.id.subject_feed_title_tv)
    TextView subjectFeedTitleTv;
    @Bind(R.id.article_detail_top)
    RelativeLayout articleDetailTop;
    @Bind(R.id.subject_feed_lv)
    UltimateRecyclerView ultimateRecyclerView;
    @Bind(R.id.main_fab)
    ImageView Fab;
    private List<SubjectFeedVO> mData;
    private SubjcetListUltAdapter ultAdapter;
    private View listFooter;
    private int offset = 0;
    private String subjectUuid = null;
    private String title = "";
    /**
     * Shared by every instance and raised by one each time this screen is created. It is handed to
     * the composer and compared with incoming events.
     */
    public static int sendSubjectCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_feed);
        sendSubjectCount++;
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while this screen exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        subjectUuid = getIntent().getStringExtra("subjectUuid");
        subjectFeedTitleTv.setText(getIntent().getStringExtra("title"));
        title = getIntent().getStringExtra("title");

        initUltimateRecyclerView();
        // The floating button's drawable must be an AnimationDrawable or this cast throws;
        // starting it plays the frame animation.
        AnimationDrawable fabAnimation = (AnimationDrawable) Fab.getDrawable();
        fabAnimation.start();
    }

    private void initUltimateRecyclerView() {
        mData = new ArrayList<SubjectFeedVO>();
        ultAdapter = new SubjcetListUltAdapter(this, mData);

        ultAdapter.setOnItemClickLitener(new SubjcetListUltAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen with the uuid taken from mData at the clicked position.
                Intent intent = new Intent(SubjectFeedActivity.this, SubjectDetailActivity.class);
                intent.putExtra("feedUuid", mData.get(position).getUuid());
                startActivity(intent);
            }
        });
        ultimateRecyclerView.setHasFixedSize(false);
        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));

        ultimateRecyclerView.setAdapter(ultAdapter);

        // The footer is kept in a field because refresh and event reloads pass it back to
        // reenableLoadmore.
        listFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(listFooter);
        ultimateRecyclerView.enableLoadmore();

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                getMoreData();

            }
        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts paging at 0 and refetches the first page. Load more is
                // re-enabled in case an empty page had turned it off.
                offset = 0;
                getData();
                ultimateRecyclerView.reenableLoadmore(listFooter);

            }
        });

        getData();
    }



    private void getMoreData() {
        // offset is sent as a string, so after a first page of 10 items the request asks for items
        // from "10" on.
        new SubjectService().GetSubjectMoreFeed(subjectUuid, offset + "", this);
        Log.e("get_offset", "offset------>" + offset);
    }

    private void getData() {
        new SubjectService().GetSubjectFeed(subjectUuid, this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Replies equal to "-1" or "TimeOut" are ignored, which leaves the list and offset
        // unchanged.
        if (!object.equals("-1") && !object.equals("TimeOut")) {


            if (requestID == SubjectService.SUBJECTONE_ID) {

                // A first-page reply replaces the whole list. Load more stays on only if the page
                // had at least one item.
                ultAdapter.clearDatas();
                SubjectItemPage subjectItemPage = (SubjectItemPage) object;
                List<SubjectFeedVO> subjectFeedVOList = subjectItemPage.getFeedList();
                if (subjectFeedVOList != null && subjectFeedVOList.size() > 0) {

                    ultimateRecyclerView.enableLoadmore();
                } else {
                    ultimateRecyclerView.disableLoadmore();
                }
                ultAdapter.addDatas(subjectFeedVOList);
                // offset becomes the total shown count: 10 after a page of 10, then 20 after a
                // more page of 10.
                offset = ultAdapter.getDatas().size();
            } else if (requestID == SubjectService.SUBJECTMORE_ID) {
                List<SubjectFeedVO> moreSubjectList = (List<SubjectFeedVO>) object;
                // An empty more page ends paging, and offset keeps its value.
                if (moreSubjectList.size()<1) {
                    ultimateRecyclerView.disableLoadmore();
                } else {
                    ultAdapter.addDatas(moreSubjectList);
                    if (ultAdapter.isLoadMoreChanged) {
                        ultimateRecyclerView.reenableLoadmore(listFooter);
                    }
                    offset = ultAdapter.getDatas().size();
                }
            }
        }
    }

    public void onEventMainThread(SendSubjectEvent event) {
        // Reloads only when the event's value equals the shared counter's current value or equals
        // 100. Either way paging restarts at 0 and the first page is refetched.
        if (event.getMsg() == sendSubjectCount) {
            ultimateRecyclerView.disableLoadmore();
            offset = 0;
            getData();
            ultimateRecyclerView.reenableLoadmore(listFooter);
        } else if (event.getMsg() == 100) {
            ultimateRecyclerView.disableLoadmore();
            offset = 0;
            getData();
            ultimateRecyclerView.reenableLoadmore(listFooter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 后退按钮与发布按钮
     */
    @OnClick({R.id.subject_feed_back_img, R.id.main_fab})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subject_feed_back_img:
                finish();
                break;
            case R.id.main_fab:
                // The counter value passed here is the one onEventMainThread compares incoming
                // events against.
                Intent intent = new Intent(this, SendCommentActivity.class);
                intent.putExtra("subjectUuid", subjectUuid);
                intent.putExtra("title", title);
                intent.putExtra("sendSubjectCount", sendSubjectCount);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
