/*
 * Exercises ProfileActivity for the seeded user "uzhao", opened from ulin's side by uuid or by
 * nickname. It follows, blocks, unblocks and messages the user and opens their avatar. After each
 * action it checks both the on-screen labels and ulin's stored "_follows" and "_blacklist" sets.
 * The last test changes the store before the profile opens, so the loaded profile starts from that
 * state.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile (ProfileActivity, opened from an avatar with the user's uuid or from an @mention with the nickname). */
public class ProfileActivityTest extends AppTest {

    /**
     * Returns every text in the current window, in view-tree order.
     */
    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    /** The profile as an avatar (or an @mention) opens it. */
    private void profile(String extra, String value) {
        // The extra is given as the caller passes it, either "userUUID" with a uuid or "nickname"
        // with a nickname.
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(extra, value));
        TextView nickname = (TextView) host.current().findViewById(R.id.profile_center_nickname_tv);
        // Waits for both the user's post and the nickname, so the list and the header have both
        // loaded before any assertion.
        until(() -> texts().contains("值班打卡") && nickname.getText().length() > 0);
    }

    /**
     * The live stored record of ulin. Changes made to it here are seen by the backend.
     */
    private JsonObject me() {
        return backend.store().find("users", "uuid", "ulin");
    }

    /** Whether one of my sets in the store (follows, blacklist) holds the user. */
    private boolean mine(String set, String uuid) {
        // The set is read as one string and checked for the uuid as a substring; a missing set
        // gives null and so false.
        String ids = Store.s(me(), set);
        return ids != null && ids.contains(uuid);
    }

    /**
     * Opens the more-button menu and returns its action button from the most recently shown popup
     * window.
     */
    private TextView popAction() {
        tap(R.id.profile_top_morebtn);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) pop.getContentView().findViewById(R.id.btn_pop_action);
    }

    @Test
    public void aProfileShowsTheUserAndTheirPostsAndFollowsBlocksMessagesAndShowsTheAvatar() {
        profile("userUUID", "uzhao");
        // uzhao's subject post (their post f5 is anonymous: not on the profile)
        assertTrue(texts().toString(), texts().containsAll(List.of("赵同学", "值班打卡")));
        // tap returns the current activity, and the follow view is looked up in it so its label
        // can be polled.
        TextView follow = tap(R.id.img_other_follow).findViewById(R.id.img_other_follow);
        assertTrue(until(() -> "已关注".equals(follow.getText().toString())));
        assertTrue(mine("_follows", "uzhao"));

        // Blocking goes through the popup's action button, and the same button object is kept for
        // the later unblock.
        TextView block = popAction();
        block.performClick();
        assertTrue(until(() -> "取消屏蔽".equals(block.getText().toString())));
        assertTrue(mine("_blacklist", "uzhao"));
        // a blocked user is offered no second block, nor a chat
        assertEquals("取消屏蔽", popAction().getText().toString());
        tap(R.id.img_other_chat);
        // While the block stands, chat is refused with a dialog instead of opening ChatActivity.
        assertEquals("您已屏蔽对方，请先取消屏蔽", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clicking the kept button again unblocks, and its label returns to "屏蔽".
        block.performClick();
        assertTrue(until(() -> "屏蔽".equals(block.getText().toString())));
        assertFalse(mine("_blacklist", "uzhao"));

        // With the block lifted, chat opens ChatActivity addressed to uzhao.
        tap(R.id.img_other_chat);
        assertEquals(ChatActivity.class, host.current().getClass());
        assertEquals("uzhao", host.current().getIntent().getStringExtra("userId"));
        // Finishing the chat and settling brings the profile back to the front before the header
        // tap.
        host.current().finish();
        host.settle();
        tap(R.id.profile_center_header);
        assertEquals(ShowAvatarActivity.class, host.current().getClass());
        // The avatar screen receives the user's stored imageUrl unchanged as its "image" extra.
        assertEquals(Store.s(backend.store().find("users", "uuid", "uzhao"), "imageUrl"),
                host.current().getIntent().getStringExtra("image"));
    }

    @Test
    public void anAtMentionOpensTheProfileByNickname() {
        // The nickname path must resolve to the same user and posts as the uuid path.
        profile("nickname", "赵同学");
        // uzhao's subject post (their post f5 is anonymous: not on the profile)
        assertTrue(texts().toString(), texts().containsAll(List.of("赵同学", "值班打卡")));
    }

    @Test
    public void unfollowingAsksFirstAndAUserWhoBlockedMeCannotBeMessaged() {
        // Before the profile opens, uzhao gets a blacklist holding ulin, and ulin gets uzhao added
        // to an existing follows array.
        JsonArray blocked = new JsonArray();
        blocked.add("ulin");
        backend.store().find("users", "uuid", "uzhao").add("_blacklist", blocked);
        me().getAsJsonArray("_follows").add("uzhao");
        profile("userUUID", "uzhao");
        tap(R.id.img_other_follow);
        // Unfollowing asks for confirmation. Only the positive button sends the unfollow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView follow = host.current().findViewById(R.id.img_other_follow);
        assertTrue(until(() -> "关注".equals(follow.getText().toString())));
        assertFalse(mine("_follows", "uzhao"));

        tap(R.id.img_other_chat);
        // This refusal comes from the other side's blacklist. The profile stays in front and a
        // different message is shown than for one's own block.
        assertEquals(ProfileActivity.class, host.current().getClass());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("由于对方设置，您无法向TA发私信", shadowOf(refused).getMessage().toString());
    }
}
