/*
 * Shows one user's subject feeds in a paged list that supports pull-to-refresh. The list is built
 * once, either when the view is created while the fragment is already the visible page or later
 * when it becomes visible. Refresh and load-more both ask SubjectService for a page starting at
 * the current offset and pass this fragment as the listener. When a reply arrives, the adapter is
 * cleared if offset is 0, the new page is appended, and offset is set to the adapter's item count.
 * An empty page turns load-more off. onDestroyView resets the state so that a new view loads again
 * from the first page.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.adapter.SubjcetListUltAdapter;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;

import java.util.ArrayList;
import java.util.List;

public class UserSubjectFragment extends Fragment implements OnRequestCompleteListener {

    private String userID;

    @Bind(R.id.user_subject_lv)
    UltimateRecyclerView ultimateRecyclerView;
    private SubjcetListUltAdapter ultAdapter;

    private boolean mHasLoadedOnce = false;

    private View listFooter;

    private int offset = 0;

    private List<SubjectFeedVO> mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_subject, null, false);
        // The arguments must contain "uuid". A missing bundle or key throws here.
        userID = getArguments().get("uuid").toString();

        ButterKnife.bind(this, rootView);

        // setUserVisibleHint may have run before the view existed, when isVisible() was still
        // false. This check covers a fragment that is already the visible page.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            initUltimateRecyclerView();
            mHasLoadedOnce = true;
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Until the view is attached, isVisible() is false, so a hint that arrives early is left
        // to the check in onCreateView.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !mHasLoadedOnce) {
                initUltimateRecyclerView();
                mHasLoadedOnce = true;
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    private void initUltimateRecyclerView() {
        // The click handler looks up the clicked feed in mData by adapter position, so mData must
        // match the adapter's order.
        mData = new ArrayList<>();
        ultAdapter = new SubjcetListUltAdapter(getActivity(), mData);
        ultAdapter.setOnItemClickLitener(new SubjcetListUltAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(getActivity(), SubjectDetailActivity.class);
                it.putExtra("feedUuid", mData.get(position).getUuid());
                startActivity(it);
            }
        });

        ultimateRecyclerView.setHasFixedSize(false);

        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), ScrollSmoothLineaerLayoutManager.VERTICAL, false, 300));
        ultimateRecyclerView.setAdapter(ultAdapter);

        listFooter = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);

        ultAdapter.setCustomLoadMoreView(listFooter);

        ultimateRecyclerView.enableLoadmore();

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // do not clear the list here
                getMoreData();
            }
        });

        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With offset at 0, the reply clears the old items before the first page is added.
                offset = 0;
                getData();
                // An earlier empty page may have turned load-more off.
                ultimateRecyclerView.reenableLoadmore(listFooter);//re-enable the load more
            }
        });

        //first refresh
        getData();

    }


    private void getMoreData() {

        // The offset is sent as text and equals the number of items already loaded, for example
        // "20" after two pages of 10.
        new SubjectService().QueryUserSubjectFeed(userID, offset + "", UserSubjectFragment.this);
        Log.e("get_offset", "offset------>" + this.offset);
    }

    private void getData() {
        new SubjectService().QueryUserSubjectFeed(userID, offset + "", UserSubjectFragment.this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Replies of "-1" or "TimeOut" leave both the list and the offset unchanged.
        if (!object.equals("-1") && !object.equals("TimeOut")) {
            // A null view means the reply arrived after onDestroyView unbound it.
            if (requestID == SubjectService.FEEDALLCOMMENT_ID && ultimateRecyclerView != null) {

                if (this.offset == 0) {
                    ultAdapter.clearDatas();
                }

                // For this request ID, the reply object is cast to the list of feeds.
                List<SubjectFeedVO> subjectList = (List<SubjectFeedVO>) object;
                if (subjectList != null && subjectList.size() > 0) {
                    ultimateRecyclerView.enableLoadmore();
                } else {
                    ultimateRecyclerView.disableLoadmore();
                }
                ultAdapter.addDatas(subjectList);
                // After 10 loaded items and a new page of 10, offset becomes 20 for the next
                // request.
                this.offset = ultAdapter.getDatas().size();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // A recreated view then builds a new adapter and starts again at offset 0.
        mHasLoadedOnce = false;
        offset = 0;
    }
}
