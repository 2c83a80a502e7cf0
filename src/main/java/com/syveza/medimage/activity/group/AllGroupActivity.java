/*
 * Shows a paged list of groups in two orderings, by popularity and by time, each fetched through
 * GroupService and cached in its own list. onCreate sends the first popularity request, and
 * OnRequestComplete is the one callback for every request. On the first popularity reply it builds
 * the adapter, the header tabs, and the pull-to-refresh and load-more handlers. getGroupType
 * records the active tab, and each tab keeps an item offset that is reset to its cache size after
 * every reply, so the next request starts after the items already held. Tapping a row opens chat,
 * details or management, depending on the group's status and the user's membership.
 */
package com.syveza.medimage.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.adapter.GroupRecListAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllGroupActivity extends BaseActivity implements OnRequestCompleteListener {

    private UltimateRecyclerView allGroupLv;
    private View headView, footer;
    private GroupRecListAdapter myAdapter;
    /**
     * Backing list handed to the adapter when it is built; pull-to-refresh clears it before
     * refetching.
     */
    private List<GroupVO> mDatas = new ArrayList<>();
    /**
     * Cached time-ordered items, reused when the user switches back to that tab so that no new
     * request is sent.
     */
    private List<GroupVO> timeDatas = new ArrayList<>();
    private List<GroupVO> hotDatas = new ArrayList<>();
    /**
     * 1 selects the popularity tab and 0 the time tab; refresh and load-more read it to decide
     * which request to send.
     */
    private int getGroupType = 1;
    /**
     * Time-tab paging position, kept equal to timeDatas.size() after each time reply; 0 makes the
     * next time reply replace the list.
     */
    private int offset = 0;
    /**
     * Popularity paging position, kept equal to hotDatas.size(); 0 marks the next popularity reply
     * as a first page.
     */
    private int hotOffset = 0;
    private int firstLoad = 0;
    private RadioButton hotBtn;
    /**
     * True until the first popularity reply has built the adapter and listeners, so they are
     * installed only once.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group);

        CardView shadowCardView = (CardView) findViewById(R.id.card_view);
        // Adds a bottom shadow of 1.5 dp converted to pixels and truncated, e.g. 3 px at density
        // 2.0 and 2 px at density 1.5.
        shadowCardView.setShadowPadding(0, 0, 0, (int) (1.5 * MedimageApplication.mDensity));

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.all_group_back_ll);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        allGroupLv = (UltimateRecyclerView) findViewById(R.id.all_group_listview);
        allGroupLv.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, ScrollSmoothLineaerLayoutManager.VERTICAL, false, 300));
        GroupService groupService = new GroupService();
        // Requests the first popularity page at offset "0"; its reply is handled in
        // OnRequestComplete, which uses the headView and footer inflated below.
        groupService.GetAllGroupByHot("" + hotOffset, this);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.headview_all_group_lv, null);
        footer = inflater.inflate(R.layout.load_more, null);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {

        // A null result or the "-1" or "TimeOut" result counts as a failed request: only a
        // network-failure toast is shown, and no list or offset changes.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == GroupService.GETGROUPBYHOT_ID) {

                List<GroupVO> groupVOList = (List<GroupVO>) object;

                // hotOffset of 0 means a first page, which comes from the initial load, a refresh,
                // or a tab switch with an empty cache.
                if (hotOffset == 0) {
                    // Only the very first popularity reply wires up the UI. Its items are not
                    // added to the adapter or to hotDatas here, so hotOffset stays 0 and the next
                    // popularity reply takes the replace branch below.
                    if (isFirstLoad) {
                        myAdapter = new GroupRecListAdapter(this, mDatas);
                        allGroupLv.setAdapter(myAdapter);

                        allGroupLv.enableLoadmore();
                        myAdapter.setCustomLoadMoreView(footer);
                        myAdapter.setOnItemClickLitener(new GroupRecListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Subtracts one from every nonzero position to step over the
                                // header row set below; position 0 maps to index 0 rather than -1.
                                int p = 0;
                                if (position != 0)
                                    p = position - 1;

                                final List<GroupVO> datas = myAdapter.getDatas();
                                // Status 1 opens the chat for members and owners and the detail
                                // page for everyone else. Status 2 opens management for the owner
                                // and the detail page for others. Any other status ignores the
                                // tap.
                                switch (datas.get(p).getStatus()) {
                                    case 1:
                                        if (datas.get(p).getIsJoin() || datas.get(p).getIsOwn()) {
                                            Intent intent1 = new Intent(AllGroupActivity.this, GroupChatActivity.class);
                                            // The chat screen receives the numeric id, the UUID
                                            // and the name; the other screens receive only the
                                            // UUID, under the key "groupid".
                                            intent1.putExtra("groupId", datas.get(p).getGroupid());
                                            intent1.putExtra("groupUUID", datas.get(p).getGroupUuid());
                                            intent1.putExtra("groupName", datas.get(p).getName());
                                            startActivity(intent1);
                                            MobclickAgent.onEvent(AllGroupActivity.this, "groupChat");
                                        } else {
                                            Intent intent = new Intent(AllGroupActivity.this, ShowGroupActivity.class);
                                            intent.putExtra("groupid", datas.get(p).getGroupUuid());
                                            startActivity(intent);
                                        }
                                        break;
                                    case 2:
                                        if (datas.get(p).getIsOwn()) {
                                            // 群主管理群界面
                                            Intent intent1 = new Intent(AllGroupActivity.this, ManageGroupActivity.class);
                                            intent1.putExtra("groupid", datas.get(p).getGroupUuid());
                                            startActivity(intent1);
                                        } else {
                                            Intent intent1 = new Intent(AllGroupActivity.this, ShowGroupActivity.class);
                                            intent1.putExtra("groupid", datas.get(p).getGroupUuid());
                                            startActivity(intent1);
                                        }
                                        break;
                                }
                            }
                        });

                        allGroupLv.setNormalHeader(headView);

                        RadioGroup radioGroup = (RadioGroup) headView.findViewById(R.id.all_group_type_radio);
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                switch (checkedId) {
                                    case R.id.hot_all_group_btn:
                                        getGroupType = 1;

                                        // Reuses cached popularity items when there are any;
                                        // otherwise fetches starting at the current hotOffset.
                                        if (hotDatas.size() > 0) {
                                            myAdapter.clearDatas();
                                            myAdapter.addDatas(hotDatas);
                                        } else {
                                            GroupService groupService = new GroupService();
                                            groupService.GetAllGroupByHot("" + hotOffset, AllGroupActivity.this);
                                        }
                                        break;
                                    case R.id.time_all_group_btn:
                                        getGroupType = 0;
                                        // Empties the list at once, so the popularity items are
                                        // not shown while a time request is pending.
                                        myAdapter.clearDatas();
                                        if (timeDatas.size() > 0) {
                                            myAdapter.clearDatas();
                                            myAdapter.addDatas(timeDatas);
                                        } else {
                                            GroupService groupService2 = new GroupService();
                                            groupService2.GetAllGroupByTime("" + offset, AllGroupActivity.this);
                                        }
                                        break;
                                }
                            }
                        });

                        hotBtn = (RadioButton) headView.findViewById(R.id.hot_all_group_btn);
                        // If the button was not already checked, the listener above fires and,
                        // because hotDatas is still empty, requests the first popularity page
                        // again.
                        hotBtn.setChecked(true);

                        allGroupLv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新监听
                            @Override
                            public void onRefresh() {
                                // Refresh resets only the active tab: its offset goes to 0 and its
                                // cache is emptied, so the reply replaces the list.
                                mDatas.clear();
                                if (getGroupType == 1) {
                                    hotOffset = 0;
                                    hotDatas.clear();
                                    GroupService groupService = new GroupService();
                                    groupService.GetAllGroupByHot("" + hotOffset, AllGroupActivity.this);
                                } else {
                                    offset = 0;
                                    timeDatas.clear();
                                    GroupService groupService = new GroupService();
                                    groupService.GetAllGroupByTime("" + offset, AllGroupActivity.this);
                                }

                            }
                        });

                        allGroupLv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {//上拉加载监听

                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                // Asks for the next page of the active tab, starting at its
                                // offset, which is the number of items already cached.
                                if (getGroupType == 0) {
                                    GroupService groupService = new GroupService();
                                    groupService.GetAllGroupByTime("" + offset, AllGroupActivity.this);
                                } else {
                                    GroupService groupService = new GroupService();
                                    groupService.GetAllGroupByHot("" + hotOffset, AllGroupActivity.this);
                                }
                            }
                        });

                        isFirstLoad = false;
                    } else {
                        // A first page after a refresh or a tab switch replaces both the displayed
                        // list and the cache.
                        hotDatas.clear();
                        myAdapter.clearDatas();
                        myAdapter.addDatas(groupVOList);
                        hotDatas.addAll(groupVOList);
                    }

                } else {
                    // Later popularity pages are appended to what is already shown.
                    myAdapter.addDatas(groupVOList);
                    hotDatas.addAll(groupVOList);
                }

                // An empty page ends paging by disabling load-more; a non-empty page restores the
                // footer when the adapter reports that its load-more view has changed.
                if (groupVOList.size() < 1) {
                    allGroupLv.disableLoadmore();
                } else {
                    if (myAdapter.isLoadMoreChanged) {
                        allGroupLv.reenableLoadmore(footer);
                    }
                }
                // The offset is an item count: after two pages of 10 items, hotOffset becomes 20
                // and the next request sends "20".
                hotOffset = hotDatas.size();

            } else if (requestID.equals(GroupService.GETGROUPBYTIME_ID)) {
                // Offset 0 means a new time listing, so the adapter and the cache are emptied
                // before the page is appended.
                if (offset == 0) {
                    myAdapter.clearDatas();
                    timeDatas.clear();
                }

                List<GroupVO> tempList = (List<GroupVO>) object;
                timeDatas.addAll(tempList);

                myAdapter.addDatas(tempList);
                if (tempList.size() < 1) {
                    allGroupLv.disableLoadmore();
                    myAdapter.notifyDataSetChanged();
                } else {
                    if (myAdapter.isLoadMoreChanged) {
                        allGroupLv.reenableLoadmore(footer);
                    }
                }

                // As with hotOffset, the next time request starts after the items already cached.
                offset = timeDatas.size();
            }
        }
    }
}
