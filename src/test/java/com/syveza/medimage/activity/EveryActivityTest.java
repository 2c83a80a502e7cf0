/*
 * Logs a user in through LoginActivity, closes every screen, then starts each activity the package
 * manager lists from the manifest, one at a time, with extras shaped like those its callers pass.
 * Values for those extras, such as the user's profile, the home banners, a post's pictures and the
 * GetFullScreen reply, are fetched first through the app's own services by ask(). Shared state
 * that some screens read as they open, the gallery config and a picked photo in the publish info,
 * is set before the loop. open() builds each Intent from a flat key/value array, runs the screen
 * and anything it opens for a few rounds of clock time, then finishes up to five screens so a
 * crash does not stall the next activity. Failures are gathered as strings and asserted empty
 * once, so one run reports every screen that failed.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.widget.EditText;

import com.baoyz.pg.PG;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedDetailVO;
import com.syveza.medimage.bean.vo.HomePageVO;
import com.syveza.medimage.bean.vo.UserProfilePageVO;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.gallery.CoreConfig;
import com.syveza.medimage.gallery.GalleryFinal;
import com.syveza.medimage.gallery.PublishInfoUtils;
import com.syveza.medimage.gallery.UILImageLoader;
import com.syveza.medimage.gallery.UILPauseOnScrollListener;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every Activity of the manifest is created and resumed, with the extras its callers pass, once the user is logged in. */
public class EveryActivityTest extends AppTest {

