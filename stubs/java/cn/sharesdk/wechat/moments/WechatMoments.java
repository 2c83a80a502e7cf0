/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments); it signs in with
 * the same stand-in WeChat account as Wechat.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, "openid", "nickname", "wx-openid-0001", "微信用户");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
