/*
 * Builds TagView under a plain Application, with mDensity set before any TagView is made. One test
 * measures a single-line TagView twice and checks the child count stays at the two tags plus one
 * image and one end text. The other shows that, without a colour attribute, a tag's text takes the
 * text_666666 colour.
 */
package com.syveza.medimage.view;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagViewTest {

    /** What the app's start sets, which the default tag text size is taken from. */
    @Before
    public void density() {
        // A plain Application skips the app's own start, so the density is copied here from the
        // test display metrics.
        MedimageApplication.mDensity = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    @Test
    public void aSingleLineTagViewMeasuredAgainKeepsOneImageAndOneEndText() {
        // The attribute set supplies the tag text colour and the single-line flag, as an XML
        // layout would.
        TagView tags = new TagView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tagTextColor, "#ff7d838e")
                .addAttribute(R.attr.tagSingleLine, "true")
                .build());
        tags.setTags(Arrays.asList("肺", "结节"));
        // Two measure passes. The second must not append another image and end text, so the count
        // stays 4 instead of reaching 6.
        for (int pass = 0; pass < 2; pass++) {
            tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // the two tags, the right image and the end text
        assertEquals(4, tags.getChildCount());
    }

    @Test
    public void tagsOfALayoutWithoutTheColourAttributeTakeTheItemLayoutsColour() {
        Application app = RuntimeEnvironment.getApplication();
        TagView tags = new TagView(app);
        tags.setTags(Arrays.asList("肺"));
        // The first child is the 肺 tag; its current text colour must equal the text_666666
        // resource.
        assertEquals(app.getResources().getColor(R.color.text_666666), ((TextView) tags.getChildAt(0)).getCurrentTextColor());
    }
}
