/*
 * Searches groups by a text passed in the fragment arguments under "content" and shows the results
 * in a paged list with pull-to-refresh and load-more. The first request runs when the fragment
 * becomes visible to the user. Later pages come from the load-more listener, and a refresh
 * restarts at offset zero. Every response arrives in OnRequestComplete, which clears or appends to
 * the adapter, moves the offset to the number of rows held and closes the loading dialog.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.adapter.GroupRecListAdapter;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupFragment extends Fragment implements OnRequestCompleteListener {

    /**
     * Search text for every request; when it is empty, no request is sent.
     */
    private String content;
    /**
     * Paging cursor sent as the request offset; zero marks a fresh search whose results replace
     * the list.
     */
    private int offset = 0;
    @Bind(R.id.search_group_recyclerview)
    UltimateRecyclerView groupRv;
    @Bind(R.id.search_group_null_tv)
    TextView searchGroupNullTv;

    private GroupRecListAdapter ultAdapter;
    private List<GroupVO> mData;

    /**
     * Makes the visible-load run only once per view; onDestroyView resets it.
     */
    private boolean mHasLoadedOnce=false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // isVisible() is false until the view exists, so a hint that arrives before onCreateView
        // starts no search.
        if(isVisible()&&isVisibleToUser&&!mHasLoadedOnce){
            loadingDialog=new LoadingDialog(getActivity());
            loadingDialog.show();
            initService(content, offset);
            mHasLoadedOnce =true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_search_group,null,false);
        ButterKnife.bind(this,view);
        // Without arguments, getArguments() is null, and the catch falls back to an empty search
        // text.
        try{
            content=getArguments().getString("content");
        }catch (Exception e){
            content="";
        }
        initUltimateRecyclerView();
        return view;
    }


    private void initUltimateRecyclerView() {
        mData = new ArrayList<>();
        ultAdapter = new GroupRecListAdapter(getActivity(), mData);
        ultAdapter.setOnItemClickLitener(new GroupRecListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(), ShowGroupActivity.class);
                // Reads the group id from the adapter's current list at the clicked position.
                intent.putExtra("groupid",ultAdapter.getDatas().get(position).getGroupUuid());
                startActivity(intent);
            }
        });
        //RecyclyerView样式的设置
        final ScrollSmoothLineaerLayoutManager layoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300);
        groupRv.setLayoutManager(layoutManager);
        groupRv.setAdapter(ultAdapter);
        //在这里后加上去的FooterView其实是放在了RecycerView的adapter里，所以当recyclerview增加新项目的时候，footerview始终是在数目最后一位
        final View footer = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(footer);
        groupRv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Uses the current offset, which OnRequestComplete set to the number of rows
                // already shown, so this page follows them.
                initService(content, offset);
            }
        });

        groupRv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With offset zero, the response clears the adapter before adding, so the list is
                // replaced rather than extended.
                offset = 0;
                initService(content, offset);
                groupRv.reenableLoadmore(footer);
            }
        });
        groupRv.enableLoadmore();
    }

    private void initService(String content, int offset) {
        this.content = content;
        this.offset = offset;
        // Only non-empty text sends the search and records the analytics event.
        if (!content.equals("")) {
            GroupService searchGroupService = new GroupService();
            searchGroupService.SearchGroup(content, offset + "", this);
            //友盟统计，用户使用群组搜索功能
            MobclickAgent.onEvent(getActivity(), "searchGroup");
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Null or the service's failure markers show a network error toast and leave the list and
        // offset as they were.
        if (object == null || object == ("-1") || object == ("TimeOut")) {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == GroupService.SEARCHGROUP_ID) {
                List<GroupVO> groupVOList = (List<GroupVO>) object;
                if (offset == 0) {
                    ultAdapter.clearDatas();
                }
                // An empty page means no more results, so load-more stays off until a refresh
                // re-enables it.
                if (groupVOList.size() == 0) {
                    groupRv.disableLoadmore();
                } else {
                    groupRv.enableLoadmore();
                }
                ultAdapter.addDatas(groupVOList);
                // Example: a fresh search returning 10 groups leaves offset at 10, and a following
                // page of 10 moves it to 20, the offset of the next request.
                offset = ultAdapter.getDatas().size();

                //没有符合搜索条件的内容
                if (offset == 0) {
                    groupRv.setVisibility(View.GONE);
                    searchGroupNullTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs for every response, success or failure; the dialog is null until the first
        // visible-load creates it.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Created in setUserVisibleHint for the first search of each view.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The next view starts with an empty list, so the first search runs again for it.
        mHasLoadedOnce = false;
        offset = 0;
    }
}
