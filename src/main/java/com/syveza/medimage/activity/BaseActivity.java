/*
 * Keeps a session alive across background periods. When a screen stops and the app's process is no
 * longer in the foreground, the shared static flag Constants.isActive is cleared. The next screen
 * to resume sets the flag again and logs in with the credentials saved in the autoLogin
 * preferences. The login reply comes back through OnRequestComplete, which stores the returned
 * User on the application object; subclasses that override it call super so this still happens.
 */
package com.syveza.medimage.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.Constants;

import java.util.List;

/**
 * Base of the app's screens: logs the saved account in again when the app comes back from the
 * background, as BaseFragmentActivity does. Subclasses show the error toasts of their own requests.
 */
public class BaseActivity extends AppCompatActivity implements OnRequestCompleteListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This check runs on every stop, not only on the last screen's. Moving between two screens
        // of the app therefore leaves the flag set and triggers no login.
        if (!isAppOnForeground()) {
            Constants.isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Constants.isActive) {// 程序初始化,或者被重新激活
            Constants.isActive = true;
            // 重新登录
            SharedPreferences autoLogin = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
            UserService userService = new UserService();
            // A third-party account logs in again by its stored account id and type; any other
            // account logs in by user name and password.
            if (autoLogin.getBoolean("third", false)) {
                userService.ThirdLogin(autoLogin.getString("accountId", ""), autoLogin.getString("type", ""), this);
            } else {
                userService.UserLogin(autoLogin.getString("userName", ""), autoLogin.getString("password", ""), this);
            }
        }
    }

    /**
     * 程序是否在前台运行
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A missing process list counts as background.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The request layer reports failures as the strings TimeOut and -1. Both are dropped here
        // without a message, so the saved user stays as it was.
        if ("TimeOut".equals(object) || "-1".equals(object)) {
            return;
        }
        if (requestID == UserService.LOGIN || requestID == UserService.THIRD_LOGIN) {
            try {
                if (HttpUtil.isDebug) {
                    Log.e("BaseActivity", object.toString());
                }
                // A reply that is not a User throws a ClassCastException, which is caught and
                // printed.
                MedimageApplication.getInstance().setUser((User) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
