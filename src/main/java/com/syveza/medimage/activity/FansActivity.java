/*
 * Shows a paged list of user profiles: either the users someone follows or their followers, chosen
 * by the "from" extra, for the user given by the "uuid" extra. onCreate builds the views and asks
 * for the first page at offset 0. OnRequestComplete appends each page to the adapter, moves offset
 * to the size of the list the adapter was built on, and sets getMore, which decides whether
 * pull-up loading stays on. A scroll listener starts a pull-up load when the end of the list comes
 * into view, and onPullUpToRefresh sends the request for the next page.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SearchUserAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * True while the last page came back non-empty; both the scroll listener and onPullUpToRefresh
     * check it before loading more.
     */
    private Boolean getMore=true;
    private String uuID,from;
    private TextView titleText,emptyTextView;
    private PullToRefreshListView listView;
    private SearchUserAdapter adapter;
    /**
     * Paging position sent with each request; at 0 the adapter is cleared before the page is
     * added, so the first page replaces any old rows.
     */
    private int offset = 0;
    private List<UserProfile> list;
    private ProgressBar loadingBar;
    private boolean mHasLoadedOnce=false;
    private LinearLayout emptyLayout;
    private View toolbarShadow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_user_fragment);
        initView();
        // Has to run after initView, because it reads from, uuID and titleText, which initView
        // sets.
        initService(offset);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // Below API level 21 the separate shadow view is made visible; from 21 up it keeps the
        // visibility set in the layout.
        if(Build.VERSION.SDK_INT<21){
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    public void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        uuID = getIntent().getStringExtra("uuid");
        // from has to be present: initService calls from.equals, so a missing "from" extra throws
        // there.
        from = getIntent().getStringExtra("from");
        list = new ArrayList<UserProfile>();
        listView = (PullToRefreshListView) findViewById(R.id.other_person_center_lv);
        titleText = (TextView) findViewById(R.id.toolbar_title);

        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
        // Keeps the progress bar drawn above the list it overlaps.
        loadingBar.bringToFront();
        emptyTextView = (TextView) findViewById(R.id.person_center_empty_person_txv);
        emptyLayout = (LinearLayout) findViewById(R.id.user_empty_layout);

        adapter = new SearchUserAdapter(this,list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible row reaches the next-to-last item, e.g. first 10 +
                // visible 8 = 18 >= 19 - 1; an empty list (total 0) never counts.
                boolean loadMore=firstVisibleItem + visibleItemCount >= totalItemCount - 1&&totalItemCount>0;
                if(loadMore){
                    if(getMore){
                        // With more pages expected and no refresh already running, the list is put
                        // into pull-up refreshing, so the next page loads without a manual pull.
                        if (!listView.isRefreshing()){
                            System.out.println("---------->");
                            listView.setPullUpToRefreshing(false);
                        }
                    }
                    else {
                        System.out.println("============>");
                        // No more pages: any refresh indicator still showing is closed.
                        listView.onRefreshComplete();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one higher than list indexes, so row 1 maps to list entry 0.
                // Tapping the signed-in user's own entry does nothing.
                if(!list.get(position-1).getUuid().equals(MedimageApplication.getInstance().getUuid())){
                    Intent intent=new Intent(FansActivity.this,ProfileActivity.class);
                    intent.putExtra("userUUID",list.get(position-1).getUuid());
                    startActivity(intent);
                    MobclickAgent.onEvent(FansActivity.this, "viewUserProfile");
                }
            }
        });

        // Only pulling from the end is enabled; onPullDownToRefresh is empty anyway.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
    }

    /**
     * Picks the request from from: "follow" or "fans". Any other value sends nothing and leaves
     * the title unset. The reply comes back through OnRequestComplete on this activity.
     */
    public void initService(int offset){
        if (from.equals("follow")){
            new UserService().UserGetFollow(uuID, offset + "", this);
            titleText.setText("关注");
        }else if (from.equals("fans")){
            new UserService().UserGetFuns(uuID, offset + "", this);
            titleText.setText("粉丝");
        }
    }

    public void updateView(){
        listView.setRefreshing(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the page at the current offset; once paging has ended, the pull indicator is
        // closed at once.
        if (getMore){
            initService(offset);
        }else{
            listView.onRefreshComplete();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // "-1" and "TimeOut" mark a failed request; offset and list stay as they were, so a later
        // pull asks for the same page again.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            loadingBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
        } else {
            if (offset == 0){
                adapter.clearData();
            }
            if(loadingBar.getVisibility()==View.VISIBLE){
                loadingBar.setVisibility(View.GONE);
            }
            // Any other reply is treated as the list of profiles for this page.
            List<UserProfile> tempList = (List<UserProfile>) object;
            adapter.addDatas(tempList);
            // Nothing at all to show: pulling is switched off and the list is swapped for an
            // empty-state message that matches from.
            if (adapter.getCount()==0){
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if(from.equals("fans")){
                    emptyTextView.setText("尚未有任何粉丝");
                }else if (from.equals("follow")){
                    emptyTextView.setText("尚未关注任何用户");

                }
            }else{
                emptyLayout.setVisibility(View.GONE);
                // An empty page after earlier data ends paging, e.g. pages of 20, 20, then 0 turn
                // getMore off and disable pulling.
                if (tempList.size() < 1){
                    getMore = false;
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                else {
                    getMore = true;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }

            // The next request starts at the number of entries now in list, e.g. 40 after two
            // pages of 20.
            offset = list.size();
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }
}
