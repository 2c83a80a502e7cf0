/*
 * Shows the articles for one tag in a paged list with pull-to-refresh and load-more. The tag id
 * and title come from the launching Intent, and each page is fetched through TopicService. Every
 * response arrives in OnRequestComplete. The offset field carries paging state between requests
 * and responses: a request sends it as the start position, and the response handler sets it to the
 * number of items now held. Tapping an item opens ArticleDetailActivity with that topic's id and
 * title.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.ArticleListByTagAdapter;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements OnRequestCompleteListener,View.OnClickListener{

    private String tagId;
    /**
     * Number of topics already loaded, sent as a string with each request. A value of 0 makes the
     * next response replace the list instead of appending to it.
     */
    private int offset = 0;
    private ArticleListByTagAdapter ultAdapter;
    private UltimateRecyclerView ultimateRecyclerView;
    private List<TopicVO> mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        ImageView backImg=(ImageView)findViewById(R.id.article_back_img);
        TextView titleTv=(TextView)findViewById(R.id.article_tag_list_title);
        // The fallback title is used only if reading the extras throws.
        try{
            tagId=getIntent().getStringExtra("tagId");
            titleTv.setText(getIntent().getStringExtra("tagName"));
        }catch (Exception e){
            titleTv.setText("病例文章");
        }

        backImg.setOnClickListener(this);
        initUltimateRecyclerView();
        // The first load runs with offset 0, so its response takes the replace branch.
        getData();

    }

    private void initUltimateRecyclerView() {
        ultimateRecyclerView=(UltimateRecyclerView)findViewById(R.id.ultimate_recycler_view);
        mData=new ArrayList<>();
        ultAdapter=new ArticleListByTagAdapter(this,mData);
        ultAdapter.setOnItemClickLitener(new ArticleListByTagAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ArticleListActivity.this,ArticleDetailActivity.class);
                intent.putExtra("topicId",ultAdapter.getDatas().get(position).getUuid());
                intent.putExtra("topicTitle",ultAdapter.getDatas().get(position).getTitle());
                startActivity(intent);
                MobclickAgent.onEvent(ArticleListActivity.this, "topicDetail");
            }
        });

        ultimateRecyclerView.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        ultimateRecyclerView.setAdapter(ultAdapter);
        // Kept final because the refresh listener passes this same footer to reenableLoadmore,
        // which restores load-more after a short page has disabled it.
        final View footer = LayoutInflater.from(this).inflate(R.layout.load_more,null);;
        ultAdapter.setCustomLoadMoreView(footer);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Uses the current offset, which the last successful response set to the item
                // count, so the next page starts after the last shown item.
                getData();
            }
        });
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting offset before the request sends the response down the
                // clear-and-replace branch.
                offset = 0;
                getData();
                ultimateRecyclerView.reenableLoadmore(footer);

            }
        });

    }

    private void getData() {
        TopicService topicService = new TopicService();
        topicService.GetTopicListByTag(tagId,offset+"",this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The refresh spinner is stopped on every response, failures included.
        if(ultimateRecyclerView.mSwipeRefreshLayout.isRefreshing())
            ultimateRecyclerView.setRefreshing(false);
        // A null result, "-1" and "TimeOut" are treated as network failures. The handler returns
        // before offset changes, so the same page can be requested again.
        if(object == null ||"-1".equals(object)||"TimeOut".equals(object)){
            Toast.makeText(this, "请检查您的网络连接",Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID == TopicService.GETTOPICBYTAG_ID){
            if(offset == 0){
                ultAdapter.clearDatas();
                ultAdapter.addDatas((List<TopicVO>)object);
            }else{
                List<TopicVO> topics = (List<TopicVO>) object;
                // A page of one item or none disables load-more, and two or more keeps it enabled.
                // For example, a page of 1 topic stops further paging.
                if(topics.size()<=1){
                    ultimateRecyclerView.disableLoadmore();
                }else {
                    ultimateRecyclerView.enableLoadmore();
                }
                ultAdapter.addDatas((List<TopicVO>) object);

            }
            // For example, a first page of 10 sets offset to 10, and a next page of 10 raises it
            // to 20.
            offset = ultAdapter.getDatas().size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //点击返回
            case R.id.article_back_img:
                finish();
                break;
        }
    }

}
