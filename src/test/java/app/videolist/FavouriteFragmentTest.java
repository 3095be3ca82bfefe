/*
 * Checks the favourites page of the home pager, at categories.size() + 2, as favourites are added
 * on the photo screen and removed from the page's own rows. Both magic cards are tapped to get
 * their photo-screen intents. favourite() builds SelectPhotoitemActivity from each intent and taps
 * its heart. The page reloads when the home activity is paused and resumed. Row order must follow
 * the "FavouriteID" list, and the empty view must come back once the last favourite is removed.
 */
package app.videolist;

import static app.videolist.CategoryFragmentTest.home;
import static app.videolist.CategoryFragmentTest.magicGrid;
import static app.videolist.CategoryFragmentTest.page;
import static app.videolist.CategoryFragmentTest.tapCard;
import static app.videolist.TemplateFragmentTest.row;
import static app.videolist.TemplateFragmentTest.text;
import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {

    /** Taps the heart on the photo screen that a magic card opened. */
    static void favourite(Intent photoScreen) {
        // The activity is finished straight after the tap, so the test sees only the favourite it
        // recorded.
        SelectPhotoitemActivity photo = Robolectric.buildActivity(SelectPhotoitemActivity.class, photoScreen).setup().get();
        photo.findViewById(R.id.fav).performClick();
        photo.finish();
    }

    @Test
    public void favouritesFollowTheirListOrderAndTheHeartRemovesThemUntilEmpty() throws Exception {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        CategoryFragment grid = magicGrid(home);
        // Green, at position 1, is tapped before blue, and both intents are kept for favourite()
        // below.
        Intent green = tapCard(home, grid, 1);
        Intent blue = tapCard(home, grid, 0);
        FavouriteFragment favourites = page(home, home.categories.size() + 2, FavouriteFragment.class);
        frame();
        // emptyView and listView are static on FavouriteFragment, so they are read without the
        // instance.
        assertEquals(View.VISIBLE, FavouriteFragment.emptyView.getVisibility());
        assertEquals(View.GONE, FavouriteFragment.listView.getVisibility());

        // Blue was recorded second but is favourited first; back home, the page reloads.
        favourite(blue);
        favourite(green);
        // The ids follow favouriting order, 202 then 201, not the order of the card taps.
        assertEquals(Arrays.asList("202", "201"), PreferenceManager.loadStringList("FavouriteID"));
        // Pausing and resuming the home activity is what makes the page load the new favourites.
        controller.pause().resume();
        waitUntil(() -> favourites.adapter != null && favourites.adapter.getCount() == 2);
        assertEquals(View.VISIBLE, FavouriteFragment.listView.getVisibility());
        assertEquals(View.GONE, FavouriteFragment.emptyView.getVisibility());
        // Each row title is the template's folder name upper-cased, so blue_magic shows as
        // BLUE_MAGIC.
        assertEquals("BLUE_MAGIC", text(row(FavouriteFragment.listView, 0), R.id.sname));
        assertEquals("GREEN_MAGIC", text(row(FavouriteFragment.listView, 1), R.id.sname));
        assertEquals(View.VISIBLE, row(FavouriteFragment.listView, 0).findViewById(R.id.favlabel).getVisibility());

        // The favfirst view in a row removes that favourite, and the list refreshes at once
        // without a resume: green moves up to row 0.
        row(FavouriteFragment.listView, 0).findViewById(R.id.favfirst).performClick();
        assertEquals(Arrays.asList("201"), PreferenceManager.loadStringList("FavouriteID"));
        assertEquals("GREEN_MAGIC", text(row(FavouriteFragment.listView, 0), R.id.sname));
        row(FavouriteFragment.listView, 0).findViewById(R.id.favfirst).performClick();
        assertEquals(Arrays.asList(), PreferenceManager.loadStringList("FavouriteID"));
        // With the last favourite gone, the page swaps back to its empty view.
        assertEquals(View.VISIBLE, FavouriteFragment.emptyView.getVisibility());
        assertEquals(View.GONE, FavouriteFragment.listView.getVisibility());
    }
}
