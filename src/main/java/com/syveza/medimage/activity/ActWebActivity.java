/*
 * Shows a web page from the "weburl" intent extra in a JavaScript-enabled WebView and connects
 * page scripts to native code through a WVJBWebViewClient subclass. The "shareShow" handler parses
 * the page's payload into the jsonObject field and opens a share bottom sheet; tapping a platform
 * there builds ShareSDK parameters from that stored JSON. Both the "popBack" handler and the back
 * key close the screen and, when the "invite" extra is true, open HomeActivity. A completed share
 * posts a message to mHandler, which shows a success toast; onDestroy drops pending messages.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;
import com.syveza.medimage.view.webview.WVJBWebViewClient;

import java.util.HashMap;

public class ActWebActivity extends BaseActivity {

    private WebView webView;
    private WVJBWebViewClient webViewClient;
    /**
     * Holds the payload from the most recent successful "shareShow" call; showShare reads its
     * fields later, when the user picks a platform, so every share uses the last data the page
     * sent.
     */
    private JSONObject jsonObject;
    /**
     * The Handler is bound to the thread that constructs the activity, so ShareSDK's onComplete
     * can post here from whatever thread it runs on and the toast is still shown on the UI thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(MedimageApplication.getInstance()
                            .getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview1);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));
        // MyWebViewClient registers the "shareShow" and "popBack" handlers in its constructor, so
        // both exist as soon as the client is created.
        webViewClient=new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);

    }


    private class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // The default handler given to the superclass ignores the data and never calls the
            // callback.
            super(webView, new WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				}
			});
            this.enableLogging();
            registerHandler("shareShow", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // shareFlag is cleared only when the payload is not valid JSON; in that case
                    // an error toast is shown instead of the sheet.
                    boolean shareFlag = true;
                    try {
                       jsonObject = JSON.parseObject(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shareFlag = false;
                        Toast.makeText(ActWebActivity.this, "数据有误,请重试", Toast.LENGTH_LONG).show();
                    }
                    if(shareFlag){
                        showShareBottomSheet();
                    }
                    // The response is sent after both success and parse failure, so the page gets
                    // an answer either way.
                    callback.callback("Response from shareShow!");
                }
            });
            registerHandler("popBack", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // finish only schedules the close, so this activity can still start
                    // HomeActivity afterwards for invite flows.
                    finish();
                    if(getIntent().getBooleanExtra("invite",false)){
                        Intent intent=new Intent(ActWebActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                    callback.callback("Response from popBack!");
                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    private void showShareBottomSheet() {
        CommonShareBottomSheet shareBottomSheet = new CommonShareBottomSheet();
        shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
        // Ids 1 to 5 are the switch keys in setListener. Only 1 to 3 are shown and mapped to
        // platforms; the chat and group entries are hidden, and their ids reach no case, so
        // tapping them would only dismiss the sheet.
        shareBottomSheet.setWechatcircleListener(setListener(shareBottomSheet, 1), View.VISIBLE);
        shareBottomSheet.setWechatfriendListener(setListener(shareBottomSheet, 2), View.VISIBLE);
        shareBottomSheet.setSinaListener(setListener(shareBottomSheet, 3), View.VISIBLE);
        shareBottomSheet.setChatListener(setListener(shareBottomSheet, 4), View.GONE);
        shareBottomSheet.setGroupListener(setListener(shareBottomSheet, 5), View.GONE);
    }

    /**
     * Each returned listener first dismisses the sheet and then maps its id to a platform name: 1
     * is WeChat Moments, 2 is WeChat and 3 is Sina Weibo.
     */
    private View.OnClickListener setListener(final CommonShareBottomSheet bottomSheet, final int viewListenerId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                switch (viewListenerId) {
                    case 1:
                        showShare(WechatMoments.NAME);
                        break;
                    case 2:
                        showShare(Wechat.NAME);
                        break;
                    case 3:
                        showShare(SinaWeibo.NAME);
                        break;

                }
            }
        };
    }
    /**
     * Fills ShareParams from jsonObject for the chosen platform. Weibo gets a text share from
     * "weiboDesc". WeChat gets a webpage share from the "wxTimeline*" keys plus "wxUrl". Any other
     * name, which in practice is Moments, uses the "wxFriend*" keys plus "wxUrl".
     */
    private void showShare(String platformName) {
        boolean shareFlag = true;
        Platform.ShareParams sp = new Platform.ShareParams();
        // Webpage is the default share type; only the Weibo branch switches it to text.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platformO;
        if (platformName.equals(SinaWeibo.NAME)) {
            platformO = ShareSDK.getPlatform(SinaWeibo.NAME);
            sp.setShareType(Platform.SHARE_TEXT);
            platformO.SSOSetting(false);
            try {
                String newText = jsonObject.getString("weiboDesc");
                sp.setText(newText);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException while reading fields clears shareFlag, so the share below is
                // skipped and a toast is shown instead.
                shareFlag = false;
            }
        } else if (platformName.equals(Wechat.NAME)) {
            platformO = ShareSDK.getPlatform(Wechat.NAME);
            try {
                sp.setTitle(jsonObject.getString("wxTimelineTitle"));
                sp.setText(jsonObject.getString("wxTimelineDesc"));
                String url = jsonObject.getString("wxUrl");
                String imageUrl = jsonObject.getString("wxTimelineImage");
                sp.setImageUrl(imageUrl);
                sp.setUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
                shareFlag = false;
            }

        } else {
            platformO = ShareSDK.getPlatform(WechatMoments.NAME);
            try {
                sp.setTitle(jsonObject.getString("wxFriendTitle"));
                sp.setText(jsonObject.getString("wxFriendDesc"));
                String url = jsonObject.getString("wxUrl");
                sp.setUrl(url);
                String imageUrl = jsonObject.getString("wxFriendImage");
                sp.setImageUrl(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                shareFlag = false;
            }
        }
        // The listener is attached before share() is called. Only onComplete acts, sending message
        // 0 to mHandler; errors and cancellations produce no feedback.
        platformO.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                mHandler.sendEmptyMessage(0);

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        if (shareFlag) {
            platformO.share(sp);
        } else {
            Toast.makeText(this, "数据解析有误,无法分享", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued success-toast message so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the "popBack" handler: the screen closes and, for invite flows, HomeActivity is
        // started.
        super.onBackPressed();
        finish();
        if(getIntent().getBooleanExtra("invite",false)){
            Intent intent=new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }
}
