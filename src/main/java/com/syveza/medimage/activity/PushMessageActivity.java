/*
 * Shows five push-notification switches and keeps them in step with local preferences and the
 * server. The switches start from values saved in MySharePreference, and the server's push
 * configuration is requested on creation until a config reply has once set the firstToggle flag.
 * Flipping a switch sends an open or close request with that switch's type code and saves the new
 * state under its key. OnRequestComplete handles every reply: the config list overwrites switches
 * and preferences, while open and close replies update the current user's push value and subscribe
 * or unsubscribe the public channel by its lowest bit.
 */
package com.syveza.medimage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.PushService;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.PushConfig;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.switchbutton.SwitchButton;

import java.util.List;

public class PushMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.medimage_selected_toggle)
    SwitchButton medimageSelectedToggle;
    @Bind(R.id.comment_toggle)
    SwitchButton commentToggle;
    @Bind(R.id.follow_toggle)
    SwitchButton followToggle;
    @Bind(R.id.message_toggle)
    SwitchButton messageToggle;
    @Bind(R.id.fans_toggle)
    SwitchButton fansToggle;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;

    /**
     * Switch states read by getState and applied once in initView; onCheckedChanged does not
     * update them afterwards.
     */
    private Boolean isMedimageToggle;
    private Boolean isCommentToggle;
    private Boolean isFollowToggle;
    private Boolean isMessageToggle;
    private Boolean isFansToggle;
    /**
     * Whether a config reply has ever been stored; it defaults to false, so a fresh install asks
     * the server.
     */
    private Boolean isFirst;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = MySharePreference.getBoolean(this, "firstToggle", false);
        // The config request goes out before the layout is set. Its reply sets firstToggle to
        // true, so later openings rely on saved preferences alone, while a timeout or -1 reply
        // leaves the flag false and the next opening asks again.
        if (!isFirst) {
            new UserService().PushConfig(this);
        }

        setContentView(R.layout.activity_push_message);
        // Views must be bound before initView, which reads and writes the toggle fields.
        ButterKnife.bind(this);

        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // Up-arrow clicks then arrive in onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Below API 21 a separate shadow view stands in for toolbar elevation; on newer versions
        // its visibility is left as the layout sets it.
        if (Build.VERSION.SDK_INT < 21) {//android5.0以下不支持阴影，
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up arrow just closes this screen; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initView() {
        // Initial states are applied before the listeners are attached, so setting them sends no
        // open or close requests.
        getState();
        medimageSelectedToggle.setChecked(isMedimageToggle);
        commentToggle.setChecked(isCommentToggle);
        followToggle.setChecked(isFollowToggle);
        messageToggle.setChecked(isMessageToggle);
        fansToggle.setChecked(isFansToggle);

        medimageSelectedToggle.setOnCheckedChangeListener(this);
        commentToggle.setOnCheckedChangeListener(this);
        followToggle.setOnCheckedChangeListener(this);
        messageToggle.setOnCheckedChangeListener(this);
        fansToggle.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case sends the request and saves the preference at once, without waiting for the
        // server reply. The type codes here must match the PushConfig ids in OnRequestComplete:
        // for example, fans sends 3 here and is set by case 3 there.
        switch (buttonView.getId()) {
            case R.id.medimage_selected_toggle:
                if (isChecked) {
                    new UserService().UserOpenPush("0", this);// （opentype的值
                    // （0：表示Medimage精选；1：表示评论推送；
                    // 2：表示关注推送；3：表示粉丝推送；4：表示私信推送））
                    MySharePreference.putBoolean(this, "medimageToggle", isChecked);

                } else {
                    new UserService().UserClosePush("0", this);
                    MySharePreference.putBoolean(this, "medimageToggle", isChecked);
                }
                break;
            case R.id.comment_toggle:
                if (isChecked) {
                    new UserService().UserOpenPush("1", this);// （opentype的值
                    // （0：表示Medimage精选；1：表示评论推送；
                    // 2：表示关注推送；3：表示粉丝推送；4：表示私信推送））
                    MySharePreference.putBoolean(this, "commentToggle", true);
                } else {
                    new UserService().UserClosePush("1", this);
                    MySharePreference.putBoolean(this, "commentToggle", false);
                }
                break;
            case R.id.follow_toggle:
                if (isChecked) {
                    new UserService().UserOpenPush("2", this);// （opentype的值
                    // （0：表示Medimage精选；1：表示评论推送；
                    // 2：表示关注推送；3：表示粉丝推送；4：表示私信推送））
                    MySharePreference.putBoolean(this, "followToggle", true);
                } else {
                    new UserService().UserClosePush("2", this);
                    MySharePreference.putBoolean(this, "followToggle", false);
                }
                break;
            // Message uses code 4 and fans uses 3, so these two cases are not in code order.
            case R.id.message_toggle:
                if (isChecked) {
                    new UserService().UserOpenPush("4", this);// （opentype的值
                    // （0：表示Medimage精选；1：表示评论推送；
                    // 2：表示关注推送；3：表示粉丝推送；4：表示私信推送））
                    MySharePreference.putBoolean(this, "messageToggle", true);
                } else {
                    new UserService().UserClosePush("4", this);
                    MySharePreference.putBoolean(this, "messageToggle", false);
                }
                break;
            case R.id.fans_toggle:
                if (isChecked) {
                    new UserService().UserOpenPush("3", this);// （opentype的值
                    // （0：表示Medimage精选；1：表示评论推送；
                    // 2：表示关注推送；3：表示粉丝推送；4：表示私信推送））
                    MySharePreference.putBoolean(this, "fansToggle", true);
                } else {
                    new UserService().UserClosePush("3", this);
                    MySharePreference.putBoolean(this, "fansToggle", false);
                }
                break;

        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object response) {
        // Timeout and -1 replies are checked first for every request id, so they only show a toast
        // and change no state. The response must be non-null, since equals is called on it.
        if (response.equals("TimeOut")) {
            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
        } else if (response.equals("-1")) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if (requestID.equals(UserService.USERPUSHCONFIG_ID)) {
            MySharePreference.putBoolean(this, "firstToggle", true);
            List<PushConfig> pushList = (List<PushConfig>) response;
            for (PushConfig pushconfig : pushList) {
                switch (pushconfig.getId()) {
                    case 0:
                        medimageSelectedToggle.setChecked(pushconfig.isOpen());
                        MySharePreference.putBoolean(this, "medimageToggle", pushconfig.isOpen());
                        break;
                    case 1:
                        commentToggle.setChecked(pushconfig.isOpen());
                        MySharePreference.putBoolean(this, "commentToggle", pushconfig.isOpen());
                        break;
                    case 2:
                        followToggle.setChecked(pushconfig.isOpen());
                        MySharePreference.putBoolean(this, "followToggle", pushconfig.isOpen());
                        break;
                    case 3:
                        fansToggle.setChecked(pushconfig.isOpen());
                        MySharePreference.putBoolean(this, "fansToggle", pushconfig.isOpen());
                        break;
                    case 4:
                        messageToggle.setChecked(pushconfig.isOpen());
                        MySharePreference.putBoolean(this, "messageToggle", pushconfig.isOpen());
                        break;
                }
            }

        } else if (requestID.equals(UserService.USEROPENPUSH_ID)) {
            // Open and close replies carry the user's new push value as a decimal string, and
            // Integer.parseInt throws on anything else. Only bit 0 decides the channel: 5 gives 5
            // & 1 = 1 and subscribes to public, while 4 gives 0 and leaves it alone.
            String openConfig = (String) response;
            // With no current user, the value is not stored and the channel subscription is not
            // touched.
            if (MedimageApplication.getInstance().getUser_2() != null) {
                MedimageApplication.getInstance().getUser_2().setPush(Integer.parseInt(openConfig));
            }
            if (MedimageApplication.getInstance().getUser_2() != null && (MedimageApplication.getInstance().getUser_2().getPush() & 1) != 0) {
                PushService.subscribe(getApplicationContext(), "public", PushMessageActivity.class);
            }
            Log.e("openCount--->", openConfig);

        } else if (requestID.equals(UserService.USERCLOSEPUSH_ID)) {
            String closeConfig = (String) response;
            if (MedimageApplication.getInstance().getUser_2() != null) {
                MedimageApplication.getInstance().getUser_2().setPush(Integer.parseInt(closeConfig));
            }
            // Close unsubscribes only when bit 0 of the new value is clear, so closing a type
            // while bit 0 stays set keeps the subscription.
            if (MedimageApplication.getInstance().getUser_2() != null && (MedimageApplication.getInstance().getUser_2().getPush() & 1) == 0) {
                PushService.unsubscribe(this, "public");
            }
            Log.e("closeCount--->", closeConfig);
        }

    }

    // Loads the saved toggle states from preferences
    private void getState() {
        // These keys match those written by onCheckedChanged and OnRequestComplete. A key never
        // written reads as false, so switches start off until saved or fetched.
        isMedimageToggle = MySharePreference.getBoolean(this, "medimageToggle", false);
        isCommentToggle = MySharePreference.getBoolean(this,
                "commentToggle", false);
        isFollowToggle = MySharePreference.getBoolean(this, "followToggle", false);
        isFansToggle = MySharePreference.getBoolean(this, "fansToggle", false);
        isMessageToggle = MySharePreference.getBoolean(this,
                "messageToggle", false);

    }
}
