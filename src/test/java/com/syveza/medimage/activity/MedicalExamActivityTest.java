/*
 * Opens the exam list from the home screen and reads the first adapter item's uuid to check the
 * sort order: m1 comes first by time, and m2 comes first by heat once the test gives it likeCount
 * 5. It then closes the top banner and checks that the closing is saved in the "_closedBanners"
 * field of ulin's record in the store.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import backend.Store;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MedicalExamAdapter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exam list: PicFragment's exam button -> MedicalExamActivity. */
public class MedicalExamActivityTest extends AppTest {

    /**
     * Reads the first exam in the adapter's data. This throws while the list is empty, so callers
     * use it inside until() or after the texts have been loaded.
     */
    private String first(Activity exams) {
        UltimateRecyclerView list = (UltimateRecyclerView) exams.findViewById(R.id.ultimate_recycler_view);
        return ((MedicalExamAdapter) list.getAdapter()).getDatas().get(0).getUuid();
    }

    @Test
    public void theExamButtonListsTheExamsByTimeOrHeatAndAClosedTopBannerStaysClosedForTheUser() {
        // The likeCount is raised before home() so that the heat order the screen asks for later
        // already puts m2 first.
        backend.store().find("medtests", "uuid", "m2").addProperty("likeCount", 5);
        home();
        host.settle();
        final Activity exams = tap(R.id.entr_btn_exam_layout);
        assertEquals(MedicalExamActivity.class, exams.getClass());
        assertTrue(until(() -> Host.texts(exams.getWindow().getDecorView()).contains("第2期：骨关节X线")));
        assertTrue(Host.texts(exams.getWindow().getDecorView()).containsAll(Arrays.asList("第2期测验已上线", "第1期：胸部CT读片测验")));
        assertEquals("m1", first(exams));
        ((Spinner) exams.findViewById(R.id.spinner)).setSelection(1);
        assertTrue(until(() -> "m2".equals(first(exams))));

        tap(R.id.flag_cancle_image);
        assertEquals(View.GONE, exams.findViewById(R.id.flag_layout).getVisibility());
        // The closed banner is saved as the JSON text ["5"] in ulin's "_closedBanners" field.
        assertTrue(until(() -> "[\"5\"]".equals(Store.s(backend.store().find("users", "uuid", "ulin"), "_closedBanners"))));
    }
}
