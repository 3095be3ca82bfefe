/*
 * Tests VideoListFragment's paging on the home screen's "All" page and its offline behaviour on
 * the search screen. allPage polls the fragment manager for the VideoListFragment whose category
 * is the empty string and whose adapter already has rows. The paging test takes the list through a
 * page that fails while the server is stopped, then a second page that replaces the loading row.
 * An empty third request then ends paging, and the go-to-top button brings the list back. The
 * offline test checks that the network dialog shows and that neither the API service nor the
 * adapter is made.
 */
package app.videolist;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SearchviewActivity;

import app.adapter.VideoListAdapter;
import app.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    /** The home screen's first page, "All" (empty category), once its first rows are shown. */
    public static VideoListFragment allPage(HomeActivity home) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        VideoListFragment[] page = new VideoListFragment[1];
        waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Of all the VideoListFragments the manager holds, only one whose category is the
                // empty string and whose adapter already has rows counts.
                if (f instanceof VideoListFragment && "".equals(((VideoListFragment) f).category)
                        && ((VideoListFragment) f).adapter.getItemCount() > 0) {
                    page[0] = (VideoListFragment) f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    static String song(VideoListFragment list, int position) {
        return list.adapter.items.get(position).get("songname");
    }

    @Test
    public void pagesThroughAllVideosAndGoesBackToTop() throws Exception {
        server();
        VideoListFragment list = allPage(Robolectric.buildActivity(HomeActivity.class).setup().get());
        VideoListAdapter adapter = list.adapter;
        // Page 0, latest first: 10 rows, the ad slot (11th row) and the loading row.
        assertEquals(12, adapter.getItemCount());
        assertEquals("Starry Heart", song(list, 0));
        assertEquals(VideoListAdapter.ListType.ITEM_ADS, adapter.getItemViewType(10));
        assertEquals(VideoListAdapter.ListType.ITEM_LOADING, adapter.getItemViewType(11));
        waitUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        VideoListAdapter.VideoViewHolder row = (VideoListAdapter.VideoViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("STARRY HEART", row.songName.getText().toString());
        assertEquals("- By  Meera", row.uploaderText.getText().toString());
        assertTrue(row.dateText.getText().toString().endsWith("ago"));
        // Only a lower bound is checked for the shown view count.
        assertTrue(Integer.parseInt(row.totalViews.getText().toString()) >= 90);

        // A page that fails on the network is asked for again on the next scroll.
        StubServer.stop();
        list.recyclerView.scrollBy(0, 100000);
        assertTrue(list.isLoading);
        waitUntil(() -> !list.isLoading);
        assertEquals(0, list.currentPage);
        // The server is restarted and the list scrolled back to the top, so reaching the loading
        // row again starts a fresh request.
        server();
        list.recyclerView.scrollBy(0, -100000);
        frame();

        // Reaching the loading row asks for page 1 (the last two videos), which replaces it.
        list.recyclerView.scrollToPosition(11);
        waitUntil(() -> list.currentPage == 1 && !list.isLoading);
        assertEquals(View.VISIBLE, list.fabGoToTop.getVisibility());
        // 14 rows: the first 10 videos, the ad, the 2 new videos, then a new loading row. Rainy
        // Road lands at 11, where the old loading row was.
        assertEquals(14, adapter.getItemCount());
        assertEquals("Rainy Road", song(list, 11));
        assertEquals("Morning Prayer", song(list, 12));
        assertFalse(list.lastPageReached);

        // The next request (page index 2) comes back empty: the loading row goes, paging stops.
        list.recyclerView.scrollToPosition(13);
        waitUntil(() -> list.lastPageReached);
        // 13 rows: the same rows less the loading row, so position 12 is now a video.
        assertEquals(13, adapter.getItemCount());
        assertEquals(VideoListAdapter.ListType.ITEM_VIDEO, adapter.getItemViewType(12));

        list.fabGoToTop.performClick();
        waitUntil(() -> list.layoutManager.findFirstVisibleItemPosition() == 0);
        // Back at the top, the go-to-top button hides again.
        assertEquals(View.GONE, list.fabGoToTop.getVisibility());
    }

    @Test
    public void offlineShowsTheNetworkDialogAndRequestsNothing() throws Exception {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what the fragment treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SearchviewActivity activity = Robolectric.buildActivity(SearchviewActivity.class,
                new Intent().putExtra("search", "moon")).setup().get();
        VideoListFragment list = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.searchfragment);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(list.networkDialog, dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.ok));
        // Null apiService and adapter show that the fragment made no request and built no list
        // while offline.
        assertNull(list.apiService);
        assertNull(list.adapter);
        dialog.findViewById(R.id.ok).performClick();
        // Tapping ok dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
