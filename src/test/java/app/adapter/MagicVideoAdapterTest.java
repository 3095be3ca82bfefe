/*
 * Robolectric test of tapping cards in the magic grid, with server data fetched through ApiClient.
 * templateCount reads a video's counter from the first page of the latest magic list. The test
 * checks that tapping card 1 opens SelectPhotoitemActivity for video 201, downloads its source
 * file, stores the template colour in preferences and the local database, and raises the server
 * count by one. Helpers for building the home activity and tapping cards come from
 * CategoryFragmentTest.
 */
package app.adapter;

import static app.videolist.CategoryFragmentTest.home;
import static app.videolist.CategoryFragmentTest.magicGrid;
import static app.videolist.CategoryFragmentTest.tapCard;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.SampleDbHelper;
import app.data.VideoItem;
import app.data.VideoItem2;
import app.storage.StorageUtils;
import app.videolist.CategoryFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicVideoAdapterTest {

    /** The template count the server shows for a magic video. */
    static int templateCount(String id) {
        try {
            for (VideoItem video : ApiClient.getRetrofit().create(APIService.class)
                    .getVideoList("YOUR_API_KEY", 0, 10, "", "magic", "0", "latest").execute().body().getData()) {
                if (video.getId().equals(id)) {
                    return Integer.parseInt(video.getDummyTemplateCount());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(id);
    }

    @Test
    public void tapReportsCountDownloadsOnceStoresColourAndOpensPhotoScreen() throws Exception {
        HomeActivity home = home().get();
        CategoryFragment grid = magicGrid(home);
        // Captured before any tap so that later increments can be compared against it.
        int before = templateCount("201");

        Intent photo = tapCard(home, grid, 1);
        assertEquals(SelectPhotoitemActivity.class.getName(), photo.getComponent().getClassName());
        // The default of 1 makes this check prove the extra was set to 0.
        assertEquals(0, photo.getIntExtra("vidvalue", 1));
        assertEquals("201", photo.getStringExtra("ID"));
        assertEquals("00ff00", PreferenceManager.getColor());
        File video = new File(PreferenceManager.getVideoPath());
        assertEquals(new File(StorageUtils.getVideoDir(201), "source.mp4"), video);
        assertTrue(video.length() > 0);
        List<VideoItem2> stored = new SampleDbHelper(home).loadItems();
        assertEquals(1, stored.size());
        assertEquals("00ff00", stored.get(0).templateData);
        // The server count changes asynchronously, so the test polls rather than checking once.
        waitUntil(() -> templateCount("201") == before + 1);

        // Once downloaded, a tap counts and opens the photo screen again without a new download.
        tapCard(home, grid, 0);
        assertEquals("0000ff", PreferenceManager.getColor());
        photo = tapCard(home, grid, 1);
        assertEquals("201", photo.getStringExtra("ID"));
        assertEquals("00ff00", PreferenceManager.getColor());
        // Two rows are expected: one from card 1's first tap and one from card 0. The repeat tap
        // on card 1 must add none.
        assertEquals(2, new SampleDbHelper(home).loadItems().size());
        waitUntil(() -> templateCount("201") == before + 2);
    }
}
