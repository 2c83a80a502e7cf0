/*
 * Shows a paged list of topics under a banner header, with sticky section headers that open a
 * filter screen, and shows an empty layout when no topics come back. initUltimateRecyclerView
 * wires the adapter and list, then fires the first banner-and-list request. TopicService answers
 * through OnRequestComplete, which fills the banner and adapter and sets offset to the number of
 * topics held; the next load-more request sends that offset. The sort order comes from EventBus
 * order events or from the filter screen's result, and a changed order or tag set rebuilds the
 * whole list. On Android M and later the fragment also asks for write access to external storage
 * through Dexter.
 */
package com.syveza.medimage.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FilterActivity;
import com.syveza.medimage.activity.WebActivity;
import com.syveza.medimage.activity.search.SearchActivity;
import com.syveza.medimage.adapter.ArticleListUltAdapter;
import com.syveza.medimage.adapter.viewholder.ArticleBannerHolder;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.TopicPageVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.event.ArticleOrderEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends Fragment implements OnRequestCompleteListener, View.OnClickListener {
    private ViewGroup rootView;
    private ArticleListUltAdapter ultAdapter;
    /**
     * Counts the topics the adapter already holds and is sent as the paging offset. It is reset to
     * 0 for a refresh or a new order.
     */
    private int offset = 0;
    /**
     * Sort order, sent to the service as text. Order events set it to 1 or 2; the filter result
     * sets it to the returned value, with 1 as the default.
     */
    private int order = 1;
    /**
     * Stays true until a GETTOPICMAIN_ID response is handled; order events are ignored until then.
     */
    private boolean firstLoad= true;
    /**
     * The same list objects are handed to the adapter in initUltimateRecyclerView. The fragment
     * itself never adds to tagList, so setEmptyLayout sees only what the adapter puts there.
     */
    private List<TopicVO> mData;
    private List<Tag> tagList;
    /**
     * Set by the GETTOPICMAIN_ID response. Item clicks, the contribute button and the empty
     * layout's banner all read it, and it is null until that response arrives.
     */
    private TopicPageVO topicPageVO;
    private View listFooter;
    /**
     * Banner inside the list header, separate from the bound articleEmptyBanner shown in the empty
     * layout.
     */
    private ConvenientBanner articleBanner;
    private StickyRecyclerHeadersDecoration headersDecor;
    private StickyRecyclerHeadersTouchListener touchListener;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Bind(R.id.article_header_tag_tv)
    TextView articleHeaderTagTv;
    @Bind(R.id.article_empty_tag_layout)
    LinearLayout articleEmptyTagLayout;
    @Bind(R.id.article_empty_layout)
    LinearLayout articleEmptyLayout;
    @Bind(R.id.article_banner)
    ConvenientBanner articleEmptyBanner;
    @Bind(R.id.article_chose_btn)
    Button articleChoseBtn;
    @Bind(R.id.banner_contribute)
    ImageView bannerContribute;
    /**
     * Request code for the filter screen, matched in onActivityResult.
     */
    public static final int CHOOSETOPICTAG_CODE = 0x16;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_article, null, false);
        ButterKnife.bind(this, view);
        // Registration outlives the view and is undone only in onDestroy. The check stops a later
        // onCreateView from registering the fragment a second time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        toolbar.setTitle("病例报告");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Assumes the host is an AppCompatActivity. The action bar comes from the toolbar set just
        // above, so it exists at this point.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Views below Lollipop have no elevation shadow, so a separate shadow view is shown
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            toolbarShadow.setVisibility(View.VISIBLE);
        bannerContribute.setOnClickListener(this);
        // Besides wiring the list, this call starts the first data request.
        initUltimateRecyclerView();
        // The height is 13/36 of the screen width held by the application. For example, a width of
        // 1080 px gives 1080 * 13 / 36 = 390 px; integer division drops any fraction.
        articleEmptyBanner.getLayoutParams().height = MedimageApplication.mWidth * 13 / 36;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
            // Combines an inline listener that reacts only in the rationale case with a snackbar
            // listener. On denial the snackbar's button leads to the app's settings.
            PermissionListener writeStoragePerListener = new CompositePermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    showPermissionRationale(token);
                }
            }, SnackbarOnDeniedPermissionListener.Builder
                    .with(rootView, "请前往权限设置打开“存储空间”")
                    .withOpenSettingsButton("设置")
                    .build());
            // Skips starting a second Dexter request while one is still pending; the view is
            // returned either way.
            if (Dexter.isRequestOngoing()) {
                return view;
            }
            Dexter.checkPermission(writeStoragePerListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return view;
    }

    /**
     * Asks the user before the system prompt appears: OK continues the pending request and Cancel
     * cancels it.
     */
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(getActivity()).setMessage("我们需要”存储权限“来进行数据缓存，帮您节省流量")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The banner turns every 3000 ms only when looping was switched on, which needs more than
        // one banner page; onPause stops it again.
        if (articleBanner.isCanLoop())
            articleBanner.startTurning(3000);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (articleBanner.isCanLoop())
            articleBanner.stopTurning();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the sticky header decoration and touch listener before initUltimateRecyclerView adds
     * fresh ones, so the old ones do not pile up on the inner RecyclerView. The old lists are
     * cleared and dropped; the rebuild creates new lists, a new header and a new banner-and-list
     * request.
     */
    private void reSetAdapter() {
        ultAdapter = null;
        ultimateRecyclerView.mRecyclerView.removeItemDecoration(headersDecor);
        ultimateRecyclerView.mRecyclerView.removeOnItemTouchListener(touchListener);
        mData.clear();
        tagList.clear();
        mData = null;
        tagList = null;
        initUltimateRecyclerView();
    }

    private void initUltimateRecyclerView() {
        // These are fresh lists on every call, and the adapter keeps these same references.
        mData = new ArrayList<>();
        tagList = new ArrayList<>();
        ultAdapter = new ArticleListUltAdapter(getActivity(), mData, tagList);
        ultAdapter.setOnItemClickLitener(new ArticleListUltAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                // Subtracts one from the adapter position before indexing the topic data, in step
                // with the header view set as the list's normal header below. For example, the
                // first topic under the header arrives as position 1 and reads index 0.
                intent.putExtra("topicId", ultAdapter.getDatas().get(position - 1).getUuid());
                intent.putExtra("topicTitle", ultAdapter.getDatas().get(position - 1).getTitle());
                intent.putExtra("webUrl", topicPageVO.getContributionUrl());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "topicDetail");
            }

        });
        ultimateRecyclerView.setHasFixedSize(false);
        // Sticky headers are drawn from the adapter, and the touch listener needs the same
        // decoration to map taps to header views.
        headersDecor = new StickyRecyclerHeadersDecoration(ultAdapter);
        ultimateRecyclerView.addItemDecoration(headersDecor);
        touchListener =
                new StickyRecyclerHeadersTouchListener(ultimateRecyclerView.mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        Intent intent = new Intent(getActivity(), FilterActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("order", order);
                        // The result comes back to onActivityResult under CHOOSETOPICTAG_CODE.
                        startActivityForResult(intent, CHOOSETOPICTAG_CODE);
                    }
                });
        ultimateRecyclerView.addOnItemTouchListener(touchListener);
        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), ScrollSmoothLineaerLayoutManager.VERTICAL, false, 300));
        ultimateRecyclerView.setAdapter(ultAdapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_article_header_banner, null);

        articleBanner = (ConvenientBanner) header.findViewById(R.id.article_banner);
        // The header's banner is looked up before the header is attached; onResume and onPause use
        // this reference.
        ultimateRecyclerView.setNormalHeader(header);
        // Load more stays off until a response with topics turns it back on.
        ultimateRecyclerView.disableLoadmore();
        listFooter = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(listFooter);
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Uses the current offset, so it fetches the page after the topics already shown.
                getData();
            }
        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets offset and reloads the banner and list together, then turns load more
                // back on with the same footer.
                offset = 0;
                getDefaultData();
                ultimateRecyclerView.reenableLoadmore(listFooter);
            }
        });
        articleBanner.getLayoutParams().height = MedimageApplication.mWidth * 13 / 36;
        // Every call of this method, including the one from reSetAdapter, therefore starts a
        // banner-and-list request.
        getDefaultData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. OnRequestComplete checks ultimateRecyclerView for null, so
        // responses arriving after this point are dropped.
        ButterKnife.unbind(this);
    }

    private void getDefaultData() {
        TopicService service = new TopicService();
        // The order is sent as text, for example "1", and the answer arrives in OnRequestComplete
        // on this fragment.
        service.GetTopicListAndBanner(order + "", this);
    }

    private void getData() {
        TopicService service = new TopicService();
        // Order and offset both go as text; for example, order 2 and offset 20 are sent as "2" and
        // "20".
        service.GetTopicList(order + "", offset + "", this);
    }

    /**
     * EventBus delivers this on the main thread. Messages 1 and 2 switch the order, reset offset
     * to 0 and request only the list, so the list response clears the old topics first. Any other
     * message is ignored, and so are both of these until firstLoad turns false.
     */
    public void onEventMainThread(ArticleOrderEvent event) {
        switch (event.getMsg()) {
            case 1:
                if (!firstLoad) {
                    order = 1;
                    offset = 0;
                    getData();
                }
                break;
            case 2:
                if (!firstLoad) {
                    order = 2;
                    offset = 0;
                    getData();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The view is already unbound, so the response is dropped.
        if (ultimateRecyclerView == null)
            return;
        if (ultimateRecyclerView.mSwipeRefreshLayout.isRefreshing())
            ultimateRecyclerView.setRefreshing(false);
        // Null, "-1" and "TimeOut" all count as a failed request and only show the network toast.
        if (object != null && !"-1".equals(object) && !"TimeOut".equals(object)) {
            if (requestID == TopicService.GETTOPICLISTBYORDER_ID) {
                // An offset of 0 marks a fresh list for a new order or a refresh, so the old
                // topics are cleared before the page is added.
                if (offset == 0) {
                    Log.e("offset", offset + "------------------------");
                    ultAdapter.clearArticleDatas();
                }
                // Unchecked cast: a list response is taken to carry a List<TopicVO>.
                List<TopicVO> topics = ((List<TopicVO>) object);
                // An empty page means there are no more topics, so load more is switched off.
                // Otherwise it is switched back on only when the adapter reports
                // isLoadMoreChanged.
                if (topics.size() == 0)
                    ultimateRecyclerView.disableLoadmore();
                else {
                    ultAdapter.addDatas(topics);
                    if (ultAdapter.isLoadMoreChanged) {
                        ultimateRecyclerView.reenableLoadmore(listFooter);
                    }
                }
                // The next offset is the total held; for example, 20 topics plus a page of 10
                // gives 30.
                offset = ultAdapter.getDatas().size();
                if (offset == 0) {
                    setEmptyLayout();
                } else {
                    articleEmptyLayout.setVisibility(View.GONE);
                    ultimateRecyclerView.setVisibility(View.VISIBLE);
                }
            } else if (requestID == TopicService.GETTOPICMAIN_ID) {
                // Unchecked cast: the main response is taken to carry a TopicPageVO.
                topicPageVO = ((TopicPageVO) object);
                articleBanner.setPages(
                        new CBViewHolderCreator<ArticleBannerHolder>() {
                            @Override
                            public ArticleBannerHolder createHolder() {
                                return new ArticleBannerHolder();
                            }
                        }, topicPageVO.getBannerList());
                // Looping and the page indicator are set only for more than one banner, so a
                // single banner stays still. onResume checks this flag before turning.
                if (topicPageVO.getBannerList().size() > 1) {
                    articleBanner.setCanLoop(true);
                    articleBanner.setPageIndicator(new int[]{R.mipmap.indicator_gray_circle, R.mipmap.indicator_white_circle})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                } else {
                    articleBanner.setCanLoop(false);
                }
                // Clears before adding tags and topics, so a refresh replaces the list rather than
                // appending to it.
                ultAdapter.clearDatas();
                ultAdapter.addTagDatas(topicPageVO.getUserTopicTag());
                if (topicPageVO.getTopicList().size() == 0)
                    ultimateRecyclerView.disableLoadmore();
                else {
                    ultimateRecyclerView.reenableLoadmore(listFooter);
                    ultAdapter.addDatas(topicPageVO.getTopicList());
                }
                offset = ultAdapter.getDatas().size();
                // From here on, order events are acted on.
                firstLoad= false;
            }
            // Runs for every successful response and repeats the list branch's check. For any
            // other request id it uses the offset left by the last response.
            if (offset == 0) {
                setEmptyLayout();
            } else {
                articleEmptyLayout.setVisibility(View.GONE);
                ultimateRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the list and shows the empty layout, filled with the chosen tags and the banner.
     */
    private void setEmptyLayout() {
        ultimateRecyclerView.setVisibility(View.GONE);
        articleEmptyLayout.setVisibility(View.VISIBLE);
        if (tagList != null && tagList.size() > 0) {
            StringBuffer tagStringBuilder = new StringBuffer();
            for (Tag tag : tagList) {
                // Each name gets a trailing 、 and the last one is cut off below; for example, tags
                // A and B give A、B. With no tags the text keeps its earlier value.
                tagStringBuilder.append(tag.getName() + "、");
            }
            articleHeaderTagTv.setText(tagStringBuilder.substring(0, tagStringBuilder.length() - 1));
        }
        // Banner pages are filled only once the main response has set topicPageVO.
        if (topicPageVO != null) {
            articleEmptyBanner.setPages(
                    new CBViewHolderCreator<ArticleBannerHolder>() {
                        @Override
                        public ArticleBannerHolder createHolder() {
                            return new ArticleBannerHolder();
                        }
                    }, topicPageVO.getBannerList());
            if (topicPageVO.getBannerList().size() > 1) {
                articleEmptyBanner.setCanLoop(true);
                articleEmptyBanner.setPageIndicator(new int[]{R.mipmap.indicator_gray_circle, R.mipmap.indicator_white_circle})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            } else {
                articleEmptyBanner.setCanLoop(false);
            }
        }
        // Both controls open the filter screen through onClick.
        articleEmptyTagLayout.setOnClickListener(this);
        articleChoseBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSETOPICTAG_CODE:
                // RESULT_OK is a static constant of Activity, read here through the instance.
                if (getActivity().RESULT_OK == resultCode) {
                    int oldOrder = order;
                    // A missing extra falls back to order 1.
                    order = data.getIntExtra("order", 1);
                    boolean tagChanged= data.getBooleanExtra("tagchanged", false);
                    // Only a changed order or tag set rebuilds the list; an unchanged result
                    // leaves it as it is.
                    if (order != oldOrder || tagChanged) {
                        // reSetAdapter builds a new adapter and starts a new banner-and-list
                        // request.
                        reSetAdapter();
                        ultimateRecyclerView.setAdapter(ultAdapter);
                        Log.e("onActivityResult","onActivityResult----");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                // The search screen slides in from the right while this one fades out.
                getActivity().overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                break;
            case R.id.article_empty_tag_layout:
            // Both empty-layout controls open the same filter screen that a sticky header tap
            // opens.
            case R.id.article_chose_btn:
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                filterIntent.putExtra("type", 2);
                filterIntent.putExtra("order", order);
                startActivityForResult(filterIntent, CHOOSETOPICTAG_CODE);
                break;
            case R.id.banner_contribute:
                Intent webIntent = new Intent(getActivity(), WebActivity.class);
                // Reads topicPageVO, so this depends on a completed main response.
                webIntent.putExtra("weburl", topicPageVO.getContributionUrl());
                webIntent.putExtra("title","病例投稿");
                startActivity(webIntent);
                break;
            default:
        }
    }
}
