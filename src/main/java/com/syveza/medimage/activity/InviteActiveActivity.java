/*
 * Shows a landing page for a promotion that arrives as the "active" intent extra. The page's
 * fields set the button colour, the button label and the image. A delayed task opens the home
 * screen after five seconds unless the user has acted first. Tapping the image or button opens a
 * screen chosen by the page's action string. Tapping skip goes straight home.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.utils.UrlParamsUtils;
import com.umeng.analytics.MobclickAgent;

public class InviteActiveActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.invite_active_img)
    ImageView inviteActiveImg;
    @Bind(R.id.invite_active_skip_text)
    TextView inviteActiveSkipText;
    @Bind(R.id.active_btn)
    Button activeBtn;
    private LandingPage landingPage;
    /**
     * Cleared by any tap, so the delayed task then skips toHome() and does not open a second
     * screen.
     */
    private boolean isToHome = true;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_active);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending five-second task so it cannot start HomeActivity after this screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        // The extra must be present; the lines below call its getters directly.
        landingPage = getIntent().getParcelableExtra("active");
        final int strokeWidth = 0; // 边框宽度
        final int roundRadius = 200; // 圆角半径
        // ext03 must be a hex colour without its '#', such as "3A8EE6"; Color.parseColor throws
        // IllegalArgumentException on any other form. The same colour is used for both fill and
        // stroke.
        int strokeColor = Color.parseColor("#" + landingPage.getExt03());//边框颜色
        int fillColor = Color.parseColor("#" + landingPage.getExt03());//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        // A 200-pixel radius on a normal-height button rounds the ends fully.
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        activeBtn.setBackgroundDrawable(gd);
        activeBtn.setText(landingPage.getExt02());
        ImageLoader.getInstance().displayImage(landingPage.getImageUrl(), inviteActiveImg);
        inviteActiveSkipText.setOnClickListener(this);
        activeBtn.setOnClickListener(this);
        inviteActiveImg.setOnClickListener(this);
        // Fires after 5000 ms and checks isToHome at that moment, not when it was posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isToHome)
                    toHome();
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_active_img:
            case R.id.active_btn:
                isToHome = false;
                try{
                    // The action has the form "kind-value". For example, "feed-abc" opens
                    // FeedDetailActivity with feeduuid "abc". Everything after the first '-' is
                    // passed on whole as action[1], even if it contains '-'.
                    String[] action = landingPage.getAction().split("-", 2);
                    // split() always returns at least one element. When the action has no '-',
                    // reading action[1] throws, the catch below prints it and no screen opens.
                    if (action != null && action.length > 0) {
                        if (action[0].equals("feed")) {
                            Intent intent = new Intent(InviteActiveActivity.this, FeedDetailActivity.class);
                            intent.putExtra("feeduuid", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Feed");
                        } else if (action[0].equals("topic")) {
                            Intent intent = new Intent(this, ArticleDetailActivity.class);
                            intent.putExtra("topicId", action[1]);
                            intent.putExtra("topicTitle", "专题");
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Topic");
                        } else if (action[0].equals("subject")) {
                            Intent intent = new Intent(this, SubjectDetailActivity.class);
                            intent.putExtra("feedUuid", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Subject");
                        } else if (action[0].equals("group")) {
                            Intent intent = new Intent(this, ShowGroupActivity.class);
                            intent.putExtra("groupid", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Group");
                        } else if (action[0].equals("profile")) {
                            Intent intent = new Intent(this, ProfileActivity.class);
                            intent.putExtra("userUUID", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Profile");
                        }else if(action[0].equals("dlapp")){
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(action[1]);
                            intent.setData(content_url);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4DownloadApp");
                        }
                        else if (action[0].equals("weburl")) {
                            Intent intent = new Intent(this, ActWebActivity.class);
                            // The web address goes through UrlParamsUtils.getParamsHtml first, and
                            // invite=true is passed along with it.
                            intent.putExtra("weburl", UrlParamsUtils.getParamsHtml(action[1]));
                            intent.putExtra("invite",true);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Web");
                        }else if (action[0].equals("tag")) {
                            Intent intent = new Intent(this, TagActivity.class);
                            intent.putExtra("tagId", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"activity4Tag");
                        }else if(action[0].equals("dice")){
                            // "dice" ignores the value part and sends no analytics event.
                            Intent intent=new Intent(this,LotteryNewActivity.class);
                            startActivity(intent);
                        }else if(action[0].equals("medTest")){
                            Intent intent=new Intent(this,MedicalExamDetailActivity.class);
                            intent.putExtra("medicalId", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"medicalDetail");
                        }
                        else if(action[0].equals("goods")){
                            Intent intent=new Intent(this,GoodsDetailActivity.class);
                            intent.putExtra("goodsid", action[1]);
                            startActivity(intent);
                            MobclickAgent.onEvent(this,"goodsDetail");
                        }
                    }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                // Runs whether a kind matched, none matched or an exception was caught. An unknown
                // kind therefore closes this screen without opening home.
                finish();
                break;
            case R.id.invite_active_skip_text:
                isToHome = false;
                toHome();
                break;
        }
    }

    /**
     * Finishes after starting HomeActivity, so back does not return to the landing page.
     */
    private void toHome() {
        Intent intentHome = new Intent(InviteActiveActivity.this, HomeActivity.class);
        startActivity(intentHome);
        finish();
    }
}
