/*
 * Hosts a search box above a VideoListFragment that gets the "search" intent extra as its query,
 * and forwards later query text events to SearchViewListener. All JZ video players are released on
 * back and on destroy, so playback does not outlive the screen.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.JZVideoPlayer;

import app.ui.callback.SearchViewListener;
import app.videolist.VideoListFragment;

public class SearchviewActivity extends AppCompatActivity {

    public SearchView searchView;
    /**
     * Overwritten in onCreate by the "search" extra, which is null when the extra is absent.
     */
    public String query="";

    public void onBackClick(View v)
    {
        finish();
    }

    @Override
    public void onBackPressed() {

        // Releases the players before the default back handling finishes the activity.
        JZVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchview);
        query = getIntent().getStringExtra("search");
        searchView = (SearchView)findViewById(R.id.searchviewmain) ;
        FrameLayout frameLayout=(FrameLayout)findViewById(R.id.searchfragment);

        searchView.setIconifiedByDefault(false);
        // Submits the initial query before the listener is attached at the end of onCreate, so the
        // submission does not reach SearchViewListener; the fragment gets the query directly
        // instead.
        searchView.setQuery(query, true);

    // creating fragment transaction object
    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

    // Passing an empty url and opening VideoListFragment with the query
    // A screen rebuilt from saved state gets its list back from the fragment manager.
    if (savedInstanceState == null) {
        mFragmentTransaction.add(R.id.searchfragment, VideoListFragment.newInstance(""
            ,query));
        mFragmentTransaction.commit();
    }

        searchView.setOnQueryTextListener(new SearchViewListener(SearchviewActivity.this));
    }

    @Override
    public void onDestroy() {

        JZVideoPlayer.releaseAllVideos();
        super.onDestroy();

    }
}
