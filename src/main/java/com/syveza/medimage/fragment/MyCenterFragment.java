/*
 * Shows the signed-in user's account page, first from the application's cached user and then from
 * two server requests sent on every onResume, plus a set of entries that each open another
 * activity. Responses arrive in OnRequestComplete keyed by RequestID and fill the remark lines,
 * avatar, auth badge, interest tags, invite text and link, top banner and unread count. On a first
 * visit a four-step highlight guide runs; each step's click callback shows the next, and finishing
 * or skipping stores a preference flag and re-enables the host's tab buttons, which needs a
 * HomeActivity host. Editing needs the fetched profile, so an early click sets intentFlag and the
 * editor opens once the response arrives.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ActWebActivity;
import com.syveza.medimage.activity.FansActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.InviteActivity;
import com.syveza.medimage.activity.MineActivity;
import com.syveza.medimage.activity.NotificationActivity;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.PointsActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SettingActivity;
import com.syveza.medimage.activity.WebActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.UserProfilePageVO;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ShowGuideUtils;
import com.syveza.medimage.view.HighLight;

public class MyCenterFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener, HighLight.OnClickCallback {

    /**
     * Null until the first USER_PROFILE_PAGE_ID response; the edit entry checks it before opening
     * the editor.
     */
    private UserProfile userProfile;

    //guide mark
    private static final String SKIP_GUIDE_CENTER = "skip_guide_center";

    /**
     * Set when edit is clicked before the profile has loaded; the next profile response resets it
     * and opens the editor, so one click gives one open.
     */
    private boolean intentFlag = false;

    /**
     * Last unread count parsed from the server; reset to 0 when parsing fails or when the clear
     * request answers.
     */
    private long notifyCount = 0;

    private TextView interestTagTv;
    private TextView inviteTv;
    private TextView infoTv;
    private TextView infoTv2;
    private ImageView authImageView;
    private SimpleDraweeView avatar;


    private ImageView flagBgImage;
    private TextView flagText;
    private ImageView flagCancleImage;
    private RelativeLayout flagLayout;
    private TextView msgCountText;

    private View toolbarShadow;

    /**
     * Empty means the invite entry opens InviteActivity; only a non-empty URL from the server
     * replaces it, so a later empty value keeps the earlier link.
     */
    private String inviteUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_center_new, null);
        // init Toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        flagLayout = (RelativeLayout) rootView.findViewById(R.id.flag_layout);
        flagBgImage = (ImageView) rootView.findViewById(R.id.flag_bg_image);
        flagText = (TextView) rootView.findViewById(R.id.flag_content_text);
        flagCancleImage = (ImageView) rootView.findViewById(R.id.flag_cancle_image);
        msgCountText = (TextView) rootView.findViewById(R.id.account_msg_count_text);

        inviteTv = (TextView) rootView.findViewById(R.id.my_center_invite_tv);

        RelativeLayout personLayout = (RelativeLayout) rootView.findViewById(R.id.center_person_layout);
        LinearLayout notificationLayout = (LinearLayout) rootView.findViewById(R.id.center_notification_layout);
        LinearLayout pointsLayout = (LinearLayout) rootView.findViewById(R.id.center_points_layout);
        LinearLayout mineLayout = (LinearLayout) rootView.findViewById(R.id.center_mine_layout);
        RelativeLayout setting = (RelativeLayout) rootView.findViewById(R.id.center_setting_layout);
        RelativeLayout invite = (RelativeLayout) rootView.findViewById(R.id.center_invite_layout);
        RelativeLayout followLayout = (RelativeLayout) rootView.findViewById(R.id.center_follow_layout);
        RelativeLayout fansLayout = (RelativeLayout) rootView.findViewById(R.id.center_fans_layout);
        notificationLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        setting.setOnClickListener(this);
        invite.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        interestTagTv = (TextView) rootView.findViewById(R.id.my_center_interest_tag_tv);
        RelativeLayout editLayout = (RelativeLayout) rootView.findViewById(R.id.my_center_edit_layout);
        RelativeLayout tipsLayout = (RelativeLayout) rootView.findViewById(R.id.center_tips_layout);
        authImageView = (ImageView) rootView.findViewById(R.id.mycenter_user_auth_img);
        personLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        tipsLayout.setOnClickListener(this);

        //个人信息
        User user = MedimageApplication.getInstance().getUser_2();
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.fragment_my_center_avatar);
        // Fills the header at once from the cached user, so it isn't blank while the profile
        // request runs; OnRequestComplete later replaces the avatar with the fetched one.
        avatar.setImageURI(Uri.parse(user.getImageUrl()));
        TextView nickTv = (TextView) rootView.findViewById(R.id.mycenter_user_nick_txv);
        nickTv.setText(user.getNickname());
        //自我评介
        infoTv = (TextView) rootView.findViewById(R.id.mycenter_user_info);
        infoTv2 = (TextView) rootView.findViewById(R.id.mycenter_user_info2);

        toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);
        // Below API 21 toolbar elevation isn't drawn, so this separate shadow view is shown
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }

        initGuide();
        return rootView;
    }

    private void initGuide() {
        // Set to true by setSkipCallBack; once stored, the guide never starts again.
        boolean isSkipGuide = MySharePreference.getBoolean(getActivity(), SKIP_GUIDE_CENTER, false);
        if (isSkipGuide) {
            return;
        }
        // The Handler is created here on the main thread, so the Runnable also runs on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached within those 300 ms, as on leaving or rotating.
                if (getActivity() == null) {
                    return;
                }
                // First of the four guide steps; the tab buttons are disabled next and stay off
                // until setSkipCallBack turns them back on.
                showGuide(R.id.center_person_layout, getString(R.string.guide_account_1));
                ((HomeActivity) getActivity()).setTabButtonEnable(false);
            }
        }, 300);
    }

    @Override
    public void onHightLightClick(int id) {
        // id is the view just highlighted, so each case shows the next step: person, then
        // notification, then mine, then points, whose click ends the guide.
        switch (id) {
            case R.id.center_person_layout:
                showGuide(R.id.center_notification_layout, getString(R.string.guide_account_2));
                break;
            case R.id.center_notification_layout:
                showGuide(R.id.center_mine_layout, getString(R.string.guide_account_3));
                break;
            case R.id.center_mine_layout:
                showGuide(R.id.center_points_layout, getString(R.string.guide_account_4));
                break;
            case R.id.center_points_layout:
                setSkipCallBack();
                break;
            default:
                break;
        }
    }

    private void showGuide(int resId, String content) {
        // Each step builds a new HighLight; the click callback carries resId back to
        // onHightLightClick, which picks the following step from it.
        HighLight highLight = ShowGuideUtils.showGuide(getActivity(), R.layout.layout_guide_bottom, R.id.my_center_layout, resId, content);
        highLight.setClickCallback(this, resId);
        highLight.setSkipClickCallback(new HighLight.OnSkipClickCallback() {
            @Override
            public void onSkipClick() {
                setSkipCallBack();
            }
        });
    }

    /**
     * Runs on the last step or on skip; getActivity must still be a HomeActivity here.
     */
    private void setSkipCallBack() {
        MySharePreference.putBoolean(getActivity(), SKIP_GUIDE_CENTER, true);
        ((HomeActivity) getActivity()).setTabButtonEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the page and the unread count refresh after
        // returning from any opened activity; both answers come back to OnRequestComplete.
        new UserService().UserGetProfilePage(this);
        new UserService().UserNotifyCount(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.center_person_layout:
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("userUUID", MedimageApplication.getInstance().getUuid());
                startActivity(intent);
                break;
            case R.id.center_tips_layout:
                Intent intent4 = new Intent(getActivity(), WebActivity.class);
                intent4.putExtra("weburl", "http://manual.example/usermanual_android.html");
                intent4.putExtra("title", "使用小技巧");
                startActivity(intent4);
                break;
            case R.id.my_center_edit_layout:
                // Without a loaded profile there is nothing to pass, so the click only sets
                // intentFlag and refetches, and the response handler opens the editor.
                if (userProfile != null){
                    Intent intent1 = new Intent(getActivity(), PersonInfoSetActivity.class);
                    intent1.putExtra("userProfile", PG.convertParcelable(userProfile));
                    startActivity(intent1);
                }else{
                    intentFlag = true;
                    new UserService().UserGetProfilePage(this);
                }
                break;
            case R.id.center_notification_layout:
                Intent intentNoti = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intentNoti);

                // The clear response only zeroes notifyCount; the badge text keeps its value until
                // the next count response after resume.
                new UserService().ClearNotifyCount(this);
                break;
            case R.id.center_mine_layout:
                Intent intentMine = new Intent(getActivity(), MineActivity.class);
                startActivity(intentMine);
                break;
            case R.id.center_points_layout:
                Intent intentPoints = new Intent(getActivity(), PointsActivity.class);
                startActivity(intentPoints);
                break;
            case R.id.center_invite_layout:
                // A server-supplied link opens in ActWebActivity with the invite flag; otherwise
                // the local invite screen opens.
                if (inviteUrl != null && !inviteUrl.equals("")){
                    Intent intentInvite = new Intent(getActivity(), ActWebActivity.class);
                    intentInvite.putExtra("weburl", inviteUrl);
                    intentInvite.putExtra("invite", true);

                    startActivity(intentInvite);
                }else {
                    Intent inviteInvites = new Intent(getActivity(), InviteActivity.class);
                    startActivity(inviteInvites);
                }

                break;
            case R.id.center_follow_layout:
                Intent intentFollow = new Intent(getActivity(), FansActivity.class);
                intentFollow.putExtra("uuid", MedimageApplication.getInstance().getUuid());
                intentFollow.putExtra("from","follow");
                startActivity(intentFollow);
                break;
            case R.id.center_fans_layout:
                Intent intentFans = new Intent(getActivity(), FansActivity.class);
                intentFans.putExtra("uuid", MedimageApplication.getInstance().getUuid());
                intentFans.putExtra("from", "fans");
                startActivity(intentFans);
                break;
            case R.id.center_setting_layout:
                Intent intent3 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null result, or the string constants "-1" or "TimeOut" matched by identity with ==,
        // shows the network-failure toast whatever the request was.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else if (requestID == UserService.USER_PROFILE_PAGE_ID) {
            final UserProfilePageVO pageVO = (UserProfilePageVO) object;
            userProfile = pageVO.getUser();
            // setTopFlag hides the banner area when the page has no top banner.
            setTopFlag(pageVO.getTopBanner());

            // Only non-empty server values replace the layout's default invite text.
            if (pageVO.getInviteText() != null && ! pageVO.getInviteText().equals("")){
                inviteTv.setText(pageVO.getInviteText());
            }

            if (pageVO.getInviteUrl() != null && ! pageVO.getInviteUrl().equals("")){
                inviteUrl = pageVO.getInviteUrl();
            }
            String remark = userProfile.getRemark();
            String[] splitStr = remark.split(" ");
            String subInfo = null;
            String instInfo = null;
            for (int i = 0; i < splitStr.length; i++){
                if (i == 0){
                    subInfo += splitStr[i];
                }else if (i != splitStr.length){
                    instInfo += splitStr[i] + " ";
                }else{
                    instInfo += splitStr[i];
                }
            }
            // The remark is split on single spaces and only three parts use both lines: "A B C"
            // puts "A" in infoTv and "B C" in infoTv2; one or two parts show the whole remark in
            // infoTv, and more than three leave both views unchanged.
            if (splitStr.length == 3){
                infoTv.setText(splitStr[0]);
                infoTv2.setVisibility(View.VISIBLE);
                infoTv2.setText(splitStr[1] + " " + splitStr[2]);
            }else if (splitStr.length == 0 || splitStr.length >= 3){
                //NOTHING
            }else{
                infoTv.setText(userProfile.getRemark());
            }
            // Replaces the cached user's avatar from onCreateView with the fetched one.
            avatar.setImageURI(Uri.parse(userProfile.getImageUrl()));

            // Tag names are joined with "、" and the last separator is cut off: tags X and Y give
            // "X、Y、" and then "X、Y"; an empty list makes substring(0, -1) throw, which is caught
            // and leaves the text unchanged.
            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (Tag tag : userProfile.getUserFollowTag()) {
                    stringBuilder.append(tag.getName() + "、");
                }
                interestTagTv.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
            } catch (Exception e) {
            }

            // The badge shows only when getAnthenticate is exactly 1; roles 1 and 5 get the doctor
            // icon, role 6 the nurse icon, and every other role the student icon.
            if (userProfile.getAnthenticate() != null && userProfile.getAnthenticate() == (byte) 1) {
                if (userProfile.getRole() == (byte) 1 || userProfile.getRole() == (byte) 5) {//医生
                    authImageView.setImageResource(R.drawable.verify_doctor_icon_s);
                } else if (userProfile.getRole() == (byte) 6) {//护士
                    authImageView.setImageResource(R.drawable.verify_nurse_icon_s);
                } else {
                    authImageView.setImageResource(R.drawable.verify_student_icon_s);
                }
                authImageView.setVisibility(View.VISIBLE);
            } else {
                authImageView.setVisibility(View.GONE);
            }

            if (intentFlag) {
                // Cleared before starting the activity, so a later profile response from onResume
                // doesn't open the editor again.
                intentFlag = false;
                Intent intent = new Intent(getActivity(), PersonInfoSetActivity.class);
                intent.putExtra("userProfile", PG.convertParcelable(userProfile));
                startActivity(intent);
            }

        } else  if (requestID == UserService.USERNOTIFYCOUNT_ID){//获取消息数量
            try {
                // The body must be a decimal long: "12" shows the badge with 12, "0" hides it, and
                // a non-numeric body leaves the badge as it was and sets the count to 0.
                String countStr = object.toString();
                notifyCount = Long.parseLong(countStr);

                if (notifyCount != 0) {
                    msgCountText.setVisibility(View.VISIBLE);
                    msgCountText.setText(String.valueOf(notifyCount));
                }else {
                    msgCountText.setVisibility(View.GONE);
                }
            }catch (Exception e){
                notifyCount = 0;
            }
        }else if (requestID == UserService.USERNOTIFYCLEAR_ID){
            notifyCount = 0;
        }
    }

    private void setTopFlag(final LandingPage topBanner) {
        if (topBanner == null) {
            flagLayout.setVisibility(View.GONE);
            return;
        }

        // With an image URL the colour background is cleared so it doesn't show around the image;
        // without one only the hint colour is shown.
        if (! TextUtils.isEmpty(topBanner.getImageUrl())) {
            flagBgImage.setImageURI(Uri.parse(topBanner.getImageUrl()));
            flagBgImage.setBackgroundDrawable(null);
        } else {
            flagBgImage.setBackgroundResource(R.color.flag_hint_bg);
        }
        flagText.setText(topBanner.getExt02());
        // Dismissing hides the banner at once and asks the server to close it by id; that response
        // also goes to OnRequestComplete, where a failure result shows the toast.
        flagCancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagLayout.setVisibility(View.GONE);
                CommonService service = new CommonService();
                service.closeBanner(String.valueOf(topBanner.getId()), MyCenterFragment.this);
            }
        });
    }

}
