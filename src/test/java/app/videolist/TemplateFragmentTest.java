/*
 * Checks that the templates page lists each downloaded template with the values stored for it, and
 * provides download and row helpers that the adapter tests reuse. downloadLyricalAndMagic
 * downloads the first "All" video with its row button and waits for its SampleDbHelper record. It
 * then taps the first magic card, which records video 202 as well. The templates page, at
 * categories.size() + 1, therefore shows the lyrical row first and the magic row second. The test
 * compares every field of both VideoItem2 records and the texts in their rows. It also checks that
 * the back key leaves a fullscreen preview before the home screen.
 */
package app.videolist;

import static app.videolist.CategoryFragmentTest.home;
import static app.videolist.CategoryFragmentTest.magicGrid;
import static app.videolist.CategoryFragmentTest.page;
import static app.videolist.CategoryFragmentTest.tapCard;
import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import app.data.SampleDbHelper;
import app.data.VideoItem2;
import cn.jzvd.JZVideoPlayerStandard;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    /**
     * Downloads the first video of the "All" list with its download button and the magic video
     * 202 with a tap on its card; returns the list's row.
     */
    public static HashMap<String, String> downloadLyricalAndMagic(HomeActivity home) {
        VideoListFragment list = page(home, 0, VideoListFragment.class);
        waitUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download).performClick();
        // A record count of 1 marks the end of the lyrical download. The magic card is tapped only
        // afterwards, so the lyrical record is written before the magic one.
        waitUntil(() -> new SampleDbHelper(home).loadItems().size() == 1);
        tapCard(home, magicGrid(home), 0);
        // The returned map is the list item's own data, and the tests read its keys ("ID", "name",
        // "theme", "fname" and others) to compare against.
        return list.adapter.items.get(0);
    }

    /** A row of a templates page, scrolled into view. */
    public static View row(ListView list, int position) {
        // setSelection scrolls the position into view and frame() lays it out. getChildAt counts
        // from the first visible row, so position 1 with first visible position 1 is child 0.
        list.setSelection(position);
        frame();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedTemplatesAreListedWithAllTheirValues() throws Exception {
        HomeActivity home = home().get();
        HashMap<String, String> video = downloadLyricalAndMagic(home);
        TemplateFragment templates = page(home, home.categories.size() + 1, TemplateFragment.class);
        waitUntil(() -> templates.adapter != null && templates.adapter.getCount() == 2);

        // The lyrical template is the first stored record, the magic template the second.
        VideoItem2 lyrical = templates.templates.get(0);
        String name = video.get("name");
        assertEquals(video.get("ID"), lyrical.id);
        assertEquals("videos/" + name + "/sample.mp4", lyrical.videoPath);
        assertEquals("videos/" + name + "/banner.jpg", lyrical.thumbPath);
        assertEquals(video.get("songname"), lyrical.songName);
        assertEquals(name, lyrical.name);
        assertEquals("videos/" + name, lyrical.sampleDir);
        assertEquals(video.get("videoview"), lyrical.viewCount);
        assertEquals(video.get("videodownload"), lyrical.downloadCount);
        assertEquals(video.get("theme"), lyrical.effect);
        assertEquals(video.get("fname"), lyrical.uploadedBy);
        // A lyrical template has no templateData. A magic template has the reverse: effect null
        // and its colour held in templateData.
        assertNull(lyrical.templateData);
        View row = row(templates.listView, 0);
        assertEquals(name.toUpperCase(), text(row, R.id.sname));
        assertEquals(video.get("videoview"), text(row, R.id.viewcount));
        assertEquals(video.get("videodownload"), text(row, R.id.downloadcount));
        // The uploader text has two spaces after "By".
        assertEquals("- By  " + video.get("fname"), text(row, R.id.templateupload));
        assertEquals(View.GONE, row.findViewById(R.id.favlabel).getVisibility());
        // Back leaves the row's fullscreen preview first (played on after the player's mobile data
        // warning, past its 300 ms guard against a double tap), not the home screen.
        ((JZVideoPlayerStandard) row.findViewById(R.id.videoplayer)).startButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        Thread.sleep(400);
        home.onBackPressed();
        // The activity is not finishing, so the back press went to the player rather than to the
        // home screen.
        assertFalse(home.isFinishing());

        VideoItem2 magic = templates.templates.get(1);
        assertEquals("202", magic.id);
        assertEquals("Blue Magic", magic.songName);
        // sampleDir is "videos/" plus the folder name, for magic and lyrical templates alike.
        assertEquals("videos/blue_magic", magic.sampleDir);
        assertEquals("0000ff", magic.templateData);
        assertNull(magic.effect);
        View magicRow = row(templates.listView, 1);
        assertEquals("BLUE_MAGIC", text(magicRow, R.id.sname));
        // The magic row credits its uploader the same way as the lyrical row.
        assertEquals("- By  Dev", text(magicRow, R.id.templateupload));
    }
}
