/*
 * Shows a pageable list of user profiles whose source is chosen by the "from" extra of the
 * launching intent: followed users, fans, the blacklist, another user's fans or follows, or who
 * admired a feed. initView builds the adapter over the shared list and sends the first request
 * through initService. Pull-down and pull-up call initService again, and OnRequestComplete appends
 * each reply to the adapter and moves offset forward. offset and list are the paging state these
 * methods share, and "from" must be read before the first request because it picks the title, the
 * request and the empty-state text.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SearchUserAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.refreshview.PullToRefreshBase;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPeopleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnRequestCompleteListener {

    private Intent intent;
    private PullToRefreshListView listView;
    private SearchUserAdapter adapter;
    private TextView titleTextView;
    private TextView nullTv;//没有内容时显示的布局
    private LoadingDialog loadingDialog;

    /**
     * Paging position sent to the server as a string; 0 means the next reply replaces the rows
     * instead of appending.
     */
    private int offset = 0;
    private List<UserProfile> list;//数据

    /**
     * Value of the "from" extra, compared against fixed keys in initService and OnRequestComplete.
     */
    private String from;
    private View toolbarShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypeople);
        initView();
        // adapter is created in initView, so initView must run before it is attached here.
        listView.setAdapter(adapter);

        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
        // page, through the two refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);

        //沉浸式工具条
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // Before API 21 the platform draws no elevation shadow under the toolbar, so the separate
        // shadow view is shown there.
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyPeopleActivity");  //手动统计页面("MyPeopleActivity"为页面名称，可自定义)
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPeopleActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initView() {
        list = new ArrayList<UserProfile>();
        listView = (PullToRefreshListView) findViewById(R.id.mypeople_listview);
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        nullTv = (TextView) findViewById(R.id.tv_mypeople_text_null);

        loadingDialog = new LoadingDialog(this);

        intent = getIntent();
        from = intent.getStringExtra("from");
        // The blacklist and an empty "from" use the three-argument adapter constructor with true;
        // every other value uses the two-argument one.
        if (from.equals("myblacklist") || from.equals("")) {
            adapter = new SearchUserAdapter(this, list, true);
        } else {
            adapter = new SearchUserAdapter(this, list);
        }

        // Sends the first request with offset 0; titleTextView, loadingDialog and from are set
        // above because initService uses all three.
        this.initService(offset);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tempUUid = ((MedimageApplication) getApplication()).getUser_2().getUuid();
                // position-1 maps the clicked row onto an index in list, treating position 0 as a
                // non-data row; clicking the signed-in user's own entry does nothing.
                if (!tempUUid.equals(list.get(position-1).getUuid())) {
                    // This copies the launching intent, so extras such as "from" go along to
                    // ProfileActivity. Only userUUID is replaced.
                    Intent profileIntent = new Intent(intent);
                    profileIntent.setClass(MyPeopleActivity.this, ProfileActivity.class);
                    profileIntent.putExtra("userUUID", list.get(position-1).getUuid());
                    startActivity(profileIntent);
                    MobclickAgent.onEvent(MyPeopleActivity.this, "viewUserProfile");
                }
            }
        });

    }

    public void updateView() {
        listView.setRefreshing(true);
    }


    /**
     * Each known "from" value sets the title and sends one request with the offset as a string,
     * replying to this activity's OnRequestComplete. The "TA" values and "whoadmire" take the user
     * or feed id from the launching intent, and the others use the signed-in user. An unknown
     * value sends nothing and shows no dialog.
     */
    public void initService(int currentoffset) {
        if (from.equals("mycare")) {
            titleTextView.setText("我的关注");
            String userUUID = ((MedimageApplication) getApplication()).getUuid();
            new UserService().UserGetFollow(userUUID, currentoffset + "", this);
            loadingDialog.show();
        } else if (from.equals("myfans")) {
            titleTextView.setText("我的粉丝");
            String userUUID = ((MedimageApplication) getApplication()).getUuid();
            new UserService().UserGetFuns(userUUID, currentoffset + "", this);
            loadingDialog.show();
        } else if (from.equals("myblacklist")) {
            titleTextView.setText("我的黑名单");
            new UserService().UserGetBlacklist(currentoffset + "", this);
            loadingDialog.show();
        } else if (from.equals("TAfans")) {
            titleTextView.setText("TA的粉丝");
            String userUUID = intent.getStringExtra("userUUID");
            new UserService().UserGetFuns(userUUID, currentoffset + "", this);
            loadingDialog.show();
        } else if (from.equals("TAcare")) {
            titleTextView.setText("TA的关注");
            String userUUID = intent.getStringExtra("userUUID");
            new UserService().UserGetFollow(userUUID, currentoffset + "", this);
            loadingDialog.show();
        } else if (from.equals("whoadmire")) {
            titleTextView.setText("谁赞了");
            String feedUUid = intent.getStringExtra("feeduuid");
            new FeedService().UserQueryAdmireList(feedUUid, currentoffset + "", this);
            loadingDialog.show();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting offset to 0 makes the reply take the clearing path in OnRequestComplete.
        offset = 0;
        list.clear();
        this.initService(offset);
        loadingDialog.show();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // offset already points past the rows loaded so far, so this asks for the next page.
        this.initService(offset);
        loadingDialog.show();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null reply or the strings "-1" and "TimeOut" count as a network failure: a toast is
        // shown and offset stays put, so the next pull asks for the same page again.
        if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
            Toast.makeText(MyPeopleActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (offset == 0) {
                adapter.clearData();
            }
            List<UserProfile> tempList = (List<UserProfile>) object;
            adapter.addDatas(tempList);
            // The empty-state text appears only when the adapter holds no rows after this batch,
            // and the list view is hidden in its place.
            if (adapter.getCount() == 0) {
                nullTv.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                if (from.equals("mycare")) {
                    nullTv.setText("您还没有关注任何人");
                } else if (from.equals("myfans")) {
                    nullTv.setText("您还没有粉丝");
                } else if (from.equals("myblacklist")) {
                    nullTv.setText("您还没有黑名单");
                } else if (from.equals("TAfans")) {
                    nullTv.setText("TA还没有粉丝");
                } else if (from.equals("TAcare")) {
                    nullTv.setText("TA还没有关注任何人");
                } else if (from.equals("whoadmire")) {
                    nullTv.setText("暂无此类信息");
                }
            }
            // Example: with 20 entries in list after this reply, the next pull-up asks for offset
            // "20".
            offset = this.list.size();
        }
        // Runs on both success and failure, so the refresh header and the dialog close either way.
        listView.onRefreshComplete();
        loadingDialog.dismiss();
    }
}
