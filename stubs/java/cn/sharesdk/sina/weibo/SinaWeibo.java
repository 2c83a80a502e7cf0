/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo). Its stand-in account: id
 * "1000000001", name "微博用户" (user info keys "id" and "screen_name").
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, "id", "screen_name", "1000000001", "微博用户");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
