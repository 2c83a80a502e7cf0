/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat). Its stand-in account: openid
 * "wx-openid-0001", name "微信用户" (user info keys "openid" and "nickname").
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, "openid", "nickname", "wx-openid-0001", "微信用户");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
