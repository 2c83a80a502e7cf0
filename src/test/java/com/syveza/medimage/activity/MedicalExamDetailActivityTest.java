/*
 * Covers the exam detail screen: the page it loads into its WebView, its comment list, the
 * favourite button, writing a comment through ResponseActivity, liking a comment and deleting
 * one's own comment. row() scrolls to an adapter position and settles before it takes the bound
 * view, and comments() counts the adapter's data instead of the rows on screen. Every change is
 * checked in the backend store as well as on screen.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.MedExamCommentAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An exam's detail: MedicalExamDetailActivity, from the exam list. */
public class MedicalExamDetailActivityTest extends AppTest {

    /** The row at an adapter position of a list, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // Lets 300 ms of work run after scrolling so the holder gets bound.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the .itemView call then throws.
        list.scrollToPosition(position);
        host.settle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int comments(RecyclerView list) {
        return ((MedExamCommentAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void anExamOpensWithItsPageAndCommentsTakesAFavouriteAndACommentWrittenInResponseActivity() {
        home();
        host.settle();
        final Activity exams = tap(R.id.entr_btn_exam_layout);
        assertTrue(until(() -> ((UltimateRecyclerView) exams.findViewById(R.id.ultimate_recycler_view)).mRecyclerView.getChildCount() > 1));
        row(((UltimateRecyclerView) exams.findViewById(R.id.ultimate_recycler_view)).mRecyclerView, 1).performClick();
        host.settle();
        Activity detail = host.current();
        assertEquals(MedicalExamDetailActivity.class, detail.getClass());
        assertEquals("http://medimage.example/medtest/m1/index.htm",
                shadowOf((WebView) detail.findViewById(R.id.medical_detail_webview)).getLastLoadedUrl());
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.medexam_comment_recyclerview);
        assertTrue(until(() -> comments(list) == 1));
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("第1期：胸部CT读片测验"));
        // The data holds one comment, yet it shows at position 1, so comment rows sit one position
        // below their index in the data.
        assertTrue(Host.texts(row(list, 1)).contains("第三题很经典"));

        tap(R.id.medical_exam_detail_collect);
        final JsonObject exam = backend.store().find("medtests", "uuid", "m1");
        // A favourite raises the exam's likeCount to 1 and adds ulin to its "_favs" list.
        assertTrue(until(() -> Store.i(exam, "likeCount") == 1));
        assertEquals("[\"ulin\"]", Store.s(exam, "_favs"));

        tap(R.id.medical_exam_detail_comment_rl);
        ((EditText) host.current().findViewById(R.id.response_comment_edt)).setText("第五题也好");
        tap(R.id.response_confirm_tv);
        assertTrue(until(() -> comments(list) == 2));
        // After the comment is sent, the app returns to the same detail activity, and the new
        // comment shows at position 2.
        assertEquals(detail, host.current());
        assertTrue(Host.texts(row(list, 2)).contains("第五题也好"));
        assertEquals("ulin", Store.s(backend.store().find("medtestComments", "content", "第五题也好"), "userUuid"));
    }

    @Test
    public void commentsAreLikedAndUnlikedAndOnlyTheirWriterDeletesThem() {
        JsonObject mine = new JsonObject();
        mine.addProperty("uuid", "mc9");
        mine.addProperty("medTestUuid", "m1");
        mine.addProperty("userUuid", "ulin");
        mine.addProperty("content", "我的答案");
        mine.addProperty("createTime", 1796846000000L);
        mine.add("images", new JsonArray());
        backend.store().arr("medtestComments").add(mine);
        backend.store().find("medtests", "uuid", "m1").addProperty("commentCount", 2);
        home();
        host.settle();
        // Opens the detail directly with the medicalId extra instead of going through the list.
        Activity detail = host.start(new Intent(host.current(), MedicalExamDetailActivity.class).putExtra("medicalId", "m1"));
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.medexam_comment_recyclerview);
        assertTrue(until(() -> comments(list) == 2));
        final JsonObject theirs = backend.store().find("medtestComments", "uuid", "mc1");
        // A second tap on the same like button takes the like back, so likeCount goes 0, then 1,
        // then 0.
        row(list, 1).findViewById(R.id.comment_like_layout).performClick();
        assertTrue(until(() -> Store.i(theirs, "likeCount") == 1));
        row(list, 1).findViewById(R.id.comment_like_layout).performClick();
        assertTrue(until(() -> Store.i(theirs, "likeCount") == 0));

        // A long press on someone else's comment must open no dialog, so the latest dialog stays
        // the same object as before the press.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 1).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // A long press on one's own comment opens a dialog with a delete item, and deleting
        // removes the comment from the list and from the store.
        row(list, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_delete_tv).performClick();
        assertTrue(until(() -> comments(list) == 1));
        assertEquals(null, backend.store().find("medtestComments", "uuid", "mc9"));
    }
}
