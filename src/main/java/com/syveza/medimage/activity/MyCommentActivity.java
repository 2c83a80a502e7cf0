/*
 * Lists the comments the user has written and opens the commented item on tap. getData asks
 * CommonService for a page starting at offset. OnRequestComplete clears the list at offset 0,
 * converts each comment's attached object into the bean for its type, appends the page and moves
 * offset to the total count. The click handler relies on that conversion: it picks the detail
 * screen by the same type codes 1 to 4 and, for type 2, reads the title from the TopicVO.
 * Pull-to-refresh resets offset to 0 and restores the load-more footer that an empty page turns
 * off.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.MyCommentListAdapter;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.dao.entity.UserComment;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.RequestID;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity {
    private MyCommentListAdapter ultAdapter;
    private List<UserComment> mData;
    private int offset = 0;
    private LinearLayout emptyLayout;

    private View toolbarShadow;
    private String userUuid;

    @Bind(R.id.article_detail_lv)
    UltimateRecyclerView ultimateRecyclerView;

    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        // Must run before initUltimateRecyclerView, which uses the bound ultimateRecyclerView.
        ButterKnife.bind(this);
        userUuid = getIntent().getStringExtra("userUUID");
        initUltimateRecyclerView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // show the shadow view only below api 21
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initUltimateRecyclerView() {
        emptyLayout = (LinearLayout) findViewById(R.id.comment_empty_layout);
        mData = new ArrayList<UserComment>();
        ultAdapter = new MyCommentListAdapter(this, mData);
        ultAdapter.setOnItemClickLitener(new MyCommentListAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Types map to detail screens: 1 feed, 2 article, 3 subject, 4 medical exam. Each
                // passes objectUUID under its own extra key, and other types do nothing.
                if (mData.get(position).getType() == 1) {

                    Intent intent = new Intent(MyCommentActivity.this, FeedDetailActivity.class);
                    intent.putExtra("feeduuid", mData.get(position).getObjectUUID());
                    startActivity(intent);

                } else if (mData.get(position).getType() == 2) {
                    Intent intent = new Intent(MyCommentActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("topicId", mData.get(position).getObjectUUID());
                    // The cast only holds because OnRequestComplete converted type-2 objects to
                    // TopicVO.
                    intent.putExtra("topicTitle", ((TopicVO) mData.get(position).getObject()).getTitle());
                    startActivity(intent);
                } else if (mData.get(position).getType() == 3) {
                    Intent intent = new Intent(MyCommentActivity.this, SubjectDetailActivity.class);
                    intent.putExtra("feedUuid", mData.get(position).getObjectUUID());
                    startActivity(intent);
                } else if (mData.get(position).getType() == 4) {
                    Intent intent = new Intent(MyCommentActivity.this, MedicalExamDetailActivity.class);
                    intent.putExtra("medicalId", mData.get(position).getObjectUUID());
                    startActivity(intent);
                }
            }
        });
        ultimateRecyclerView.setHasFixedSize(false);
        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        ultimateRecyclerView.setAdapter(ultAdapter);
        // Inflated without a parent and kept, because refresh passes the same footer back to
        // reenableLoadmore.
        final View listFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        ultAdapter.setCustomLoadMoreView(listFooter);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getData();
            }
        });

        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 makes OnRequestComplete clear the old comments before adding the new
                // first page.
                offset = 0;
                getData();
                ultimateRecyclerView.reenableLoadmore(listFooter);
            }
        });
        // First request, made once the adapter and listeners are in place.
        getData();
    }

    private void getData() {
        CommonService service = new CommonService();
        // offset is sent as a string, e.g. 20 becomes "20".
        service.GetUserComment("" + offset, this);
    }

    @Override
    public void OnRequestComplete(RequestID request, Object result) {
        // A failure string ends handling before the request check, so the list and offset stay as
        // they were.
        if (result.equals("-1") || result.equals("TimeOut")) {
            Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared by reference with the service's RequestID constant.
        if (request == CommonService.MYCOMMENT_ID) {
            if (offset == 0) {
                ultAdapter.clearDatas();
            }
            List<UserComment> comments = (List<UserComment>) result;
            // convert each comment's object into the bean matching its type
            for (UserComment comment : comments) {
                switch (comment.getType()) {
                    case 1:
                        // Round-tripping through JSON turns whatever form getObject holds into a
                        // FeedVO. The other cases do the same for their bean, and types outside 1
                        // to 4 keep their object unchanged.
                        FeedVO feed = gson.fromJson(gson.toJson(comment.getObject()), FeedVO.class);
                        comment.setObject(feed);
                        break;
                    case 2:
                        TopicVO topic = gson.fromJson(gson.toJson(comment.getObject()), TopicVO.class);
                        comment.setObject(topic);
                        break;
                    case 3:
                        SubjectFeed subjectFeed = gson.fromJson(gson.toJson(comment.getObject()), SubjectFeed.class);
                        comment.setObject(subjectFeed);
                        break;
                    case 4:
                        MedTestVO medTestVO = gson.fromJson(gson.toJson(comment.getObject()), MedTestVO.class);
                        comment.setObject(medTestVO);
                        break;
                }
            }
            // An empty page means nothing lies beyond offset, so load-more is turned off; a
            // non-empty page turns it back on.
            if (comments == null || comments.size() <= 0) {
                ultimateRecyclerView.disableLoadmore();
            } else {
                ultimateRecyclerView.enableLoadmore();
            }
            ultAdapter.addDatas(comments);
            // E.g. 15 held comments make the next request start at "15".
            offset = ultAdapter.getDatas().size();

            // The empty layout replaces the list only when no comments are held at all, not merely
            // when the last page was empty.
            if (ultAdapter.getDatas().size() == 0) {
                ultimateRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                ultimateRecyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
