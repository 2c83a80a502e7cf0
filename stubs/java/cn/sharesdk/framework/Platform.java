/*
 * Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): shares and signs in without leaving the
 * app. A share always completes, once share() has returned (ShareSDK keeps what was shared); showUser signs in
 * with the platform's one stand-in account when none is signed in, and completes with that account's user info;
 * removeAccount forgets the account.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private final String idKey;
    private final String nameKey;
    private final String accountId;
    private final String accountName;
    private PlatformActionListener listener;

    /**
     * The platform's stand-in account has the id accountId and the name accountName; its user info holds them
     * under idKey and nameKey.
     */
    protected Platform(Context context, String idKey, String nameKey, String accountId, String accountName) {
        this.db = new PlatformDb(context, getName());
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.accountId = accountId;
        this.accountName = accountName;
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether sign-in goes through the platform's app or a web page; the same here. */
    public void SSOSetting(boolean disabled) {
    }

    /** Whether an account is signed in. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** Signs in with the stand-in account if none is, and reports the account's user info. */
    public void showUser(String account) {
        if (!isValid()) {
            db.putAccount(accountId, accountName);
        }
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put(idKey, db.getUserId());
        info.put(nameKey, db.getUserName());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, info);
        }
    }

    /** Keeps what was shared; the completion comes afterwards on the main thread, as the platform's app answers later. */
    public void share(ShareParams params) {
        ShareSDK.recordShare(getName(), params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {

        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
