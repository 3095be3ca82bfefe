/*
 * Checks the rows of the home screen's templates page against the preferences they write and the
 * screens they open. Each test downloads one lyrical video and one magic video through the shared
 * helper, then swipes to the templates page. Rows are reached through the row helper so that
 * clicks land on laid-out views. The make button must write paths and either an effect or a colour
 * into PreferenceManager before it starts the photo screen. The apply button downloads a sample,
 * appends the template's id to the "ShareID" list, and swaps itself for a share button.
 */
package app.adapter;

import static app.videolist.CategoryFragmentTest.home;
import static app.videolist.CategoryFragmentTest.page;
import static app.videolist.TemplateFragmentTest.downloadLyricalAndMagic;
import static app.videolist.TemplateFragmentTest.row;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static com.jaltenor.photolyricalstatus.AppTestSupport.whileNotServed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;

import app.storage.StorageUtils;
import app.videolist.TemplateFragment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdapterTest {

    /**
     * The templates page sits one past the category pages, at categories.size() + 1. The wait
     * needs both a non-null adapter and exactly rows entries, so a test never reads a page whose
     * list is still empty or only half filled.
     */
    static TemplateFragment templatesPage(HomeActivity home, int rows) {
        TemplateFragment templates = page(home, home.categories.size() + 1, TemplateFragment.class);
        waitUntil(() -> templates.adapter != null && templates.adapter.getCount() == rows);
        return templates;
    }

    /**
     * Taps the row's R.id.deletetemplate view, which must start SelectPhotoitemActivity, and
     * returns that intent. getNextStartedActivity also takes the intent off the queue, so each
     * call sees only its own tap.
     */
    static Intent make(HomeActivity home, TemplateFragment templates, int row) {
        row(templates.listView, row).findViewById(R.id.deletetemplate).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectPhotoitemActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void makeButtonStoresLyricalPathsAndEffectOrMagicColour() throws Exception {
        HomeActivity home = home().get();
        HashMap<String, String> video = downloadLyricalAndMagic(home);
        // The magic card tap inside the download helper has already started a photo screen.
        // Clearing the queue here means make's first getNextStartedActivity returns the intent
        // from the row tap.
        shadowOf(home).clearNextStartedActivities();
        TemplateFragment templates = templatesPage(home, 2);
        File lyricalDir = StorageUtils.getVideoDir(Integer.parseInt(video.get("ID")));

        Intent intent = make(home, templates, 0);
        // Row 0 is the lyrical template: vidvalue is 1, and the overlay and source paths all point
        // into that video's own folder under StorageUtils.getVideoDir.
        assertEquals(1, intent.getIntExtra("vidvalue", 0));
        assertEquals(video.get("ID"), intent.getStringExtra("ID"));
        assertEquals(lyricalDir + "/overlay1.png", PreferenceManager.getFilePath());
        assertEquals(lyricalDir + "/overlay2.png", PreferenceManager.getFilePath1());
        assertEquals(lyricalDir + "/source.mp4", PreferenceManager.getVideoPath());
        assertEquals(video.get("theme"), PreferenceManager.getEffect());
        assertTrue(new File(PreferenceManager.getFilePath()).isFile());

        // Setting a different colour first proves that the magic row overwrites the colour
        // preference with its own stored value. vidvalue 0 sets this row apart from the lyrical
        // one.
        PreferenceManager.setColor("ff0000");
        intent = make(home, templates, 1);
        assertEquals(0, intent.getIntExtra("vidvalue", 1));
        assertEquals("202", intent.getStringExtra("ID"));
        assertEquals("0000ff", PreferenceManager.getColor());
        assertEquals(StorageUtils.getVideoDir(202) + "/source.mp4", PreferenceManager.getVideoPath());
        assertTrue(new File(PreferenceManager.getVideoPath()).isFile());
    }

    @Test
    public void applyDownloadsSampleRecordsShareIdAndShareDoneSharesIt() throws Exception {
        HomeActivity home = home().get();
        HashMap<String, String> video = downloadLyricalAndMagic(home);
        TemplateFragment templates = templatesPage(home, 2);
        File lyricalDir = StorageUtils.getVideoDir(Integer.parseInt(video.get("ID")));

        // A sample the server can't give brings the apply button back and records nothing.
        File served = new File(server().mediaDir(), "videos/" + video.get("name") + "/sample.mp4");
        whileNotServed(served, () -> {
            row(templates.listView, 0).findViewById(R.id.applynow).performClick();
            // The progress bar is read from the adapter's progressBars array, which is indexed by
            // row position. Its turning GONE marks the end of the failed download.
            DonutProgress progress = templates.adapter.progressBars[0];
            waitUntil(() -> progress.getVisibility() == View.GONE);
        });
        // A failed download must leave the key unsaved, so the load yields null rather than a
        // list.
        assertNull(PreferenceManager.loadStringListFromPrefs("ShareID"));
        assertEquals(View.VISIBLE, templates.adapter.shareButtons[0].getVisibility());

        // The second row's apply, tapped while the first downloads, leaves the first its own row.
        row(templates.listView, 0).findViewById(R.id.applynow).performClick();
        row(templates.listView, 1).findViewById(R.id.applynow).performClick();
        waitUntil(() -> PreferenceManager.loadStringListFromPrefs("ShareID") != null
                && PreferenceManager.loadStringListFromPrefs("ShareID").size() == 2);
        // Both ids must come out in row order: the lyrical template's id first, then the magic
        // template's 202.
        assertEquals(Arrays.asList(video.get("ID"), "202"), PreferenceManager.loadStringListFromPrefs("ShareID"));
        File sample = new File(lyricalDir, "sample.mp4");
        // The saved sample must have the same byte count as the served file, so a partly written
        // file fails here.
        assertEquals(served.length(), sample.length());
        View row = row(templates.listView, 0);
        assertEquals(View.GONE, row.findViewById(R.id.applynow).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.aftershare).getVisibility());

        // The share button sends the saved sample with ACTION_SEND. The stream URI is opened
        // through the content resolver and its size compared with the file's, which shows that the
        // URI resolves to that sample.
        row.findViewById(R.id.aftershare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(sample.length(), home.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
    }
}