    @Test
    public void everyDeclaredActivityStartsWithItsCallersExtras() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come with the clock, as on a device: endless animations (LabelView) don't spin
        // a returning user logs in; the home screen that follows keeps the emoji set (LocalEmotion)
        saveLogin("13800000001", "test1234", true);
        // The password is typed into the login screen before its start button is clicked.
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_password_edt)).setText("test1234");
        login.findViewById(R.id.login_start_btn).performClick();
        // Login finishes asynchronously; the wait ends on HomeActivity, and getUser_2 confirms the
        // app holds a logged-in user.
        assertTrue("home after login", until(() -> host.current() instanceof HomeActivity));
        assertNotNull("logged in", MedimageApplication.getInstance().getUser_2());
        host.settle();
        // Finishes screens one at a time, settling 100 ms between them, until the host has none,
        // so the loop below starts on an empty stack.
        while (host.current() != null) {
            host.current().finish();
            host.settle(100);
        }

        // ask runs each service call and waits for its reply, so these values come from the same
        // backend the screens use.
        UserProfile me = ((UserProfilePageVO) ask(l -> new UserService().UserGetProfilePage(l))).getUser();
        HomePageVO banners = new HomePageVO();
        // Only the banner list is copied into a fresh HomePageVO, which AllActiveActivity
        // receives.
        banners.setBannerList(((HomePageVO) ask(l -> new CommonService().GetHomePageData("1", null, l))).getBannerList());
        // Post f1's images become the urls list of the picture viewers; as an ArrayList it is
        // Serializable and takes the last branch in open().
        ArrayList<FeedPicture> pictures = new ArrayList<>(((FeedDetailVO) ask(l -> new FeedService().GetNewFeedDetail("f1", l))).getFeed().getImages());
        // A registration form filled as the registration steps pass it from one to the next.
        UserUpdateVO user = new UserUpdateVO();
        user.setNickname("新医生");
        user.setPhone("13800000099");
        user.setPassword("test1234");
        user.setVerifyCode("123456");
        // The same file is used for the DealWithBitmap, CheckPhoto and publish-info entries.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOYt+UEVsQwtCQAg1SGgVOHI90AAAAASUVORK5CYII=", 0));
        out.close();
        // what the publish job holds by the time its screens open: the picker's set-up, a picked photo
        GalleryFinal.init(new CoreConfig.Builder(RuntimeEnvironment.getApplication(), new UILImageLoader())
                .setPauseOnScrollListener(new UILPauseOnScrollListener(false, true)).build());
        PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().add(new PhotoInfo(photo.getPath()));

        // Keys are simple class names, and each array alternates extra name and value, so its
        // length must be even; activities with no key start with no extras.
        Map<String, Object[]> extras = new HashMap<>();
        extras.put("HomeActivity", new Object[]{"point", "5", "action", "login"});
        extras.put("ActWebActivity", new Object[]{"weburl", "http://share.example/invite/index.htm", "invite", true});
        extras.put("AlbumActivity", new Object[]{"data", new ArrayList<>()});
        // PG.convertParcelable turns the bean into a Parcelable, so open() takes its Parcelable
        // branch for it.
        extras.put("AllActiveActivity", new Object[]{"banner_list", PG.convertParcelable(banners)});
        extras.put("ArticleDetailActivity", new Object[]{"topicId", "t1", "topicTitle", "专题"});
        extras.put("ArticleListActivity", new Object[]{"tagName", "心血管", "tagId", "1"});
        extras.put("AutoEditActivity", new Object[]{"hospitalname", "示例第一医院"});
        extras.put("ChatActivity", new Object[]{"userId", "uchen", "nickname", "陈护士", "avatar", me.getImageUrl()});
        extras.put("DealWithBitmapActivity", new Object[]{"bitmap", "file://" + photo, "position", 0});
        extras.put("DeclareActivity", new Object[]{"currentpage", 0});
        extras.put("DetailActivity", new Object[]{"feeduuid", "f1"});
        extras.put("EditActivity", new Object[]{"nick", me.getNickname()});
        extras.put("EditAdressActivity", new Object[]{"virtual", false, "goodsuuid", "gd1"});
        extras.put("EditProfileIntroActivity", new Object[]{"groupuuid", "g1", "type", 2, "sign", "心脏与血管影像病例讨论"});
        extras.put("FansActivity", new Object[]{"uuid", me.getUuid(), "from", "fans"});
        extras.put("FeedDetailActivity", new Object[]{"feeduuid", "f1"});
        extras.put("FilterActivity", new Object[]{"type", 1, "order", 1});
        extras.put("GiveSuggestionActivity", new Object[]{"from", "suggestion"});
        extras.put("GoodsDetailActivity", new Object[]{"goodsid", "gd1"});
        // The GetFullScreen reply is fetched here and converted the same way.
        extras.put("InviteActiveActivity", new Object[]{"active", PG.convertParcelable(ask(l -> new CommonService().GetFullScreen(l)))});
        extras.put("InviteIntroductionActivity", new Object[]{"url", "http://share.example/invite/rule.htm"});
        extras.put("MedicalExamDetailActivity", new Object[]{"medicalId", "m1"});
        extras.put("ModifyPasswordActivity", new Object[]{"phone", "13800000001"});
        extras.put("MyCenterActivity", new Object[]{"userUUID", me.getUuid()});
        extras.put("MyCommentActivity", new Object[]{"userUUID", me.getUuid()});
        extras.put("MyContentActivity", new Object[]{"from", "myrelease"});
        extras.put("MyPeopleActivity", new Object[]{"from", "TAfans", "userUUID", "uchen"});
        extras.put("MyTagsActivity", new Object[]{"uuid", me.getUuid()});
        extras.put("OtherPageActivity", new Object[]{"userUUID", "uchen"});
        extras.put("OtherPersonCenterActivity", new Object[]{"userUUID", "uchen"});
        extras.put("PersonInfoSetActivity", new Object[]{"userProfile", PG.convertParcelable(me)});
        extras.put("ProfileActivity", new Object[]{"userUUID", "uchen"});
        extras.put("Register2Activity", new Object[]{"thirdFlag", false, "user", PG.convertParcelable(user)});
        extras.put("Register3Activity", new Object[]{"thirdFlag", false, "user", PG.convertParcelable(user)});
        extras.put("ResponseActivity", new Object[]{"medicalUuid", "m1", "nickname", "陈护士", "isExam", true, "sendMedicalCount", 0});
        extras.put("SelectPicActivity", new Object[]{"fromMainPage", true});
        extras.put("SendCommentActivity", new Object[]{"subjectUuid", "s1", "title", "每日一图", "sendSubjectCount", 0});
        extras.put("ShowAvatarActivity", new Object[]{"avatar", me.getImageUrl(), "show", true});
        extras.put("ShowImageActivity", new Object[]{"image", me.getImageUrl()});
        extras.put("SubjectDetailActivity", new Object[]{"feedUuid", "sf1"});
        extras.put("SubjectFeedActivity", new Object[]{"subjectType", 0, "subjectUuid", "s1", "title", "每日一图"});
        extras.put("TagActivity", new Object[]{"from", "label", "tagId", 1, "tagName", "心血管"});
        extras.put("VerifyActivity", new Object[]{"userProfile", PG.convertParcelable(me)});
        extras.put("WatchImageActivity", new Object[]{"index", 0, "urls", pictures, "head", true});
        extras.put("WebActivity", new Object[]{"weburl", "http://rules.example/pointrule.html", "title", "积分攻略"});
        extras.put("WebViewActivity", new Object[]{"from", "agreement"});
        extras.put("AtGroupMembersActivity", new Object[]{"atFlag", true, "groupUUID", "g1"});
        extras.put("GroupChatActivity", new Object[]{"groupId", "1001", "groupUUID", "g1", "groupName", "心血管影像交流"});
        extras.put("GroupMemberActivity", new Object[]{"groupUUID", "g1", "manager", true});
        extras.put("ManageGroupActivity", new Object[]{"groupid", "g1"});
        extras.put("ShowGroupActivity", new Object[]{"groupid", "g2"});
        extras.put("ExamResActivity", new Object[]{"content", "肺"});
        extras.put("PicResActivity", new Object[]{"content", "肺"});
        extras.put("TopicResActivity", new Object[]{"content", "肺"});
        extras.put("UserResActivity", new Object[]{"content", "医生"});
        extras.put("ChatSelectPicActivity", new Object[]{"fromMainPage", true});
        extras.put("CheckPhotoActivity", new Object[]{"photoPath", photo.getPath(), "delete", true});
        extras.put("ImageWithTagActivity", new Object[]{"index", 0, "urls", pictures});
        extras.put("PhotoEditActivity", new Object[]{"position", 0});
        // The key is the gallery's own constant rather than a literal string.
        extras.put("SelectPicActivity11", new Object[]{GalleryFinal.EXTRA_MAX_SIZE, 9});
        extras.put("RecentContactsActivity", new Object[]{"atFlag", true, "isAtWrited", true});

        // GET_ACTIVITIES fills the activities array from the manifest, and each entry is opened,
        // including those without an extras entry.
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            open(info.name, extras, failed);
        }
        // Comparing the list's text to "[]" makes the failure message name every failed screen at
        // once.
        assertEquals("activities that failed to start", "[]", failed.toString());
    }

    /** Starts the activity as the system does, lets it settle (following what it starts), then closes what is open. */
    private void open(String name, Map<String, Object[]> extras, List<String> failed) {
        // The simple name is the text after the last dot; with no dot, lastIndexOf gives -1 and
        // the whole name is kept.
        String simple = name.substring(name.lastIndexOf('.') + 1);
        // before is the failure count on entry, so the closing loop can tell whether this activity
        // has already failed.
        int before = failed.size();
        // A Host of its own per activity; its opened list drives the rounds below and appears in
        // the failure rows.
        Host host = new Host();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            Object[] pairs = extras.containsKey(simple) ? extras.get(simple) : new Object[0];
            // The value's type picks the putExtra overload: String, Boolean, Integer and
            // Parcelable have branches, and anything else is cast to Serializable, as the
            // ArrayLists are; a value that is none of these throws ClassCastException, which the
            // catch records as a failure.
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                if (value instanceof String) {
                    intent.putExtra((String) pairs[i], (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra((String) pairs[i], (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra((String) pairs[i], (Integer) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra((String) pairs[i], (Parcelable) value);
                } else {
                    intent.putExtra((String) pairs[i], (Serializable) value);
                }
            }
            host.start(intent);
            // At most five rounds, and a new round runs only while opened grew since the last one;
            // e.g. a screen that starts one other screen settles in round 0, the count rises from
            // 1 to 2, round 1 gives the new screen its second, and the loop stops at 2 == 2.
            for (int seen = 0, round = 0; seen < host.opened.size() && round < 5; round++) {
                seen = host.opened.size(); // each screen that opens gets its second, and its replies
                host.settle(1000);
                // Then up to 100 more 100 ms steps, at most ten seconds, while requests are still
                // running.
                for (int i = 0; i < 100 && requestsRunning(); i++) {
                    host.settle(100);
                }
            }
        } catch (Throwable e) {
            // Throwable rather than Exception, so Errors raised while a screen starts are recorded
            // as a row too.
            e.printStackTrace();
            failed.add(simple + " (screens " + host.opened + "): " + e);
        }
        // closed even after a crash: a window left half laid out would hold up the main looper for the next rows
        for (int i = 0; i < 5 && host.current() != null; i++) {
            try {
                // seen lets the steps below notice a screen that opens while the top one finishes.
                int seen = host.opened.size();
                Activity top = host.current();
                top.finish();
                // Only for an activity that has already failed, and only while its decor view is
                // still attached, is that view removed at once.
                if (failed.size() > before && top.getWindow().getDecorView().getParent() != null) {
                    top.getWindowManager().removeViewImmediate(top.getWindow().getDecorView());
                }
                host.settle(100);
                if (seen < host.opened.size()) {
                    host.settle(1000); // a screen opened on the way out gets its second too
                }
            } catch (Throwable e) {
                // Records a closing failure only if the activity did not fail already, so each
                // activity adds at most one row.
                if (failed.size() == before) {
                    failed.add(simple + " on closing (screens " + host.opened + "): " + e);
                }
            }
        }
    }

    /** Runs a service call as the screens do and waits for its reply. */
    private Object ask(Call call) {
        // A one-element array lets the listener lambda hand back the reply; a null reply is not
        // taken as an answer, since the wait is for a non-null value.
        final Object[] reply = new Object[1];
        call.on((id, object) -> reply[0] = object);
        until(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Lets ask take any service method that reports through an OnRequestCompleteListener.
     */
    private interface Call {
        void on(OnRequestCompleteListener listener);
    }
}
