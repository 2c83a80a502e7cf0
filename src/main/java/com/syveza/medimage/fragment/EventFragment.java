/*
 * Shows a vertical, paged list of events: first the list given to the constructor, then pages from
 * MessageService replies. The time field drives paging, because each request sends the time of the
 * last event held, and null asks for the newest page. Load-more and pull-to-refresh both go
 * through getDatas. OnRequestComplete converts each event's payload, replaces or extends the
 * adapter and sets the next cursor. Views are bound with ButterKnife in onCreateView and unbound
 * in onDestroyView.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.EventRecAdapter;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.service.MessageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EventFragment extends android.support.v4.app.Fragment implements OnRequestCompleteListener {

    private List<EventVO> datas;
    private EventRecAdapter eventAdapter;
    /**
     * Paging cursor: the string form of the last loaded event's time, or null to request the first
     * page and clear the list when the reply comes.
     */
    private String time=null;
    private View listFooter;

    private Gson gson = new Gson();

    @Bind(R.id.dynamic_recyclerview)
    UltimateRecyclerView dynamicRecyclerview;

    //默认构造函数
    public EventFragment(){
    }

    /**
     * Needs a non-empty list, since the first cursor is read from its last element; payloads of
     * type 8 and 9 are converted in place before the list is kept.
     */
    @SuppressLint("ValidFragment")
    public EventFragment(List<EventVO> datas) {
        for(EventVO eventVO:datas){
            if(eventVO.getType().byteValue()==8){
                // Round-tripping the untyped object through JSON with Gson turns whatever it holds
                // into a typed SubjectFeed; type 9 does the same for MedTestVO.
                SubjectFeed subjectFeed = gson.fromJson(gson.toJson(eventVO.getObject()), SubjectFeed.class);
                eventVO.setObject(subjectFeed);
            }
            else if(eventVO.getType().byteValue()==9){
                MedTestVO medTestVO= gson.fromJson(gson.toJson(eventVO.getObject()), MedTestVO.class);
                eventVO.setObject(medTestVO);
            }
        }
        this.datas=datas;
        time=String.valueOf(datas.get(datas.size()-1).getTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EventFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EventFragment");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dynamic_fragment, null);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;

    }
    public void initView() {
        eventAdapter=new EventRecAdapter(getActivity(),datas);
        dynamicRecyclerview.setHasFixedSize(false);
        dynamicRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false,300));
        dynamicRecyclerview.setAdapter(eventAdapter);
        //滑动到底部自动加载更多
        dynamicRecyclerview.enableLoadmore();
        listFooter = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        eventAdapter.setCustomLoadMoreView(listFooter);
        dynamicRecyclerview.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getDatas();
            }
        });
        //下拉刷新
        dynamicRecyclerview.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the next reply replace the list rather than extend it.
                time=null;
                getDatas();
                // Load-more is re-enabled right away, before the reply comes, so a list that had
                // reached its end can page again after a refresh.
                dynamicRecyclerview.reenableLoadmore(listFooter);
            }
        });
    }

    private void getDatas() {
        MessageService mBiz = new MessageService();
        mBiz.GetEvent(time,this);
    }
    @Override
    public void OnRequestComplete(RequestID id, Object result) {
        // After onDestroyView the binding nulls this field, so replies that arrive once the view
        // is gone are dropped here.
        if (dynamicRecyclerview == null) {
            return;
        }
        if(result.equals( "-1" ) || result.equals( "TimeOut" ))
        {
        }else {
            List<EventVO> list = (List<EventVO>) result;
            for(EventVO eventVO:list){
                if(eventVO.getType().byteValue()==8){
                    SubjectFeed subjectFeed = gson.fromJson(gson.toJson(eventVO.getObject()), SubjectFeed.class);
                    eventVO.setObject(subjectFeed);
                }
                else if(eventVO.getType().byteValue()==9){
                    MedTestVO medTestVO= gson.fromJson(gson.toJson(eventVO.getObject()), MedTestVO.class);
                    eventVO.setObject(medTestVO);
                }
            }
            // Example: after a refresh time is null, so a reply of 20 events clears the adapter,
            // adds the 20 and sets time to the 20th event's time for the next load-more.
            if(time==null) {
                eventAdapter.clearDatas();
            }
            eventAdapter.addDatas(list);
            int pos=list.size()-1;
            // An empty page leaves the cursor unchanged.
            if(pos!=-1)
            time=String.valueOf(list.get(pos).getTime());
            // An empty page is treated as the end of the data and stops load-more until a refresh
            // turns it back on.
            if(list.size()<1){
                dynamicRecyclerview.disableLoadmore();
            }else {
                dynamicRecyclerview.reenableLoadmore(listFooter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
