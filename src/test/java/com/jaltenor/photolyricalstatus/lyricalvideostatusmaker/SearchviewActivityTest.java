/*
 * Tests the search screen against the stub server: a query, taken from the intent's "search" extra
 * or from the SearchView, fills a VideoListFragment, and each new submit swaps in a fresh fragment
 * rather than adding one. songs waits for the list's reply and joins its song names, and lists
 * counts VideoListFragments in the fragment manager. The tests compare these across a resubmit, a
 * rebuild from saved state and an empty submit.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.videolist.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchviewActivityTest {

    static SearchviewActivity open(Intent intent) throws Exception {
        // Started before setup so the stub is up when the first list asks for results.
        server();
        return Robolectric.buildActivity(SearchviewActivity.class, intent).setup().get();
    }

    static VideoListFragment list(SearchviewActivity activity) {
        // The current list is whichever fragment sits in the searchfragment container at the
        // moment of the call, so it changes after a resubmit.
        return (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.searchfragment);
    }

    /** The song names of the current list once its reply is shown (the empty loading row left out). */
    static String songs(SearchviewActivity activity) {
        // Zero rows means the reply is not shown yet; waiting for more than zero keeps the names
        // from being read too early.
        waitUntil(() -> list(activity).adapter.getItemCount() > 0);
        StringBuilder names = new StringBuilder();
        for (java.util.HashMap<String, String> row : list(activity).adapter.items) {
            // Rows without songname, such as the loading row, are skipped, and each name ends with
            // ";", so a single match reads "Moonlight Promise;".
            if (row.get("songname") != null) {
                names.append(row.get("songname")).append(';');
            }
        }
        return names.toString();
    }

    static int lists(SearchviewActivity activity) {
        int lists = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every VideoListFragment in the manager is counted, so an old list left behind would
            // raise the count.
            lists += f instanceof VideoListFragment ? 1 : 0;
        }
        return lists;
    }

    @Test
    public void searchListsMatchesAndANewSubmitReplacesThem() throws Exception {
        server();
        ActivityController<SearchviewActivity> controller = Robolectric.buildActivity(SearchviewActivity.class,
                new Intent().putExtra("search", "moon")).setup();
        SearchviewActivity activity = controller.get();
        assertEquals("Moonlight Promise;", songs(activity));
        VideoListFragment first = list(activity);

        // Passing true submits the query, as pressing search would.
        activity.searchView.setQuery("road", true);
        // The replacement is a fragment transaction; running pending ones makes list() see the new
        // fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotSame(first, list(activity));
        assertEquals("Rainy Road;", songs(activity));
        // One fragment and one child view in the container show the old list was removed, not
        // stacked under the new one.
        assertEquals(1, lists(activity));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.searchfragment)).getChildCount());

        // Turning the device rebuilds the screen around the list it had.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // The rebuilt screen has the same intent, still "moon", yet shows the "road" results, so
        // its list comes from the saved state and not from the intent's query.
        activity = Robolectric.buildActivity(SearchviewActivity.class, activity.getIntent()).setup(state).get();
        assertEquals(1, lists(activity));
        assertEquals("Rainy Road;", songs(activity));
    }

    @Test
    public void searchWithoutMatchesOrTextToasts() throws Exception {
        SearchviewActivity activity = open(new Intent().putExtra("search", "no such song"));
        // A query with no matches shows this toast, leaves the adapter empty and hides the loading
        // animation.
        waitUntil(() -> "Ooups Your Search Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(activity).adapter.getItemCount());
        assertEquals(View.GONE, list(activity).loadingAnimation.getVisibility());

        // SearchView itself never submits blank text; its listener answers an empty submit.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(activity.searchView, "mOnQueryChangeListener");
        listener.onQueryTextSubmit("");
        assertEquals("Enter Video Name :)", ShadowToast.getTextOfLatestToast());
        // The empty submit leaves the previous query in place.
        assertEquals("no such song", activity.query);
    }
}
