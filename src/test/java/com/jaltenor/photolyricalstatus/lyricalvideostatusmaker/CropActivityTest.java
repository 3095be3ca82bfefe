/*
 * Checks that CropActivity shows its crop title: the first child of the layout's root inside the
 * content frame must be a TextView holding R.string.title_crop.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void showsItsLayout() {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Depends on the layout order: if the title stops being the root's first child, the cast
        // or the assertion fails.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.title_crop), title.getText().toString());
    }
}
