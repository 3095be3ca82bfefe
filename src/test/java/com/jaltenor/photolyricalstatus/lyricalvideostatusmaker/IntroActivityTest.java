/*
 * Drives the intro pager through its three slides and checks that the done and skip buttons each
 * close the screen. start builds the activity and lets a frame pass before any check. assertSlide
 * reads the page the pager shows and compares that slide's title and image resource.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    static IntroActivity start() {
        // setup() runs create, start and resume, so the pager and its slides exist before frame()
        // lets the first layout happen.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        frame();
        return intro;
    }

    /** The title and picture of the slide on show. */
    static void assertSlide(IntroActivity intro, String title, int image) {
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // The slide is looked up by the pager's current index in getSlides(), so the check follows
        // whichever page a click moved to.
        View slide = intro.getSlides().get(pager.getCurrentItem()).getView();
        assertEquals(title, ((TextView) slide.findViewById(R.id.title)).getText().toString());
        // The drawable's Robolectric shadow reports the resource it was created from, which lets
        // the image be compared without looking at pixels.
        assertEquals(image, shadowOf(((ImageView) slide.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doneOnTheLastSlideClosesIt() {
        IntroActivity intro = start();
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertSlide(intro, "Lyrical Video Network", R.drawable.screennetwork);
        intro.findViewById(R.id.next).performClick();
        // A frame passes after each next click so the page change has settled before the current
        // item is read.
        frame();
        assertSlide(intro, "Create Lyrical Video ", R.drawable.screenedit);
        intro.findViewById(R.id.next).performClick();
        frame();
        // Titles are compared exactly, trailing space included.
        assertSlide(intro, "Share Video To Social Media ", R.drawable.screenshare);
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.done).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipClosesIt() {
        IntroActivity intro = start();
        intro.findViewById(R.id.skip).performClick();
        assertTrue(intro.isFinishing());
    }
}
