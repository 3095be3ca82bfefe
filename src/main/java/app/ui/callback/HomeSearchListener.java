/*
 * Handles the home screen search box. A submitted non-empty query opens SearchviewActivity with
 * the query in the "search" extra, and an empty one shows a toast instead. Text changes are
 * ignored.
 */
package app.ui.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SearchviewActivity;

public class HomeSearchListener implements SearchView.OnQueryTextListener {

  public final HomeActivity activity;

  public HomeSearchListener(HomeActivity homeActivity) {
    this.activity = homeActivity;
  }

  // Opens the search screen for the submitted query
  @Override
  public boolean onQueryTextSubmit(String query) {

    if (TextUtils.isEmpty(query)) {

      Toast.makeText(activity, "Please Enter Video Name :)", Toast.LENGTH_SHORT).show();

    } else {

      Intent in = new Intent(activity, SearchviewActivity.class);
      in.putExtra("search", query);
      activity.startActivity(in);

    }
    // Returning false leaves the SearchView's own submit handling in place after the listener
    // runs.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {

    if (TextUtils.isEmpty(newText)) {

    }
    return false;
  }
}
