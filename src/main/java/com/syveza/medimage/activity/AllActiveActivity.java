/*
 * Shows every banner from the HomePageVO parcelable under the "banner_list" extra as a vertical
 * list, with load-more disabled and the refresh indicator off. Tapping a banner passes its
 * LandingPage to setActiveListener. That method splits the page's action string into a type and a
 * value, then opens the matching screen with the value as an extra. Most types also log a Umeng
 * event. The toolbar's up arrow finishes the activity.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.adapter.AllActiveAdapter;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.HomePageVO;
import com.syveza.medimage.utils.UrlParamsUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * All active banner
 */
public class AllActiveActivity extends BaseActivity {
    private UltimateRecyclerView activeList;
    private AllActiveAdapter mAllActiveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_active);
        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen; any other menu item goes to the superclass.
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {

            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    public void initView() {
        activeList = (UltimateRecyclerView) findViewById(R.id.active_list);
        activeList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager
                .VERTICAL, false, 300));
        // Declared final because the click listener reads it. A clicked position indexes
        // getBannerList() directly because the adapter was built from that same list.
        final HomePageVO homePageVO = getIntent().getParcelableExtra("banner_list");
        mAllActiveAdapter = new AllActiveAdapter(this,homePageVO.getBannerList());
        mAllActiveAdapter.setOnItemClickLitener(new AllActiveAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                setActiveListener(homePageVO.getBannerList().get(position));
            }
        });
        activeList.setAdapter(mAllActiveAdapter);
        activeList.disableLoadmore();
        activeList.setRefreshing(false);

    }
    /**
     * Unknown action types match no branch, so the tap does nothing.
     */
    private void setActiveListener(LandingPage landingPage) {
        try {
            // With a limit of 2 the string is split only at the first hyphen, so the value may
            // itself contain hyphens: "weburl-a-b" gives type "weburl" and value "a-b". With no
            // hyphen the array has one element, so any branch that reads action[1] throws, and the
            // catch below absorbs it.
            String[] action = landingPage.getAction().split("-", 2);
            if (action != null && action.length > 0) {
                if (action[0].equals("feed")) {
                    Intent intent = new Intent(this,FeedDetailActivity.class);
                    intent.putExtra("feeduuid", action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Feed");

                } else if (action[0].equals("topic")) {
                    Intent intent = new Intent(this, ArticleDetailActivity.class);
                    intent.putExtra("topicId",action[1]);
                    intent.putExtra("topicTitle","专题");
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Topic");

                } else if (action[0].equals("subject")) {
                    Intent intent = new Intent(this,SubjectDetailActivity.class);
                    intent.putExtra("feedUuid", action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Subject");

                } else if (action[0].equals("group")) {
                    Intent intent = new Intent(this, ShowGroupActivity.class);
                    intent.putExtra("groupid", action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Group");

                } else if (action[0].equals("profile")) {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("userUUID", action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Profile");

                } else if (action[0].equals("dlapp")) {

                    // The value is treated as a URI and opened with ACTION_VIEW, so the system
                    // chooses which app handles it.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(action[1]);
                    intent.setData(content_url);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4DownloadApp");

                }else if(action[0].equals("weburl")){
                    Intent intent=new Intent(this, ActWebActivity.class);
                    // The value is passed through UrlParamsUtils.getParamsHtml before loading.
                    // invite is false, so closing ActWebActivity will not start HomeActivity.
                    intent.putExtra("weburl", UrlParamsUtils.getParamsHtml(action[1]));
                    intent.putExtra("invite",false);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Web");

                } else if (action[0].equals("tag")) {

                    Intent intent = new Intent(this, TagActivity.class);
                    intent.putExtra("tagId",action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "activity4Tag");

                }else if(action[0].equals("dice")){

                    // "dice" ignores the value and logs no event.
                    Intent intent = new Intent(this, LotteryNewActivity.class);
                    startActivity(intent);


                }
                else if(action[0].equals("medTest")){

                    Intent intent = new Intent(this, MedicalExamDetailActivity.class);
                    intent.putExtra("medicalId",action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "medicalDetail");

                }else if(action[0].equals("goods")){

                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("goodsid",action[1]);
                    startActivity(intent);
                    /**友盟统计Event*/
                    MobclickAgent.onEvent(this, "goodsDetail");
                }
            }
        } catch (Exception e) {
            // Every failure here, such as a missing value, a null action or no activity able to
            // handle the URI, is only printed, and the tap has no effect.
            e.printStackTrace();
        }
    }
}
