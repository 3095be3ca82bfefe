/*
 * Handles searches on SearchviewActivity. An empty submit shows a toast. Otherwise the query is
 * stored in the activity's query field, and a new VideoListFragment built from it replaces the
 * content of the searchfragment container. Text changes are ignored, and both methods return
 * false, so the SearchView's default handling also runs.
 */
package app.ui.callback;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.fragment.app.FragmentTransaction;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SearchviewActivity;

import app.videolist.VideoListFragment;

public class SearchViewListener implements SearchView.OnQueryTextListener {

    public final SearchviewActivity activity;

    public SearchViewListener(SearchviewActivity activity) {
        this.activity = activity;
    }

    // Shows the results for the submitted query in the search fragment
    @Override
    public boolean onQueryTextSubmit(String query) {

        if (TextUtils.isEmpty(query)) {

            Toast.makeText(activity.getApplicationContext(), "Enter Video Name :)", Toast.LENGTH_SHORT).show();

        } else {

            // The fragment is built from activity.query rather than the argument, so the field is
            // set first; here both hold the same value.
            activity.query = query;
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Each submit replaces the shown list with a new VideoListFragment for the query.
            ft.replace(R.id.searchfragment, VideoListFragment.newInstance("", activity.query));
            // commit schedules the replacement to run on the main thread rather than at once.
            ft.commit();

        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (TextUtils.isEmpty(newText)) {

        }
        return false;
    }
}
