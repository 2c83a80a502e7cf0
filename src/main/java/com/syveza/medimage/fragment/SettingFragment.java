/*
 * Runs the settings screen. It wires a toolbar and rows for push messages, account binding,
 * blacklist, cache clearing, about, feedback, update check and logout, all routed to the single
 * onClick switch. initView starts a worker thread that measures the external "medimage_cache"
 * directory; that thread only writes cacheString and posts UPDATE_CACHE_TV, and mHandler then
 * updates the label, so the view is touched off the worker thread. Logout clears the chat login,
 * push channels, stored auto-login fields and shared accounts before moving to LoginActivity.
 * onDestroyView drops pending handler messages and the update listener so neither reaches a view
 * that is gone.
 */
package com.syveza.medimage.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.AboutActivity;
import com.syveza.medimage.activity.AccountBindActivity;
import com.syveza.medimage.activity.GiveSuggestionActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.LoginActivity;
import com.syveza.medimage.activity.MyPeopleActivity;
import com.syveza.medimage.activity.PushMessageActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.event.HomeFinishEvent;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.utils.FileSizeUtil;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.MedimageToast;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout bindaccount;

    private RelativeLayout about;

    private ToggleButton toggleButton;

    private RelativeLayout msg;

    private RelativeLayout suggestion;

    private RelativeLayout myblacklist;

    private Button logoutButton;

    private TextView cacheTv;

    /**
     * One intent is shared by several rows; most rows only change its target class, so extras put
     * on it by earlier clicks stay attached.
     */
    private Intent intent;

    private View toolbarShadow;

    /**
     * Message code sent by the cache-size thread and handled by mHandler to refresh the size
     * label.
     */
    private static final int UPDATE_CACHE_TV = 1;

    private LoadingDialog dialog;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; handleMessage runs there rather than on the worker that measured the
     * cache.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CACHE_TV:
                    setCacheTv();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Written by the measuring thread and by the clear-cache confirm handler, read by setCacheTv.
     * It starts empty, so the label shows nothing until a size has been measured.
     */
    private String cacheString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting, null, false);
        initView(view);
        intent = new Intent();
        return view;
    }

    /**
     * Touches a view, so it is only called from mHandler or from a click handler, never from the
     * measuring thread.
     */
    private void setCacheTv() {
        cacheTv.setText(cacheString);
    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }


        bindaccount = (RelativeLayout) view.findViewById(R.id.setting_bind_account_txv);

        about = (RelativeLayout) view.findViewById(R.id.setting_about_medapp_txv);

        msg = (RelativeLayout) view.findViewById(R.id.setting_msg_txv);

        suggestion = (RelativeLayout) view.findViewById(R.id.setting_suggestion_txv);

        myblacklist = (RelativeLayout) view.findViewById(R.id.setting_myblacklist_txv);

        logoutButton = (Button) view.findViewById(R.id.setting_logout_btn);

        cacheTv = (TextView) view.findViewById(R.id.setting_clear_cache_tv);

        RelativeLayout checkUpDateBtn = (RelativeLayout) view.findViewById(R.id.about_update_btn);


        // Measuring a directory walks its files, so it runs off the main thread; the result goes
        // back through mHandler instead of setting the TextView here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    cacheString = FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory() + File.separator + "medimage_cache");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when measuring threw, in which case cacheString keeps its earlier
                // value and the label shows that.
                mHandler.sendEmptyMessage(UPDATE_CACHE_TV);
            }
        }).start();

        RelativeLayout clearLayout = (RelativeLayout) view.findViewById(R.id.setting_clear_cache_layout);
        // Every row shares this fragment's onClick, which tells them apart by view id.
        clearLayout.setOnClickListener(this);
        bindaccount.setOnClickListener(this);
        about.setOnClickListener(this);
        msg.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        myblacklist.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        checkUpDateBtn.setOnClickListener(this);
    }

    /**
     * Reads the "push" flag from the "medimage" preferences, defaulting to true when it was never
     * saved. It only ever sets the toggle to checked and leaves it unchanged when the flag is
     * false.
     */
    private void judgeState() {
        SharedPreferences share = getActivity().getSharedPreferences("medimage", Context.MODE_PRIVATE);
        boolean turnOnStatus = share.getBoolean("push", true);
        if (turnOnStatus == true) {
            toggleButton.setChecked(true);
        }
    }

    /**
     * Saves the push preference and subscribes to, or unsubscribes from, two channels: "public"
     * and the one named by the application's uuid. Subscriptions open HomeActivity when a
     * notification is tapped.
     */
    private void pushSwitch(boolean b) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("medimage", Context.MODE_PRIVATE).edit();
        editor.putBoolean("push", b);
        if (b) {
            PushService.subscribe(getActivity(), "public", HomeActivity.class);
            PushService.subscribe(getActivity(), ((MedimageApplication) getActivity().getApplication()).
                    getUuid(), HomeActivity.class);
        } else {
            PushService.unsubscribe(getActivity(), "public");
            PushService.unsubscribe(getActivity(), ((MedimageApplication) getActivity().getApplication()).
                    getUuid());
        }
        // Channel changes are held on the current installation until it is saved, so this save
        // sends them to the server in the background.
        AVInstallation.getCurrentInstallation().saveInBackground();
        editor.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_msg_txv://推送消息提醒
                // setClass only changes the target, so any "from" extra left on the shared intent
                // by the feedback row is sent here too.
                this.intent.setClass(getActivity(), PushMessageActivity.class);
                startActivity(this.intent);
                break;
            case R.id.setting_bind_account_txv://账号绑定
                this.intent.setClass(getActivity(), AccountBindActivity.class);
                startActivity(this.intent);
                break;
            case R.id.setting_myblacklist_txv://我的黑名单
                // Replaces the shared intent with a new one. Later rows that call setClass start
                // from this intent and its "from" extra of "myblacklist".
                this.intent = new Intent(getActivity(), MyPeopleActivity.class);
                this.intent.putExtra("from", "myblacklist");
                startActivity(this.intent);
                break;
            case R.id.setting_clear_cache_layout://清除缓存
                final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
                // show() comes before setContentView because the dialog installs its own layout
                // when first shown, which would replace a custom layout set earlier. The button
                // views are looked up in the window afterwards for the same reason.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.dialog_clear_cache);
                myDialog.getWindow().findViewById(R.id.dialog_cache_clear_cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.dialog_cache_clear_confirm_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs on the UI thread, so unlike the measuring thread it resets the
                        // label directly. cacheString is cleared first so setCacheTv shows an
                        // empty size after deletion.
                        File cacheFile = new File(Environment.getExternalStorageDirectory() + File.separator + "medimage_cache");
                        FileSizeUtil.deleteDirectory(cacheFile);
                        cacheString = "";
                        setCacheTv();
                        myDialog.dismiss();
                    }
                });

                break;

            case R.id.setting_about_medapp_txv://关于医途
                this.intent.setClass(getActivity(), AboutActivity.class);
                startActivity(this.intent);
                break;
            case R.id.setting_suggestion_txv://意见反馈
                this.intent.setClass(getActivity(), GiveSuggestionActivity.class);
                this.intent.putExtra("from", "suggestion");
                startActivity(this.intent);
                break;
            case R.id.about_update_btn://checkupdate
                // One LoadingDialog is kept and shown again on later checks; it is dismissed in
                // the listener once the check answers.
                if(dialog != null){
                    dialog.show();
                }else{
                    dialog = new LoadingDialog(getActivity());
                    dialog.show();
                }
                // With the automatic popup off, the agent reports only to the listener below,
                // which chooses between its own update dialog and a toast.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // The check answers asynchronously. If the fragment has been detached
                        // meanwhile there is no activity to show anything in, so the result is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        MedimageToast medimageToast = new MedimageToast(getActivity());
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // Following the inline notes, 0 opens the update dialog with the response
                        // and 1 to 3 each show a toast. Any other status only closes the loading
                        // dialog.
                        switch (updateStatus) {
                            case 0: // update available
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;

                            case 1: // already up to date
                                medimageToast.createToasts("您当前已为最新版本", getActivity().getLayoutInflater());
                                break;

                            case 2: // no wifi
                                medimageToast.createToasts("没有wifi连接， 只在wifi下更新", getActivity().getLayoutInflater());
                                break;

                            case 3: // timeout
                                medimageToast.createToasts("超时", getActivity().getLayoutInflater());
                                break;

                        }
                    }
                });
                // The listener and popup setting are set before this call so the result of this
                // check reaches them.
                UmengUpdateAgent.update(getActivity());
                break;
            case R.id.setting_logout_btn://退出登录
                new AlertDialog.Builder(getActivity()).setTitle("提醒")//设置对话框标题
                        .setMessage("是否要退出医途应用？")//设置显示的内容
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            // Logout runs in this order: chat logout, removal of the "public",
                            // uuid and "android" channels, installation save, auto-login fields
                            // removed, "headMsg" set to true, and third-party accounts removed.
                            // Only then does it navigate away.
                            public void onClick(DialogInterface dialog, int which) {
                                //确定退出
                                EMChatManager.getInstance().logout();
                                PushService.unsubscribe(getActivity(), "public");
                                PushService.unsubscribe(getActivity(), ((MedimageApplication) getActivity().getApplication()).getUuid());
                                PushService.unsubscribe(getActivity(), "android");
                                // Saves the installation so the removed channels reach the server;
                                // once that save reports back, with or without an error, it is
                                // saved once more.
                                AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        AVInstallation.getCurrentInstallation().saveInBackground();
                                    }
                                });

                                SharedPreferences sharedPreferences = getActivity().
                                        getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
                                SharedPreferences.Editor autoLoginEditor = sharedPreferences.edit();
                                // Each remove only stages a change. If staging throws, the catch
                                // commits whatever was staged, and the commit after the block runs
                                // in either case.
                                try {
                                    autoLoginEditor.remove("uuid");
                                    autoLoginEditor.remove("accountId");
                                    autoLoginEditor.remove("password");
                                    autoLoginEditor.remove("type");
                                    autoLoginEditor.remove("third");
                                } catch (Exception e) {
                                    autoLoginEditor.commit();
                                    e.printStackTrace();
                                }
                                autoLoginEditor.commit();
                                MySharePreference.putBoolean(getActivity(), "headMsg", true);
                                // Removes the stored Sina Weibo and WeChat logins. A failure here
                                // is logged and does not stop the logout.
                                try {
                                    Platform sina_weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                                    sina_weibo.removeAccount();
                                    Platform weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                                    weixin.removeAccount();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // LoginActivity is started before this activity finishes.
                                // HomeFinishEvent(1) is then posted so subscribers on the default
                                // bus can close as well.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                EventBus.getDefault().post(new HomeFinishEvent(1));

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message, so a size result arriving late does not call
        // setCacheTv after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // The update listener is set through a static call, so it is cleared here to keep it from
        // calling back into this fragment after its view is gone.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
