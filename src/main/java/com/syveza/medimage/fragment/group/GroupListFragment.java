package com.syveza.medimage.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.AllGroupActivity;
import com.syveza.medimage.activity.group.CreateGroupActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.activity.group.ManageGroupActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.adapter.GroupRecListAdapter;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.event.UpdateGroupUIEvent;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The groups tab: entries to the user's groups (with the count of unread group messages), to all
 * groups and to creating a group, above the groups listed by heat or by time as AllGroupActivity
 * lists them. A tap opens the group as AllGroupActivity does.
 */
public class GroupListFragment extends Fragment implements OnRequestCompleteListener, View.OnClickListener {

    private UltimateRecyclerView groupRv;
    private GroupRecListAdapter groupAdapter;
    private List<GroupVO> mDatas = new ArrayList<GroupVO>();
    private View footer;
    private TextView unreadTv;
    /**
     * 1 selects the hot ordering, 0 selects time.
     */
    private int getGroupType = 1;
    /**
     * The count of groups shown, sent as the next page's start.
     */
    private int offset = 0;
    /**
     * A page is on its way: the list asks for more as soon as it is laid out, which must not ask
     * for the same page twice.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, null, false);
        unreadTv = (TextView) view.findViewById(R.id.group_list_unread_tv);
        view.findViewById(R.id.group_list_mine_layout).setOnClickListener(this);
        view.findViewById(R.id.group_list_all_tv).setOnClickListener(this);
        view.findViewById(R.id.group_list_create_tv).setOnClickListener(this);
        RadioGroup typeRadio = (RadioGroup) view.findViewById(R.id.group_list_type_radio);
        typeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getGroupType = checkedId == R.id.group_list_hot_btn ? 1 : 0;
                offset = 0;
                getGroups();
            }
        });

        groupRv = (UltimateRecyclerView) view.findViewById(R.id.group_list_recyclerview);
        groupRv.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), ScrollSmoothLineaerLayoutManager.VERTICAL, false, 300));
        groupAdapter = new GroupRecListAdapter(getActivity(), mDatas);
        groupAdapter.setOnItemClickLitener(new GroupRecListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                openGroup(groupAdapter.getDatas().get(position));
            }
        });
        groupRv.setAdapter(groupAdapter);
        groupRv.enableLoadmore();
        footer = inflater.inflate(R.layout.load_more, null);
        groupAdapter.setCustomLoadMoreView(footer);
        groupRv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {//上拉加载监听
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (!loading) {
                    getGroups();
                }
            }
        });
        groupRv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新监听
            @Override
            public void onRefresh() {
                offset = 0;
                getGroups();
            }
        });
        getGroups();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnReadMessage();
    }

    private void getGroups() {
        loading = true;
        if (getGroupType == 1) {
            new GroupService().GetAllGroupByHot("" + offset, this);
        } else {
            new GroupService().GetAllGroupByTime("" + offset, this);
        }
    }

    /**
     * Shows how many messages of all the user's group chats are unread beside "my groups".
     */
    public void refreshUnReadMessage() {
        if (unreadTv == null) {
            return;
        }
        int unread = 0;
        for (EMConversation conversation : EMChatManager.getInstance()
                .getConversationsByType(EMConversation.EMConversationType.GroupChat)) {
            unread += conversation.getUnreadMsgCount();
        }
        unreadTv.setText(String.valueOf(unread));
        unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(UpdateGroupUIEvent event) {
        refreshUnReadMessage();
    }

    // Only status 1 and 2 open a screen, as in AllGroupActivity.
    private void openGroup(GroupVO groupVO) {
        switch (groupVO.getStatus()) {
            case 1:
                if (groupVO.getIsJoin() || groupVO.getIsOwn()) {
                    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                    intent.putExtra("groupId", groupVO.getGroupid());
                    intent.putExtra("groupUUID", groupVO.getGroupUuid());
                    intent.putExtra("groupName", groupVO.getName());
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "groupChat");
                } else {
                    Intent intent = new Intent(getActivity(), ShowGroupActivity.class);
                    intent.putExtra("groupid", groupVO.getGroupUuid());
                    startActivity(intent);
                }
                break;
            case 2:
                Intent intent = new Intent(getActivity(), groupVO.getIsOwn() ? ManageGroupActivity.class : ShowGroupActivity.class);
                intent.putExtra("groupid", groupVO.getGroupUuid());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_list_mine_layout:
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
                break;
            case R.id.group_list_all_tv:
                startActivity(new Intent(getActivity(), AllGroupActivity.class));
                break;
            case R.id.group_list_create_tv:
                startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (groupRv == null) {
            return;
        }
        loading = false;
        if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else if (requestID == (getGroupType == 1 ? GroupService.GETGROUPBYHOT_ID : GroupService.GETGROUPBYTIME_ID)) {
            List<GroupVO> groupVOList = (List<GroupVO>) object;
            // Offset 0 means a first page, a refresh or a change of ordering: the rows are replaced.
            if (offset == 0) {
                groupAdapter.clearDatas();
            }
            groupAdapter.addDatas(groupVOList);
            // An empty page stops load-more; a later non-empty page turns it back on.
            if (groupVOList.size() < 1) {
                groupRv.disableLoadmore();
            } else if (groupAdapter.isLoadMoreChanged) {
                groupRv.reenableLoadmore(footer);
            }
            offset = groupAdapter.getDatas().size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        groupRv = null;
        unreadTv = null;
    }
}
