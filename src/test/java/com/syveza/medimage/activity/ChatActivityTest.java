/*
 * Drives one-to-one chat screens in the test host and checks them against both the chat library's
 * local conversations and the test backend's store. Each test reaches ChatActivity in one of two
 * ways: through chat(), which goes home, opens a profile and taps its message button, or by
 * starting the activity directly with a userId extra. Assertions then read on-screen text through
 * texts() and stored messages through messages(), while deliver() pushes an incoming text into the
 * chat manager so a reply can be checked without a second client. The picture test sets
 * SendCommentActivityTest.Pictures' photo before registering that class as the media provider and
 * opening the picker.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import backend.Store;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat: ChatActivity from the message button of a user's profile. */
public class ChatActivityTest extends AppTest {

    /**
     * Reads the texts of the current activity's decor view through Host.texts, so each check
     * covers the whole window rather than a single view.
     */
    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    /** The logged-in user's messages with a user, oldest first. */
    static List<EMMessage> messages(String with) {
        // Looks the conversation up with type Chat, so only one-to-one messages with that id are
        // read; index 0 is the first message of a test.
        return EMChatManager.getInstance().getConversationByType(with, EMConversation.EMConversationType.Chat).getAllMessages();
    }

    /** A text that a user sends to the logged-in user, as the chat server delivers it. */
    public static void deliver(String from, String nickname, String text) {
        // The sender id goes to deliverMessage rather than onto the message, which is what files
        // the reply under messages(from) in the first test.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setAttribute("nickname", nickname);
        // ulin is the user these tests are logged in as; the follow test reads ulin's follow list
        // after tapping follow.
        message.setReceipt("ulin");
        EMChatManager.getInstance().deliverMessage(from, message);
    }

    /** Opens a user's profile and taps its message button. */
    private void chat(String uuid) {
        // Starts from home(), then pushes the profile; settle lets the profile load before its
        // message button is tapped.
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userUUID", uuid));
        host.settle();
        tap(R.id.img_other_chat);
        // ChatActivity is not on top at once after the tap, so the helper waits for it.
        until(() -> host.current() instanceof ChatActivity);
    }

    @Test
    public void aTextAndAnEmoticonAreSentAndTheReplyAppears() {
        chat("uchen");
        // The partner's nickname is on screen once the chat opens.
        assertTrue(texts().contains("陈护士"));
        ((EditText) host.current().findViewById(R.id.et_sendmessage)).setText("你好");
        // The text is sent before the emoticon, so it is message 0 and the emoticon is message 1.
        tap(R.id.chat_tv_send);
        tap(R.id.expression_btn);
        GridView grid = (GridView) host.current().findViewById(R.id.item_emotion_gridview);
        // Grid item 1 is the second emoticon, and the assertion below expects /emo-2.png, so grid
        // position 1 maps to file number 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.settle();
        List<EMMessage> sent = messages("uchen");
        assertEquals("你好", ((TextMessageBody) sent.get(0).getBody()).getMessage());
        // The emoticon travels with an emotionUrl attribute built on the backend's base URL;
        // status SUCCESS shows the send completed.
        assertEquals(backend.base() + "/emo-2.png", sent.get(1).getStringAttribute("emotionUrl", null));
        assertEquals(EMMessage.Status.SUCCESS, sent.get(1).status);
        assertTrue(texts().contains("你好"));

        // A reply that arrives while the chat is open must show up and leave the unread count at
        // 0.
        deliver("uchen", "陈护士", "收到");
        host.settle();
        assertTrue(texts().contains("收到"));
        assertEquals(0, EMChatManager.getInstance().getConversationByType("uchen", EMConversation.EMConversationType.Chat).getUnreadMsgCount());
    }

    @Test
    public void aPickedPictureIsSent() throws Exception {
        // The photo's bytes are a seed image from the backend store, written into a temporary
        // directory so the picker can list a real file.
        File dir = Files.createTempDirectory("DCIM").toFile();
        SendCommentActivityTest.Pictures.photo = new File(dir, "chest.png");
        Files.write(SendCommentActivityTest.Pictures.photo.toPath(), backend.store().file("seed-sf-1.jpg"));
        // The provider is registered under MediaStore's authority so the picker's media queries
        // reach Pictures, and external storage is reported mounted.
        Robolectric.setupContentProvider(SendCommentActivityTest.Pictures.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat("uchen");
        tap(R.id.btn_more);
        tap(R.id.btn_picture);
        // Waits for the picker's grid to hold more than one cell; cell 0 is the camera, so a count
        // above 1 means a picture has loaded.
        until(() -> host.current().findViewById(R.id.gv_select_pic_list) != null
                && ((GridView) host.current().findViewById(R.id.gv_select_pic_list)).getChildCount() > 1);
        GridView grid = (GridView) host.current().findViewById(R.id.gv_select_pic_list);
        grid.getChildAt(1).findViewById(R.id.item_select_pic_img).performClick(); // after the camera
        tap(R.id.select_pic_next_btn);
        // Sending returns to ChatActivity, and a count of exactly 1 shows a single image message
        // was stored.
        until(() -> host.current() instanceof ChatActivity && messages("uchen").size() == 1);
        EMMessage sent = messages("uchen").get(0);
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        // The image message points at the picked file's absolute path, and its picture row is
        // visible in the chat.
        assertEquals(SendCommentActivityTest.Pictures.photo.getAbsolutePath(), ((ImageMessageBody) sent.getBody()).getLocalUrl());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.chat_row_picture).getVisibility());
    }

    @Test
    public void anUnfollowedPartnerIsFollowedFromTheBarAndReported() {
        // uzhao is not yet followed by the logged-in user, so the chat shows the follow bar.
        chat("uzhao");
        tap(R.id.chat_follow_img);
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        // The follow reaches the backend as uzhao in ulin's _follows, and the bar then hides.
        assertTrue(backend.store().find("users", "uuid", "ulin").get("_follows").toString().contains("uzhao"));
        assertEquals(View.GONE, host.current().findViewById(R.id.chat_follow_layout).getVisibility());
        tap(R.id.chat_top_morebtn);
        // The more button shows a popup whose action button files a report.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btn_pop_action).performClick();
        host.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The report is stored with kind user and refId uzhao, and the popup has closed.
        assertEquals("uzhao", Store.s(backend.store().find("reports", "kind", "user"), "refId"));
        assertTrue(!more.isShowing());
    }

    @Test
    public void aBlockOnEitherSideLeavesNoInputBar() {
        // First case: uchen's _blacklist holds ulin, so the partner has blocked the logged-in
        // user.
        JsonArray blocked = new JsonArray();
        blocked.add("ulin");
        backend.store().find("users", "uuid", "uchen").add("_blacklist", blocked);
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "uchen"));
        host.settle();
        assertTrue(texts().contains("由于对方设置，您无法向TA发私信"));
        // A block removes the bottom input bar and shows a notice in its place.
        assertEquals(View.GONE, host.current().findViewById(R.id.bar_bottom).getVisibility());

        // Second case, the reverse: ulin's own _blacklist holds uwu.
        JsonArray mine = new JsonArray();
        mine.add("uwu");
        backend.store().find("users", "uuid", "ulin").add("_blacklist", mine);
        // Started on top of the first chat without finishing it; host.current() is the new screen.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "uwu"));
        host.settle();
        assertTrue(texts().contains("您已屏蔽了对方，请先取消屏蔽"));
        assertEquals(View.GONE, host.current().findViewById(R.id.bar_bottom).getVisibility());
    }
}
