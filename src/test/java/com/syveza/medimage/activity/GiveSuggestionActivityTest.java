package com.syveza.medimage.activity;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the settings: kept in the store; an empty text is not sent. */
public class GiveSuggestionActivityTest extends SettingsAppTest {

    @Test
    public void sendsTheFeedbackButNotAnEmptyText() {
        settings();
        tap(R.id.setting_suggestion_txv);
        on(GiveSuggestionActivity.class);
        tap(R.id.suggestion_send_ll);
        assertEquals("所填内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().all("feedback").isEmpty());

        type(R.id.suggestion_edit_edt, "图片加载太慢");
        tap(R.id.suggestion_send_ll);
        on(SettingActivity.class);
        assertEquals("您的意见我们已收到，感谢您对医途的支持", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = backend.store().all("feedback").get(0);
        assertEquals("ulin", Store.s(feedback, "userUuid"));
        assertEquals("图片加载太慢", Store.s(feedback, "content"));
    }
}
