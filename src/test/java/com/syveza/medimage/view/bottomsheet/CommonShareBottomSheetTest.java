/*
 * Opens ActWebActivity on an event page and fires onPageFinished on its WebView client. It then
 * sends a shareShow message through the WVJBInterface bridge object, as the page's script would.
 * The share sheet that opens is taken as the activity's first fragment. Tapping its Moments entry
 * must share with the page's title and show a success toast.
 */
package com.syveza.medimage.view.bottomsheet;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ActWebActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The sheet that an event page opens through its bridge: it shares what the page gave. */
public class CommonShareBottomSheetTest extends AppTest {

    @Test
    public void anEventPageIsSharedToMomentsWithItsOwnTexts() throws Exception {
        home();
        host.start(new Intent(host.current(), ActWebActivity.class).putExtra("weburl", "http://share.example/act/1.htm"));
        WebView web = (WebView) host.current().findViewById(R.id.webview);
        // onPageFinished is invoked directly, since the shadow WebView does not load the page or
        // call its client.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://share.example/act/1.htm");
        // what the page's WebViewJavascriptBridge.callHandler('shareShow', {...}) sends
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        // The bridge is held as an Object here, so its notice(String) method is looked up and
        // invoked by reflection.
        bridge.getClass().getMethod("notice", String.class).invoke(bridge, "{\"handlerName\":\"shareShow\",\"data\":"
                + "{\"wxFriendTitle\":\"读片周\",\"wxFriendDesc\":\"双倍积分\",\"wxUrl\":\"http://share.example/act/1.htm\","
                + "\"wxFriendImage\":\"http://share.example/act/1.png\"},\"callbackId\":\"cb_1\"}");
        host.settle();
        // Taking element 0 relies on the sheet being the first fragment the activity's manager
        // lists.
        DialogFragment sheet = (DialogFragment) ((AppCompatActivity) host.current()).getSupportFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(R.id.share_wechatquan_layout).performClick();
        host.settle();
        // The first share recorded for WechatMoments must carry the wxFriendTitle value as its
        // title.
        assertEquals("读片周", ShareSDK.getShares(WechatMoments.NAME).get(0).getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
