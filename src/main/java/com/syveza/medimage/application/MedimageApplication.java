/*
 * Process-wide application object that starts the app's libraries at launch, holds the signed-in
 * user and hands out the shared greenDAO database objects. onCreate stores the singleton,
 * initializes chat, HTTP, cloud, image loading, sharing and analytics, and records screen metrics
 * into static fields. It then starts an automatic login, whose reply comes back through
 * OnRequestComplete and is stored with setUser. getDaoMaster and getDaoSession create their
 * objects on first call and reuse them afterwards.
 */
package com.syveza.medimage.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVOSCloud;
import com.easemob.EMCallBack;
import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.karumi.dexter.Dexter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.greendao.entity.DaoMaster;
import com.syveza.medimage.greendao.entity.DaoSession;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.FrescoConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

public class MedimageApplication extends MultiDexApplication implements OnRequestCompleteListener {
    static {
        // Loads the native WebP decoder when the class loads; if the library is absent the error
        // is ignored and startup continues.
        try {
            SoLoaderShim.loadLibrary("webp");
        } catch (UnsatisfiedLinkError e) {
        }
    }
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static MedimageApplication sInstance;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * Filled in onCreate; until then the density is null and both sizes are 0.
	 */
	public static Float mDensity;
	public static int mWidth;
	public static int mHeight;

	private User user;
	private String Uuid;


	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any library starts so that getInstance returns this object to code running
		// later in onCreate, including the login callback.
		sInstance = this;
		
		Dexter.initialize(this);
		hxSDKHelper.onInit(this);
		HttpUtil.initClient(getApplicationContext(), getAppVersionName(this));
		AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
				"YOUR_AVOS_APP_KEY");

		// Holds up to 4 MB of decoded images in memory and 50 MB on disk under MD5-hashed file
		// names; LIFO order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		initFresco();
		ShareSDK.initSDK(sInstance, "YOUR_SHARESDK_APP_KEY");
		MobclickAgent.openActivityDurationTrack(false);
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		mDensity = getResources().getDisplayMetrics().density;
		mWidth = getResources().getDisplayMetrics().widthPixels;
		mHeight = getResources().getDisplayMetrics().heightPixels;
		Log.i("mWidth,mHeight,mDensity", mWidth+"px "+mHeight+"px "+mDensity);
		Log.e("max__HEAP", manager.getMemoryClass()+"MB");
		// Auto-login reads the "autoLogin" preferences: with the "third" flag set it logs in with
		// the stored account id and type, otherwise with the stored user name and password, and
		// absent keys give empty strings. In both cases this object is the listener, so the result
		// arrives in OnRequestComplete.
		if (getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getBoolean("third", false)) {
			UserService userService = new UserService();
			userService.ThirdLogin(getSharedPreferences("autoLogin",Context.MODE_PRIVATE).getString("accountId", ""),getSharedPreferences("autoLogin",Context.MODE_PRIVATE).getString("type", ""), MedimageApplication.this);
		} else {
			UserService userService = new UserService();
			userService.UserLogin(
					getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("userName",""),
					getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("password",
							""), MedimageApplication.this);
		}
	}

	private void initFresco(){
		Fresco.initialize(this, FrescoConfig.getImagePipelineConfig(this));
	}

	public static synchronized MedimageApplication getInstance() {
		return sInstance;
	}

	// 获取ORM操作的DaoMaster对象
	public static DaoMaster getDaoMaster(Context context) {
		// Opens the writable database "medimage_db1" on the first call; later calls ignore the
		// context and return the same master.
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "medimage_db1", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	// 获取DaoSession，操作对象
	public static DaoSession getDaoSession(Context context) {
		// Creates the master first if needed, then opens one session that all callers share.
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public User getUser_2() {
		return user;
	}

	/**
	 * The user must be non-null, because its uuid is copied into Uuid; setUuid can later change
	 * Uuid on its own.
	 */
	public void setUser(User user) {
		this.user = user;
		this.Uuid=user.getUuid();

	}

	public String getUuid() {
		return Uuid;
	}

	public void setUuid(String uuid) {
		this.Uuid = uuid;
	}

	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void logout(boolean unbindDeviceToken,EMCallBack emCallBack) {
		hxSDKHelper.logout(unbindDeviceToken,emCallBack);
	}

	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 when the resource is not
	 * found or the lookup fails.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Returns "" when the version name is null or empty, or when the package info cannot be read,
	 * in which case the exception is logged.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	/**
	 * 判断程序是否在后台
	 */
	public boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) sInstance
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the entry whose process name equals the package name decides: it returns true only
		// for importance exactly IMPORTANCE_BACKGROUND, and false for any other importance or when
		// no entry matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(sInstance.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Replies "TimeOut" and "-1" leave the stored user as it was; any other reply is cast to
		// User and stored, and a failed cast is only logged.
		if (object.equals("TimeOut")) {

		} else if (object.equals("-1")) {

		} else {
			try {
				Log.e("applicationUser", object.toString());

				sInstance.setUser((User) object);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
