/*
 * Drives VideoListAdapter rows as they appear on the search screen and on the home screen's "All"
 * page, with the server started by server() answering every request. searchRow opens
 * SearchviewActivity with a query and waits for the first row's view holder. It keeps the activity
 * and the adapter in fields, which the player, permission and unzip checks then use. The tests
 * cover taps that open VideoPlayActivity and raise the server's view count, and the favourite
 * toggle with its refresh of the favourites page. They also cover downloads that unzip into the
 * video's folder and record a SampleDbHelper row, and sharing a downloaded sample.
 */
package app.adapter;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static com.jaltenor.photolyricalstatus.AppTestSupport.whileNotServed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SearchviewActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.SampleDbHelper;
import app.data.VideoItem2;
import app.storage.StorageUtils;
import app.videolist.VideoListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    /**
     * Both fields are set only by searchRow; a test that never calls it leaves them null.
     */
    SearchviewActivity activity;
    VideoListAdapter adapter;

    @Before
    public void returningUser() {
        // The first-run hint belongs to the home screen, which most of these tests don't open.
        PreferenceManager.setFirst(false);
    }

    /** The first row of the search screen's list for a query that matches one video. */
    VideoListAdapter.VideoViewHolder searchRow(String query) throws Exception {
        // Started before the activity is built, so the list's first request has a server to reach.
        server();
        activity = Robolectric.buildActivity(SearchviewActivity.class, new Intent().putExtra("search", query)).setup().get();
        VideoListFragment list = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.searchfragment);
        // Both conditions are needed. Rows can be in the adapter before the RecyclerView has laid
        // out a holder for position 0, and the cast below needs that holder.
        waitUntil(() -> list.adapter.getItemCount() > 0 && list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        adapter = list.adapter;
        return (VideoListAdapter.VideoViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
    }

    /**
     * Asks the server directly through Retrofit for videos matching song and reads
     * getDummyViewCount from the first result, so song must match the wanted video first. The
     * count comes back as a string and is parsed to an int.
     */
    static int serverViews(String song) throws Exception {
        return Integer.parseInt(ApiClient.getRetrofit().create(APIService.class)
                .getVideoList("k", 0, 10, song, "", "0", "latest").execute().body().getData()[0].getDummyViewCount());
    }

    /**
     * Pops the next started intent and checks its target, sample link and id. Because it pops, two
     * taps need two calls.
     */
    void assertOpensPlayer(String link, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("samplevideolink"));
        assertEquals(id, intent.getStringExtra("ID"));
    }

    @Test
    public void thumbnailAndPlayOpenThePlayerAndCountViews() throws Exception {
        VideoListAdapter.VideoViewHolder row = searchRow("School Bus");
        int views = serverViews("School Bus");
        String link = "http://localhost:8089/videos/school_bus_days/sample.mp4";
        row.videoPlayer.thumbImageView.performClick();
        assertOpensPlayer(link, "109");
        row.videoPlayer.startButton.performClick();
        assertOpensPlayer(link, "109");
        // Each tap counts one view, so the server's count must rise by exactly two, and it is
        // polled until it does. A failed request is wrapped in an AssertionError, so it ends the
        // wait as a test failure.
        waitUntil(() -> {
            try {
                return serverViews("School Bus") == views + 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void favouriteTogglesTheIdAndRefreshesTheFavouritesPage() throws Exception {
        // Video 105 (first on the home list) downloaded before: its record and its source.mp4.
        VideoItem2 stored = new VideoItem2();
        stored.id = "105";
        stored.songName = "Starry Heart";
        stored.setFileName("starry_heart");
        stored.thumbPath = "videos/starry_heart/banner.jpg";
        stored.videoPath = "videos/starry_heart/sample.mp4";
        stored.effect = "Shine,Wipe";
        stored.uploadedBy = "Meera";
        // The record plus an empty source.mp4 in video 105's folder are what the row is checked
        // against: the list then shows the after-download button instead of the download button.
        new SampleDbHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertItem(stored);
        assertTrue(new File(StorageUtils.getVideoDir(105), "source.mp4").createNewFile());
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.pager.getAdapter() != null);
        // Visiting the last page once, before returning to the first, makes the pager build that
        // page's fragment. The favourite checks below read that fragment through
        // HomeActivity.favouriteFragment.
        home.pager.setCurrentItem(home.pager.getAdapter().getCount() - 1, false);
        frame();
        home.pager.setCurrentItem(0, false);
        VideoListFragment list = app.videolist.VideoListFragmentTest.allPage(home);
        waitUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        VideoListAdapter.VideoViewHolder row = (VideoListAdapter.VideoViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.afterDownloadButton.getVisibility());
        assertEquals(View.GONE, row.downloadButton.getVisibility());

        // The first tap adds 105 to "FavouriteID" and puts the stored record into the favourites
        // page's list. The second tap removes it from both, so toggling leaves no trace.
        row.favoriteButton.performClick();
        assertEquals(Collections.singletonList("105"), PreferenceManager.loadStringList("FavouriteID"));
        assertEquals("Starry Heart", HomeActivity.favouriteFragment.favourites.get(0).songName);
        row.favoriteButton.performClick();
        assertTrue(PreferenceManager.loadStringList("FavouriteID").isEmpty());
        assertTrue(HomeActivity.favouriteFragment.favourites.isEmpty());
    }

    @Test
    public void downloadUnzipsRecordsAndOpensThePhotoScreen() throws Exception {
        // "oa": Paper Boats (111), then Rainy Road (106).
        VideoListAdapter.VideoViewHolder row = searchRow("oa");
        // favlabel stays hidden until the download succeeds; it is checked visible again
        // afterwards.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.favlabel).getVisibility());
        // An archive the server can't give leaves the row to download again, with nothing recorded.
        File archive = new File(server().mediaDir(), "videos/paper_boats/source.dat");
        whileNotServed(archive, () -> {
            row.downloadButton.performClick();
            waitUntil(() -> row.downloadButton.getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, row.afterDownloadButton.getVisibility());
        assertTrue(new SampleDbHelper(activity).loadItems().isEmpty());

        row.downloadButton.performClick();
        // Rainy Road's download starts while Paper Boats downloads; each ends in its own row.
        VideoListAdapter.VideoViewHolder second = (VideoListAdapter.VideoViewHolder)
                ((RecyclerView) row.itemView.getParent()).findViewHolderForAdapterPosition(1);
        second.downloadButton.performClick();
        // Checked straight after the second tap, the first row's progress is still showing, so
        // both downloads run at once.
        assertEquals(View.VISIBLE, row.downloadProgress.getVisibility());
        waitUntil(() -> row.afterDownloadButton.getVisibility() == View.VISIBLE
                && second.afterDownloadButton.getVisibility() == View.VISIBLE);
        // A delta of 0 demands exactly 100 once the download is done, after which the progress
        // view is hidden.
        assertEquals(100, row.downloadProgress.getProgress(), 0);
        assertEquals(View.GONE, row.downloadProgress.getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.favlabel).getVisibility());
        File dir = StorageUtils.getVideoDir(111);
        for (String name : new String[]{"source.mp4", "overlay1.png", "overlay2.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        // loadItems lists Paper Boats (111) first and Rainy Road (106) second.
        assertEquals("106", new SampleDbHelper(activity).loadItems().get(1).id);
        assertTrue(new File(StorageUtils.getVideoDir(106), "source.mp4").length() > 0);
        VideoItem2 stored = new SampleDbHelper(activity).loadItems().get(0);
        assertEquals("111", stored.id);
        assertEquals("Paper Boats", stored.songName);
        assertEquals("Circle,Wipe", stored.effect);

        // Without storage permission the tap only asks for it.
        row.afterDownloadButton.performClick();
        // Without a granted permission, the tap requests both read and write. Robolectric also
        // records the request as a started activity with the REQUEST_PERMISSIONS action. Popping
        // it on the next line lets the later getNextStartedActivity see only the photo screen.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Granting only the write permission is enough for the second tap to open the photo
        // screen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.afterDownloadButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoitemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", intent.getStringExtra("ID"));
        assertEquals(1, intent.getIntExtra("vidvalue", 0));
        // As with the templates page's make button, the paths, effect and song name are written to
        // PreferenceManager before the photo screen starts.
        assertEquals(dir + "/source.mp4", PreferenceManager.getVideoPath());
        assertEquals(dir + "/overlay1.png", PreferenceManager.getFilePath());
        assertEquals(dir + "/overlay2.png", PreferenceManager.getFilePath1());
        assertEquals("Circle,Wipe", PreferenceManager.getEffect());
        assertEquals("Paper Boats", PreferenceManager.prefs.getString("songname", null));

        // An entry that would land outside the template's folder is skipped; the others extract.
        File zip = new File(dir.getParentFile(), "crafted.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"../escaped.txt", "kept.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        // unzipFile still returns true when an entry is skipped. The destination is passed with a
        // trailing slash.
        assertTrue(adapter.unzipFile(zip.getPath(), dir + "/"));
        assertTrue(new File(dir, "kept.txt").exists());
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void shareDownloadsTheSampleAndSendsIt() throws Exception {
        File served = new File(server().mediaDir(), "videos/last_letter/sample.mp4");
        VideoListAdapter.VideoViewHolder row = searchRow("Last Letter");
        // A sample the server can't give brings the share button back and records nothing.
        whileNotServed(served, () -> {
            row.shareButton.performClick();
            waitUntil(() -> row.shareButton.getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, row.afterShareButton.getVisibility());
        assertEquals(null, PreferenceManager.loadStringListFromPrefs("ShareID"));

        row.shareButton.performClick();
        // The progress view shows straight after the tap, before the download ends.
        assertEquals(View.VISIBLE, row.shareProgress.getVisibility());
        waitUntil(() -> row.afterShareButton.getVisibility() == View.VISIBLE);
        assertEquals(100, row.shareProgress.getProgress(), 0);
        // "ShareID" holds only this video's id, 112.
        assertEquals(Collections.singletonList("112"), PreferenceManager.loadStringListFromPrefs("ShareID"));

        row.afterShareButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The read-grant flag lets the receiving app open the URI. The URI must use the app's
        // provider authority, and its bytes must equal the served sample exactly.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(served.toPath()), com.google.common.io.ByteStreams.toByteArray(in));
        }
    }
}
