/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the sharing and third-party sign-in service: hands
 * out the platforms and keeps, per platform, what was shared through it (getShares, for tests).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, List<Platform.ShareParams>> shares = new HashMap<String, List<Platform.ShareParams>>();

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    public static void stopSDK(Context context) {
    }

    /** There is no web sign-in page, so no cookie to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static Platform getPlatform(String name) {
        return getPlatform(appContext, name);
    }

    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        }
        return null;
    }

    /** What was shared through a platform, oldest first. */
    public static synchronized List<Platform.ShareParams> getShares(String platformName) {
        List<Platform.ShareParams> list = shares.get(platformName);
        return list == null ? new ArrayList<Platform.ShareParams>() : new ArrayList<Platform.ShareParams>(list);
    }

    static synchronized void recordShare(String platformName, Platform.ShareParams params) {
        List<Platform.ShareParams> list = shares.get(platformName);
        if (list == null) {
            list = new ArrayList<Platform.ShareParams>();
            shares.put(platformName, list);
        }
        list.add(params);
    }
}
