/*
 * Tests the "Magic" page of the home pager and holds helpers that the other home-screen tests
 * share. home() starts the server and the home activity, then waits for the pager's adapter.
 * page() swipes to a position and polls the fragment manager until a fragment of the wanted type
 * has a view. magicGrid and tapCard build on page to reach the magic cards and the screens they
 * open. The test follows the grid's paging from the first page, with its trailing loading row, to
 * the empty second request that ends paging, then checks the cards' size and shape.
 */
package app.videolist;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import app.adapter.VideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /** The home screen once its pages are set up from the server's categories. */
    public static ActivityController<HomeActivity> home() throws Exception {
        server();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> ((ViewPager) home.get().findViewById(R.id.homepager)).getAdapter() != null);
        return home;
    }

    /** Swipes the home screen to a page and returns its fragment once its view is made. */
    public static <T extends Fragment> T page(HomeActivity home, int position, Class<T> type) {
        ((ViewPager) home.findViewById(R.id.homepager)).setCurrentItem(position);
        // A one-element array holds the result because a lambda can only capture effectively final
        // locals.
        Object[] found = new Object[1];
        waitUntil(() -> {
            // All fragments are scanned and the last match in getFragments order is kept. A match
            // without a view yet is passed over, so the wait lasts until the swiped-to page has
            // been created.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The "Magic" page once its paging has ended and the cards are laid out. */
    public static CategoryFragment magicGrid(HomeActivity home) {
        // The magic page sits at categories.size(), straight after the category pages.
        CategoryFragment grid = page(home, home.categories.size(), CategoryFragment.class);
        // Two laid-out children means both magic cards are shown and the loading row is gone.
        waitUntil(() -> grid.isLastPage && grid.recyclerView.getChildCount() == 2);
        return grid;
    }

    /** Taps a card and returns the screen it opens. */
    public static Intent tapCard(HomeActivity home, CategoryFragment grid, int position) {
        // findViewHolderForAdapterPosition gives null for a card that isn't laid out, so callers
        // reach the grid through magicGrid first.
        grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void magicPageShowsFirstPageWithLoadingRowThenLaterPageEndsIt() throws Exception {
        HomeActivity home = home().get();
        CategoryFragment grid = page(home, home.categories.size(), CategoryFragment.class);

        // First page: both magic videos, latest first, and the loading row after them.
        waitUntil(() -> grid.adapter.items.size() == 3);
        assertEquals("Blue Magic", grid.adapter.items.get(0).get("songname"));
        assertEquals("0000ff", grid.adapter.items.get(0).get("bgcolor"));
        assertEquals("00ff00", grid.adapter.items.get(1).get("bgcolor"));
        assertEquals(VideoListAdapter.ListType.ITEM_LOADING, grid.adapter.getItemViewType(2));
        assertEquals(0, grid.page);
        // totalPages is static on CategoryFragment, so every instance shares it.
        assertEquals(1, CategoryFragment.totalPages);

        // Laid out, the grid's end is in sight: the scroll listener asks for the next page (offset
        // 10), which is empty; the loading row goes and paging ends.
        waitUntil(() -> grid.isLastPage);
        assertEquals(1, grid.page);
        assertEquals(10, grid.offset);
        assertEquals(2, grid.adapter.items.size());
        assertFalse(grid.adapter.loadingMore);

        waitUntil(() -> grid.recyclerView.getChildCount() == 2);
        frame();
        View card = grid.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Green Magic", ((TextView) card.findViewById(R.id.songname)).getText().toString());
        // The banner comes from the media host.
        ImageView banner = card.findViewById(R.id.magicbanner);
        waitUntil(() -> banner.getDrawable() != null);
        // Two columns of 9:12 cards.
        assertEquals(grid.recyclerView.getWidth() / 2, card.getWidth() + 8, 1);
        // Height is width times 12 over 9. For example, 360 wide gives 360 * 12 / 9 = 480, the
        // value the exact measure below expects.
        assertEquals(card.getWidth() * 12 / 9, card.getHeight(), 1);
        // In a list that leaves the height open, a card keeps its shape.
        card.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, card.getMeasuredHeight());
    }
}
