package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static app.videolist.VideoListFragmentTest.allPage;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.server.StubServer;
import app.ui.callback.HomeSearchListener;
import app.videolist.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        server();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pager = activity.findViewById(R.id.homepager);
        // A non-null adapter alone is not enough; a count above four shows that the category list
        // from the server has been applied.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 4);
        // One more frame lets the pages lay out before the tests look at them.
        frame();
    }

    @Test
    public void launcherLoadsCategoriesAndFirstPage() {
        // Confirms that the manifest's launcher is HomeActivity, the screen the other tests start
        // from.
        assertEquals(HomeActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        String[] titles = {"All", "Love", "Sad", "Friendship", "Devotional", "Magic", "My Templates", "Favourites"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Latest first, the default order.
        assertEquals("Starry Heart", allPage(activity).adapter.items.get(0).get("songname"));
    }

    @Test
    public void sortChoiceChangesTheRequestedOrder() {
        VideoListFragment latest = allPage(activity);
        Spinner sort = activity.findViewById(R.id.sortspinner);
        // Spinner position 0 maps to category 1 in PreferenceManager; the old All page is
        // replaced, so the test waits for it to be detached and then reads the new one.
        sort.setSelection(0);
        waitUntil(() -> PreferenceManager.getCategory() == 1 && !latest.isAdded());
        assertEquals("Broken Strings", allPage(activity).adapter.items.get(0).get("songname"));
    }

    @Test
    public void searchOpensTheSearchScreenOnlyForAQuery() {
        // Submitting an empty query only shows a toast and starts nothing.
        new HomeSearchListener(activity).onQueryTextSubmit("");
        assertEquals("Please Enter Video Name :)", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((SearchView) activity.findViewById(R.id.homesearch)).setQuery("moon", true);
        // setQuery with submit set goes through the activity's listener, which starts the search
        // screen with the query in the extra "search".
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchviewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("moon", search.getStringExtra("search"));
    }

    @Test
    public void logoutHidesTheProfile() {
        // The drawer header shows these values when it opens; passing false opens it without
        // animation, so the check can follow at once.
        PreferenceManager.setFbMain("7");
        PreferenceManager.setFbUsername("Asha Rao");
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, HomeActivity.navUsernameText.getVisibility());
        assertEquals("Asha Rao", HomeActivity.navUsernameText.getText().toString());

        NavigationView navigation = activity.findViewById(R.id.navview);
        navigation.getMenu().performIdentifierAction(R.id.logout, 0);
        // Closing and reopening the drawer refreshes the header from the cleared preferences.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals("", PreferenceManager.getFbMain());
        assertEquals(View.GONE, HomeActivity.navUsernameText.getVisibility());
        assertEquals(View.GONE, HomeActivity.navProfileImage.getVisibility());
        assertEquals(View.VISIBLE, HomeActivity.navLogoImage.getVisibility());
    }

    @Test
    public void uploadChecksItsFieldsThenReachesTheServer() throws Exception {
        ((NavigationView) activity.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.upload, 0);
        // The upload button checks the name, then the description, then the chosen video, stopping
        // at the first one missing; each click below fills in one more.
        View upload = activity.uploadDialog.findViewById(R.id.uploadvideo);
        upload.performClick();
        assertEquals("Videoname require", activity.uploadNameEdit.getError().toString());
        // nanoTime makes the name unique, which tells this upload apart from any others the shared
        // server has received.
        String name = "Song " + System.nanoTime();
        activity.uploadNameEdit.setText(name);
        upload.performClick();
        assertEquals("Description require", activity.uploadDescEdit.getError().toString());
        activity.uploadDescEdit.setText("My own lyrics");
        upload.performClick();
        assertEquals("Please upload the video", ShadowToast.getTextOfLatestToast());

        // The gallery's part: the picked video comes back for request code 1.
        activity.uploadDialog.findViewById(R.id.pickvideo).performClick();
        // The picker is started for a result; receiveResult hands back a temporary file of 4096
        // zero bytes as its data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getPath(), activity.selectedVideoPath);

        upload.performClick();
        StubServer stub = server();
        // Waits for an upload carrying this test's name, since the server may hold uploads from
        // other runs.
        waitUntil(() -> stub.uploads().stream().anyMatch(u -> name.equals(u.name)));
        StubServer.Upload received = stub.uploads().stream().filter(u -> name.equals(u.name)).findFirst().get();
        assertEquals("My own lyrics", received.desc);
        // The size the server received equals the 4096 bytes written.
        assertEquals(4096, received.size);
        assertTrue(!activity.uploadDialog.isShowing());
        // The toast follows the server's reply, so the test waits for it rather than checking at
        // once.
        waitUntil(() -> "Video uploaded, pending review".equals(ShadowToast.getTextOfLatestToast()));
    }
}
