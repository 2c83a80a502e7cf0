/*
 * Base class for fragment activities that logs the user in again whenever the app returns from the
 * background. The static flag Constants.isActive holds the shared state. onStop clears it only
 * when no process of this package is in the foreground, and the next onResume sees it cleared,
 * sets it, and starts a login with the credentials saved in the "autoLogin" preferences. The login
 * response stores the User in the application instance. A landing-page response opens a dialog
 * that cannot be cancelled.
 */
package com.syveza.medimage.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.Constants;
import com.syveza.medimage.view.dialog.DialogFragmentLanding;

import java.util.Iterator;
import java.util.List;

public class BaseFragmentActivity extends AppCompatActivity implements OnRequestCompleteListener {
    @Override
    protected void onStop() {
        super.onStop();
        // This runs in onStop, after this activity is hidden. If another activity of the app is
        // now in front, the process is still foreground and the flag stays set, so no login
        // repeats.
        if (!isAppOnForeground()) {
            Constants.isActive = false;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared, so only the first resume after the app went to the
        // background triggers a login.
        if (!Constants.isActive) {// 程序初始化,或者被重新激活
            Constants.isActive = true;
            // 重新登录
            if(isForeground(getApplicationContext(),"com.syveza.medimage.activity.HomeActivity")){
            }
            // The "third" flag selects a third-party login with accountId and type; otherwise a
            // username and password login is used. Missing values default to "".
            if (getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getBoolean("third", false)) {
                UserService userService = new UserService();
                userService.ThirdLogin(getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("accountId", ""),getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("type",""),this);
            } else {
                UserService userService = new UserService();
                userService.UserLogin(getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("userName", ""), getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("password", ""), this);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 程序是否在前台运行
     */
    private boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals this package and whose importance
        // is IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定的Activity是否在前台运行
     *
     * @param context   上下文
     * @param className 需要检测的Activity的完全名 如：“com.test.MainActivity”
     * @return true 在前台运行，false 不在前台运行
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one, and compares its top activity's class name with
        // className.
        List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // "TimeOut" and "-1" are handled as failure markers. Each shows its own toast and stops
        // before any RequestID handling.
        if(object.equals("TimeOut")){
            Toast.makeText(this, "连接超时",Toast.LENGTH_SHORT).show();
            return;
        }else if(object.equals("-1")){
            Toast.makeText(this, "网络连接异常",Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID == UserService.LOGIN || requestID == UserService.THIRD_LOGIN){
            try{
                if (HttpUtil.isDebug) {
                    Log.e("BaseFragmentActivity", object.toString());
                }
                // A failing cast is caught and its stack trace printed, leaving the application's
                // stored user as it was.
                MedimageApplication.getInstance().setUser((User) object);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(requestID == CommonService.GETLANDINGPAGE_ID){
            // The pages are wrapped in LandingPageVo and converted to a Parcelable with PG so they
            // can travel in the dialog's argument Bundle.
            List<LandingPage> landingPages = (List<LandingPage>) object;
            if(landingPages!=null&&landingPages.size()>0){
                LandingPageVo landingPageVo = new LandingPageVo();
                landingPageVo.setLandingPageList(landingPages);
                DialogFragmentLanding landing = new DialogFragmentLanding();
                Bundle bundle = new Bundle();
                bundle.putParcelable("landingPageVo", PG.convertParcelable(landingPageVo));
                landing.setArguments(bundle);
                // Not cancelable, so back and outside touches do not dismiss the dialog.
                landing.setCancelable(false);
                landing.show(getSupportFragmentManager(), "basedialog");
            }
        }
    }
}
