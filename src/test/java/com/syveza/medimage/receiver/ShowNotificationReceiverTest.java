/*
 * Sends push payloads as broadcasts, as the push service delivers them, and follows the
 * notification each one posts. push() broadcasts the JSON under the com.avos.avoscloud.Data extra,
 * settles, takes the newest notification, fires its content intent and returns its text. The
 * single test pushes five payloads in turn, and each leaves a different activity on top: a feed, a
 * topic article, a subject, a group chat, and HomeActivity when no key is given.
 */
package com.syveza.medimage.receiver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the push service's broadcast makes ShowNotificationReceiver post a notification; a tap on it opens what it names. */
public class ShowNotificationReceiverTest extends AppTest {

    /** Delivers a push as the push service broadcasts it; gives the text of the notification it posted and taps it. */
    private String push(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.medimage.action").putExtra("com.avos.avoscloud.Data", payload));
        host.settle(500);
        // The shadow manager keeps all notifications posted so far, so the last element is taken
        // as the one this push added.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification notification = posted.get(posted.size() - 1);
        // send() runs the content intent as a tap would. It throws PendingIntent.CanceledException
        // if the intent was cancelled, hence the throws clause.
        notification.contentIntent.send();
        host.settle();
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aTappedPushOpensWhatItsKeysName() throws Exception {
        ShadowChoreographer.setPaused(true); // the marks on a post's pictures pulse without end
        home();
        // The payload's feedUUID key arrives as the feeduuid extra of FeedDetailActivity.
        assertEquals("陈护士评论了你的病例", push("{\"alert\":\"陈护士评论了你的病例\",\"feedUUID\":\"f1\"}"));
        Activity top = host.current();
        assertEquals(FeedDetailActivity.class, top.getClass());
        assertEquals("f1", top.getIntent().getStringExtra("feeduuid"));
        push("{\"alert\":\"新专题\",\"topicUUID\":\"t1\"}");
        assertEquals("t1", host.current().getIntent().getStringExtra("topicId"));
        assertEquals(ArticleDetailActivity.class, host.current().getClass());
        push("{\"alert\":\"打卡被评论\",\"subjectFeedUUID\":\"sf1\"}");
        assertEquals(SubjectDetailActivity.class, host.current().getClass());
        // The alert holds an escaped newline. The group name extra is the text before it, 心血管影像交流,
        // while groupid 1001 picks the group chat.
        push("{\"alert\":\"心血管影像交流\\n有新消息\",\"groupid\":\"1001\"}");
        assertEquals(GroupChatActivity.class, host.current().getClass());
        assertEquals("心血管影像交流", host.current().getIntent().getStringExtra("groupName"));
        // A payload with only an alert names nothing, so the tap lands on HomeActivity.
        push("{\"alert\":\"欢迎回来\"}");
        assertEquals(HomeActivity.class, host.current().getClass());
    }
}
