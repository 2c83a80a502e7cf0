/*
 * A popup that offers to share an invitation to Sina Weibo or WeChat through ShareSDK, or to
 * cancel. The constructor inflates the layout, wires the three buttons and sizes the window at
 * full width and wrapped height, with a translucent dark background. Each share button calls
 * showShare with its platform name; showShare builds a web-page share, sends it to that platform
 * and dismisses the popup. Cancel only dismisses.
 */
package com.syveza.medimage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.syveza.medimage.R;

import java.util.HashMap;

/*
    邀请朋友窗口
*/


public class InviteFriendsPop extends PopupWindow {
    /**
     * Inflated with a null parent, because the PopupWindow itself becomes its container through
     * setContentView.
     */
    private View mMenuView;
    private TextView btn_invite_sina;
    private TextView btn_invite_wechat;
    private TextView btn_cancel;
    /**
     * Kept so that showShare can read the share title from string resources.
     */
    private Context context;

    public InviteFriendsPop(Activity context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.invite_friend_popwindow, null);

        btn_invite_sina = (TextView) mMenuView.findViewById(R.id.btn_invite_sina);
        btn_invite_wechat = (TextView) mMenuView.findViewById(R.id.btn_invite_wechat);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_invite_cancel);

        // pop出来后的取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //新浪微博
        btn_invite_sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(false, SinaWeibo.NAME);
            }
        });
        //微信
        btn_invite_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(false, Wechat.NAME);
            }
        });

        // Content, size, focus and background are set after the buttons are wired; nothing is
        // shown until a caller shows the popup.
        this.setContentView(mMenuView);
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);

        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take key input while it is shown.
        this.setFocusable(true);// 设置窗口是否获取焦点
        // ARGB colour: alpha 0x55 (85 of 255, about a third opaque) over black.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        this.setBackgroundDrawable(dw);
    }

    /*
    * who:分享的目标平台名称（SinaWeibo.NAME 或 Wechat.NAME）
    *
     */
    private void showShare(boolean silent, String who) {
        // The shared parameters are built first; each platform branch then adjusts the title or
        // text before sending.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(context.getString(R.string.share_title));
        sp.setText("我邀请你加入医途，医途是安全且专业的医疗图片社区，在这里分享和收集疑难病例和临床图片。");
        String webUrl = "http://www.app.example/wap.htm";

        Platform platform;
        // The Weibo branch turns SSO off and carries the link inside the share text instead of
        // through setUrl.
        if (who.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            //关闭SSO授权
            platform.SSOSetting(false);
            // The format appends a bracketed handle and the web link to the base text, giving
            // "<base text> (@ExampleApp，<link> )".
            String text = String.format("%s (@ExampleApp，%s )", sp.getText(), webUrl);

            sp.setText(text);


            // The listener only logs the outcome; nothing is reported back to the popup or its
            // caller.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Log.e("SinaWeibo", "onError");
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    Log.e("SinaWeibo", "onComplete");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.e("SinaWeibo", "onCancel");
                }
            });
            platform.share(sp);
        } else if (who.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle("我在医途，医途是安全且专业的医疗图片社区，在这里分享和收集疑难病例和临床图片");
            sp.setText("与其他医生一同分享、收集疑难病例和临床图片。");

            sp.setUrl(webUrl);

            platform.share(sp);

        }
        // Dismisses after every call, including a name that matches neither platform, in which
        // case nothing is shared.
        dismiss();
    }
}
