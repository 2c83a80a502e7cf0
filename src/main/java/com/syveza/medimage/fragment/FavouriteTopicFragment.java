/*
 * Shows the user's favourite topics in a paged, pull-to-refresh list, with pages fetched from
 * TopicService on first visibility, on load-more and on refresh. Every response comes back through
 * OnRequestComplete, which replaces or appends the adapter's data. It then moves offset to the
 * loaded count, switches load-more on or off, and swaps between the list and the empty layout.
 * offset, the adapter and the loading dialog are shared by these paths. A response needs the views
 * from onCreateView, or it only dismisses the dialog.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.adapter.ArticleListByTagAdapter;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavouriteTopicFragment extends Fragment implements OnRequestCompleteListener {
    @Bind(R.id.fav_topic_recyclerview)
    UltimateRecyclerView favTopicRv;
    @Bind(R.id.fav_topic_empty_layout)
    LinearLayout emptyTopicLayout;

    /**
     * One footer view, inflated once, is handed both to the adapter and to every reenableLoadmore
     * call.
     */
    private View listFooter;
    private List<TopicVO> mData;
    private ArticleListByTagAdapter ultAdapter;
    /**
     * Number of topics already shown, sent as the paging start. It is reset to 0 on refresh and
     * set to the adapter's size after each page, so 20 loaded plus a page of 15 gives 35.
     */
    private int offset = 0;
    private LoadingDialog loadingDialog;
    /**
     * Keeps the first fetch to a single run per fragment instance, however often visibility
     * toggles.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view is shown, so an early hint skips loading and leaves
        // mHasLoadedOnce false, and a later visible hint still loads.
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            initService(offset);
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is attached by the caller after it is returned.
        View view = inflater.inflate(R.layout.fragment_fav_topic, null, false);
        ButterKnife.bind(this, view);
        initUltimateRecyclerView();
        return view;
    }

    // 初始化ultimateRecyclerview
    private void initUltimateRecyclerView() {
        // This list is handed to the adapter, and the click handler reads back through getDatas().
        mData = new ArrayList<>();
        ultAdapter = new ArticleListByTagAdapter(getActivity(), mData);
        ultAdapter.setOnItemClickLitener(new ArticleListByTagAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                // The position indexes the adapter's current list, so after a refresh it refers to
                // the new data.
                intent.putExtra("topicId", ultAdapter.getDatas().get(position).getUuid());
                intent.putExtra("topicTitle", ultAdapter.getDatas().get(position).getTitle());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "topicDetail");
            }
        });
        // 设置LayoutManager
        favTopicRv.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false, 300));
        favTopicRv.setAdapter(ultAdapter);

        // Loadmore
        favTopicRv.disableLoadmore();

        listFooter = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(listFooter);
        // 加载更多监听的回调
        favTopicRv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The current offset makes the next page start right after the items already
                // loaded.
                initService(offset);
            }
        });

        // 设置下拉刷新的样式和监听
        favTopicRv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 makes OnRequestComplete clear the list before adding, so the refresh
                // replaces rather than appends.
                offset = 0;
                initService(offset);
                // Turned back on because an earlier empty page may have disabled it.
                favTopicRv.reenableLoadmore(listFooter);
            }
        });
    }

    // 请求数据
    private void initService(int offset) {
        // offset goes out as a decimal string, and the result comes back to this fragment's
        // OnRequestComplete.
        new TopicService().GetFavTopic(offset + "", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls favTopicRv and emptyTopicLayout, which OnRequestComplete tests before
        // touching the list.
        ButterKnife.unbind(this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The views may already be unbound when a request completes after the screen is left.
        if (favTopicRv == null) {
            // getActivity() is checked as well because the fragment may already be detached from
            // its activity.
            if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // Null, "-1" and "TimeOut" count as network failure: the list and offset stay as they
        // were, so the next load asks for the same page.
        if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
            Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == TopicService.FAVROUITETOPIC_ID) {
                // Unchecked cast, reached only for the favourite-topic request id.
                List<TopicVO> topics = (List<TopicVO>) object;
                // Offset 0 means a first load or a refresh, so old items are dropped.
                if (offset == 0) {
                    ultAdapter.clearDatas();
                }
                ultAdapter.addDatas(topics);
                // An empty page ends paging until the next refresh re-enables it.
                if (topics.size() <= 0) {
                    favTopicRv.disableLoadmore();
                } else {
                    if (ultAdapter.isLoadMoreChanged) {
                        favTopicRv.reenableLoadmore(listFooter);
                    }
                }
                // Deriving offset from the adapter's size keeps it equal to the items actually
                // shown.
                offset = ultAdapter.getDatas().size();
                // The empty layout shows only when nothing has been loaded at all, not merely when
                // the last page was empty.
                if (ultAdapter.getDatas().size() == 0) {
                    favTopicRv.setVisibility(View.GONE);
                    emptyTopicLayout.setVisibility(View.VISIBLE);
                } else {
                    favTopicRv.setVisibility(View.VISIBLE);
                    emptyTopicLayout.setVisibility(View.GONE);
                }
            }
        }
        // Dismissed on both the success and the failure path, so the dialog never stays up after a
        // response.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
