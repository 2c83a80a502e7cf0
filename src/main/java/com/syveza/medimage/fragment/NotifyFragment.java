/*
 * Each list gets its items' objects retyped before the adapter sees it, both a list passed in and
 * each fetched result. onCreateView builds the adapter over datas and fetches when datas is empty.
 * A fetch goes through MessageService with this fragment as listener, and OnRequestComplete
 * replaces the adapter's rows. onDestroyView nulls the recycler view, so a reply that arrives
 * after that is dropped.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.NotifyRecAdapter;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.NotificationVO;
import com.syveza.medimage.service.MessageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notification list. Built with a list (SetNotifyFragment fetched it) it shows that list;
 * built without one (a tab of MessageMainFragment) it fetches the notifications itself. A pull
 * down fetches them again and replaces the rows.
 */
public class NotifyFragment extends Fragment implements OnRequestCompleteListener {

    /**
     * A passed list is kept by reference, not copied into a new one.
     */
    private List<NotificationVO> datas;
    private NotifyRecAdapter notifyAdapter;
    private UltimateRecyclerView notifyRecyclerview;
    private TextView emptyTv;
    private Gson gson = new Gson();

    //默认构造函数
    public NotifyFragment() {
        // The system recreates fragments through this constructor, and the empty list then makes
        // onCreateView fetch.
        datas = new ArrayList<NotificationVO>();
    }

    /**
     * On recreation this constructor is not used, so a passed list is lost and the fragment
     * fetches instead.
     */
    @SuppressLint("ValidFragment")
    public NotifyFragment(ArrayList<NotificationVO> datas) {
        retype(datas);
        this.datas = datas;
    }

    /**
     * Gives each item's object the class that NotifyRecAdapter casts it to: types 24 and 25 carry
     * a SubjectFeed, type 26 a MedTestVO, and the group notifications a map (read as a HashMap).
     * Writing the object out to JSON and parsing it back into the target class does the change.
     */
    private void retype(List<NotificationVO> list) {
        for (NotificationVO notificationVO : list) {
            Object object = notificationVO.getObject();
            if (object == null) {
                continue;
            }
            // Example: type 26 with a map object becomes a MedTestVO; type 3 with a map becomes a
            // HashMap copy; type 3 with a non-map object is left as it is.
            byte type = notificationVO.getType().byteValue();
            if (type == 24 || type == 25) {
                notificationVO.setObject(gson.fromJson(gson.toJson(object), SubjectFeed.class));
            } else if (type == 26) {
                notificationVO.setObject(gson.fromJson(gson.toJson(object), MedTestVO.class));
            } else if (object instanceof Map) {
                // Copying into a HashMap makes a later cast to HashMap succeed whatever Map type
                // was parsed.
                notificationVO.setObject(new HashMap<Object, Object>((Map<?, ?>) object));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NotifyFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NotifyFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notify, null);
        emptyTv = (TextView) rootView.findViewById(R.id.notify_empty_tv);
        notifyRecyclerview = (UltimateRecyclerView) rootView.findViewById(R.id.notify_recyclerview);
        // Later fetches change the rows through the adapter's clearDatas and addDatas, not through
        // datas.
        notifyAdapter = new NotifyRecAdapter(getActivity(), datas);
        notifyRecyclerview.setHasFixedSize(false);
        notifyRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        notifyRecyclerview.setAdapter(notifyAdapter);
        //下拉刷新
        notifyRecyclerview.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });
        // A non-empty passed list is shown without a fetch until the user pulls down.
        if (datas.size() == 0) {
            getDatas();
        }
        return rootView;
    }

    private void getDatas() {
        // The reply comes back in OnRequestComplete.
        new MessageService().GetNotification(null, this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // A reply can arrive after the activity is gone or the view was destroyed; both cases drop
        // it.
        if (getActivity() == null || notifyRecyclerview == null) {
            return;
        }
        // The spinner stops for every reply, errors included.
        notifyRecyclerview.setRefreshing(false);
        // Both failure strings show the same toast and leave the rows unchanged.
        if ("-1".equals(result) || "TimeOut".equals(result)) {
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        } else if (requestID.equals(MessageService.NOTIFYMESSAGE)) {
            // Clearing first makes a pull replace rows rather than append; a null result leaves
            // the list empty.
            notifyAdapter.clearDatas();
            if (result != null) {
                // The result is taken to be a List<NotificationVO> and is retyped before the
                // adapter gets it.
                retype((List<NotificationVO>) result);
                notifyAdapter.addDatas((List<NotificationVO>) result);
            } else {
                notifyAdapter.notifyDataSetChanged();
            }
            emptyTv.setVisibility(notifyAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets OnRequestComplete detect a destroyed view; onCreateView sets it again.
        notifyRecyclerview = null;
    }
}
