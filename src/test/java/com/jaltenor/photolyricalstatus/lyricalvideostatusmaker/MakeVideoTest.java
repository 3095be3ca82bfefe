/*
 * Walks the video-making flow: a template opens the photo screen, its choose button opens the
 * picker, the picker's done button leaves the chosen photos in PreferenceManager's shared list,
 * and the render button starts the progress screen, whose services write the video before the
 * share screen opens. One photo screen per test is kept in photoScreen; it is paused while the
 * picker runs and resumed to raise the render dialog. Calls therefore go choosePhotos or
 * pickAgain, then tap, then done, then renderDialog or render. Services are built by hand and
 * their onHandleIntent runs on the test thread, so each step finishes before the next assertion.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static com.jaltenor.photolyricalstatus.MakeVideoSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.Utils.VerticalSlidingPanel;
import com.jaltenor.photolyricalstatus.retrofitClient.CreateVideoService;
import com.jaltenor.photolyricalstatus.retrofitClient.ImageCreatorService;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.storage.ImageData;
import app.storage.StorageUtils;

/**
 * Making a video, screen by screen: the photo screen (SelectPhotoitemActivity), the picker
 * (ImageSelectionActivity), the progress screen and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeVideoTest {
    /**
     * Set by choosePhotos and reused by pickAgain, renderDialog and render, so those need
     * choosePhotos to have run earlier in the same test.
     */
    private ActivityController<SelectPhotoitemActivity> photoScreen;

    private static List<ImageData> selected() {
        // The selection lives in the shared PreferenceManager instance rather than in either
        // activity, so it outlives the picker.
        return PreferenceManager.instance.getSelectedImages();
    }

    /** The photo screen as a template opens it, and its "choose" button. */
    private ImageSelectionActivity choosePhotos(int type, int photos) throws Exception {
        oneExternalStorage();
        // The ID extra is "7" followed by the type, so type 1 gives "71", the value the favourite
        // test later finds in the stored list.
        photoScreen = Robolectric.buildActivity(SelectPhotoitemActivity.class, new Intent().putExtra("vidvalue", type)
                .putExtra("ID", "7" + type).putExtra("samplevideolink", "http://localhost:8089/x.mp4")).setup();
        return pickAgain(photos);
    }

    private ImageSelectionActivity pickAgain(int photos) {
        photoScreen.get().findViewById(R.id.imgselect).performClick();
        // The picker is built from exactly the intent the photo screen started, so any extras the
        // screen added reach it.
        Intent picker = shadowOf(photoScreen.get()).getNextStartedActivity();
        // Pausing stands for the photo screen going behind the picker; the later resume in
        // renderDialog is what brings up the render dialog.
        photoScreen.pause();
        return picker(picker, photos);
    }

    private static ImageSelectionActivity picker(Intent intent, int photos) {
        ImageSelectionActivity images = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        // Blocks until the grid holds exactly photos rows, so a count that differs from the
        // folder's photos never satisfies the wait.
        waitForPhotos(images, photos);
        return images;
    }

    /** Taps need the thumbnail loaded. */
    private static void waitForPhotos(ImageSelectionActivity images, int count) {
        RecyclerView grid = images.findViewById(R.id.rvImageAlbum);
        waitUntil(() -> grid.getChildCount() == count
                && ((ImageView) grid.getChildAt(count - 1).findViewById(R.id.imageView1)).getDrawable() != null);
    }

    /** Each tap waits for the thumbnail, which the row reloads after the tap before. */
    private static void tap(ImageSelectionActivity images, int position, int times) {
        RecyclerView grid = images.findViewById(R.id.rvImageAlbum);
        for (int i = 0; i < times; i++) {
            // Repeated taps on one row add the same photo again, which the sixteen-photo test
            // relies on.
            waitUntil(() -> ((ImageView) grid.getChildAt(position).findViewById(R.id.imageView1)).getDrawable() != null);
            grid.getChildAt(position).findViewById(R.id.clickableView).performClick();
        }
    }

    /** Back from the picker: the render dialog. */
    private Dialog renderDialog() {
        photoScreen.resume();
        // The dialog is not looked up by id; it is simply the most recent dialog Robolectric
        // recorded after the resume.
        return ShadowDialog.getLatestDialog();
    }

    private ProcessActivity render() {
        renderDialog().findViewById(R.id.render).performClick();
        // Rendering closes the photo screen and starts ProcessActivity, which is built from that
        // started intent so it gets the same extras.
        assertTrue(photoScreen.get().isFinishing());
        return Robolectric.buildActivity(ProcessActivity.class, shadowOf(photoScreen.get()).getNextStartedActivity()).setup().get();
    }

    /** The host runs the service that was started. */
    private static CreateVideoService composeVideo() {
        // This takes the oldest started service not yet read; in the lyrical test the image
        // service has already been read off before this call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        CreateVideoService video = Robolectric.buildService(CreateVideoService.class, started).create().get();
        // Calling onHandleIntent directly runs the whole job on the test thread before returning.
        video.onHandleIntent(started);
        return video;
    }

    @Test
    public void makesLyricalVideoFromThreePhotos() throws Exception {
        template(101, "000000", "Slide,Circle");
        // The three colours only make the three photos in folder "1" differ from each other.
        for (int colour : new int[]{0xffff0000, 0xff00ff00, 0xff0000ff}) {
            photo("1", colour);
        }
        ImageSelectionActivity images = choosePhotos(1, 3);
        tap(images, 0, 1);
        tap(images, 1, 1);
        tap(images, 2, 1);
        images.findViewById(R.id.donebtn).performClick();
        assertTrue(images.isFinishing());
        // Three photos are repeated in order up to six.
        assertEquals(selected().subList(0, 3), selected().subList(3, 6));
        ProcessActivity progress = render();

        // The image service is started first; running it to the end moves the progress screen to
        // step 1 of 2 at 100%.
        Intent frames = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ImageCreatorService.class, frames).create().get().onHandleIntent(frames);
        frame();
        // Status and percent are joined with a space so one assertion checks both.
        assertEquals("Process Running (1/2) (100%)", progress.statusText.getText() + " " + progress.percentText.getText());
        CreateVideoService video = composeVideo();
        // The progress screen closes itself after the video service finishes and starts the share
        // screen with the output path.
        waitUntil(progress::isFinishing);
        assertEquals("Process Running (2/2)", progress.statusText.getText().toString());
        assertEquals(video.outputPath, shadowOf(progress).getNextStartedActivity().getStringExtra("samplevideolink"));
        // Only one activity was started, so a second read returns null.
        assertNull(shadowOf(progress).getNextStartedActivity());
        assertVideo(video.outputPath, 3);
    }

    @Test
    public void makesMagicVideoFromOneCroppedPhoto() throws Exception {
        template(201, "00ff00", null);
        photo("2", 0xffff8800);
        // Type 0 opens the picker for a single photo, and done then goes to cropping instead of
        // straight back.
        ImageSelectionActivity images = choosePhotos(0, 1);
        // One photo only: a second tap explains the crop instead.
        tap(images, 0, 2);
        assertEquals(1, selected().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        images.findViewById(R.id.donebtn).performClick();
        // UCrop is started for a result with an output URI the picker chose; no crop screen runs,
        // so the test writes a 360 by 640 picture to that path and answers RESULT_OK with the same
        // URI.
        Intent crop = shadowOf(images).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(360, 640, 0xffff8800, new FileOutputStream(cropped.getPath()));
        shadowOf(images).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The cropped file replaces the gallery path in the selection, which stays at one photo.
        assertTrue(images.isFinishing());
        assertEquals(1, selected().size());
        assertEquals(cropped.getPath(), selected().get(0).imagePath);
        assertEquals(3, StorageUtils.itemCount);

        ProcessActivity progress = render();
        CreateVideoService video = composeVideo();
        // The video service takes its image path from the selection, so it gets the cropped file
        // rather than the gallery photo.
        assertEquals(cropped.getPath(), video.imagePath);
        frame();
        // Unlike the lyrical flow, the status here shows no step count.
        assertEquals("Process Running", progress.statusText.getText().toString());
        assertEquals(video.outputPath, shadowOf(progress).getNextStartedActivity().getStringExtra("samplevideolink"));
        assertVideo(video.outputPath, 3);
    }

    @Test
    public void photoScreenFavouriteDialogAndBack() throws Exception {
        photo("3", 0xff336699);
        // A video path is set so that the last check can see the picker's Back clear it.
        PreferenceManager.setVideoPath("/templates/source.mp4");
        ImageSelectionActivity images = choosePhotos(1, 1);
        SelectPhotoitemActivity screen = photoScreen.get();
        // The photo screen's sample player is given the samplevideolink extra as it came.
        assertEquals("http://localhost:8089/x.mp4", screen.sampleVideoPlayer.getCurrentUrl());
        TextView label = screen.findViewById(R.id.textss);
        screen.findViewById(R.id.fav).performClick();
        // The label and the stored list are joined in one string: the first tap adds the ID "71"
        // and the second removes it, leaving an empty list.
        assertEquals("Added in Favourite [71]", label.getText() + " " + PreferenceManager.loadStringList("FavouriteID"));
        screen.findViewById(R.id.fav).performClick();
        assertEquals("Add to Favourite []", label.getText() + " " + PreferenceManager.loadStringList("FavouriteID"));

        // Three taps on the only photo meet the picker's minimum of three.
        tap(images, 0, 3);
        images.findViewById(R.id.donebtn).performClick();
        Dialog dialog = renderDialog();
        // The sample video never loads here, so the video button only toasts.
        dialog.findViewById(R.id.video).performClick();
        assertEquals("Video Not Loaded. Please Try again Later..!!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.back_render).performClick();
        // Back in the render dialog closes it but keeps the photo screen, and empties the
        // selection so the next pick starts over.
        assertFalse(dialog.isShowing() || screen.isFinishing());
        assertTrue(selected().isEmpty());

        // Back from the picker closes both screens and forgets the template (PickerBackHandler).
        images = pickAgain(1);
        tap(images, 0, 1);
        // One tap leaves a selection of one, and Back still clears it and closes both screens.
        images.onBackPressed();
        frame();
        assertTrue(selected().isEmpty() && images.isFinishing() && screen.isFinishing());
        assertEquals("", PreferenceManager.getVideoPath());
    }

    private static void drag(VerticalSlidingPanel panel, int action, float y) {
        // Every event uses x 100 and zero times; only the action and y change between calls.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void pickerFoldersGridStripAndPanel() throws Exception {
        // Started without the storage permission, the app read no gallery; it is granted later.
        assertNull(PreferenceManager.instance.bucketImages);
        // Two photos go in folder "10" and one in folder "20"; blue keeps the path of the one in
        // "20".
        photo("10", 0xffff0000);
        photo("10", 0xff00ff00);
        String blue = photo("20", 0xff0000ff);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty intent opens the picker on the first folder, "10", so the grid waits for its
        // two photos.
        ImageSelectionActivity images = picker(new Intent(), 2);
        RecyclerView folders = images.findViewById(R.id.rvAlbum);
        assertEquals(2, folders.getChildCount());
        assertEquals("10", ((TextView) folders.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        // The first folder starts checked as the one shown.
        assertTrue(((CheckBox) folders.getChildAt(0).findViewById(R.id.cbSelect)).isChecked());
        folders.getChildAt(1).findViewById(R.id.clickableView).performClick();
        waitForPhotos(images, 1);
        tap(images, 0, 1);
        // Count text and selected path are joined: one photo, the one from folder "20".
        assertEquals("1 " + blue, images.imageCountText.getText() + " " + selected().get(0).imagePath);

        // Dragging the header up most of the way, and letting go, opens the panel.
        VerticalSlidingPanel panel = images.slidingPanel;
        // The drag positions below are given as fractions of the panel's collapsed top.
        float top = panel.collapsedTop();
        drag(panel, MotionEvent.ACTION_DOWN, top + 10);
        drag(panel, MotionEvent.ACTION_MOVE, top * 0.5f);
        drag(panel, MotionEvent.ACTION_MOVE, top * 0.3f + 10);
        // Down at top plus 10 and the last move at 0.3 times top plus 10 mean the finger moved 0.7
        // of top, so the arrow's fraction reads 0.7.
        assertEquals(0.7f, images.settingsDragArrow.fraction, 0.01f);
        drag(panel, MotionEvent.ACTION_UP, top * 0.3f + 10);
        // Letting go there leaves the panel expanded and hides the home panel.
        assertTrue(panel.isPanelExpanded());
        assertEquals(View.GONE, images.homeScreenPanel.getVisibility());
        frame();
        RecyclerView strip = images.findViewById(R.id.rvSelectedImagesList);
        // Removing the strip's only row drops the photo, so the count returns to 0.
        strip.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        assertEquals("0", images.imageCountText.getText().toString());
        // Back first closes the panel.
        images.onBackPressed();
        assertFalse(panel.isPanelExpanded() || images.isFinishing());
        assertEquals(View.VISIBLE, images.homeScreenPanel.getVisibility());

        // Two taps followed by btnClear empty both the count text and the shared list.
        tap(images, 0, 2);
        images.findViewById(R.id.btnClear).performClick();
        assertEquals("0", images.imageCountText.getText().toString());
        assertTrue(selected().isEmpty());
    }

    @Test
    public void pickerNeedsThreeTakesSixteenKeepsSix() throws Exception {
        // first is the older of the two photos in folder "30".
        String first = photo("30", 0xffff0000);
        photo("30", 0xff0000ff);
        ImageSelectionActivity images = picker(new Intent(), 2);
        // Newest first: the first photo stored is at position 1.
        tap(images, 1, 2);
        images.findViewById(R.id.donebtn).performClick();
        // Two photos are fewer than the minimum, so done keeps the picker open and shows a dialog
        // whose ok button only dismisses it.
        assertFalse(images.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The 2 and 11 taps give 13 copies of first; of the 4 taps on the other photo only 3 are
        // taken, reaching 16, and the fourth brings the toast.
        tap(images, 1, 11);
        tap(images, 0, 4);
        assertEquals("You Can't Seelect More than 16 Images..!!", ShadowToast.getTextOfLatestToast());
        assertEquals("16", images.imageCountText.getText().toString());
        images.findViewById(R.id.donebtn).performClick();
        assertTrue(images.isFinishing());
        // Done trims the sixteen to six, and because the first thirteen were all the same photo,
        // every kept path equals first.
        assertEquals(6, selected().size());
        for (ImageData image : selected()) {
            assertEquals(first, image.imagePath);
        }
    }

    private static void answer(ProcessActivity progress, int button) {
        // Back on the progress screen asks first; the latest dialog is cast to the AndroidX
        // AlertDialog to reach getButton.
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        frame();
    }

    @Test
    public void progressBackAsksBeforeStopping() {
        // An empty ImageData makes the selection non-empty, so the check after stopping can see it
        // cleared.
        selected().add(new ImageData());
        PreferenceManager.setVideoPath("/templates/source.mp4");
        // Built without an intent; the screen is PreferenceManager's listener while it runs, as
        // the asserts below show.
        ProcessActivity progress = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        answer(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isFinishing());
        // The negative answer keeps both the screen and its listener registration.
        assertEquals(progress, PreferenceManager.instance.getListener());

        answer(progress, DialogInterface.BUTTON_POSITIVE);
        assertTrue(progress.isFinishing() && selected().isEmpty());
        assertNull(PreferenceManager.instance.getListener());
        assertEquals("", PreferenceManager.getVideoPath());
        // Stopping also stops the video service, as recorded by the activity's shadow.
        assertEquals(CreateVideoService.class.getName(), shadowOf(progress).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sharePlaysTheVideoAndSendsItToAnInstalledApp() throws Exception {
        oneExternalStorage();
        // No file is written at this path; only the path is handed to the share screen.
        String video = new File(StorageUtils.storyDir, "Made_2024.mp4").getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("samplevideolink", video)).setup().get();
        assertEquals(video, share.videoPlayer.getCurrentUrl());
        // The player fills its place as a fullscreen one: Back while it plays stops it, and stays.
        share.videoPlayer.startButton.performClick();
        share.onBackPressed();
        assertFalse(share.isFinishing());
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, share.videoPlayer.currentState);
        // The share row is reached as the parent of the imgselect view, and the click goes to that
        // row.
        View whatsApp = (View) share.findViewById(R.id.imgselect).getParent();
        whatsApp.performClick();
        // With no app resolving the send intent, the screen toasts and starts nothing.
        assertEquals("App is not installed...!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.whatsapp";
        app.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("*/*").setPackage("com.whatsapp"), app);
        whatsApp.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // Only the read-permission bit is masked out, so other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The stream is a content URI from the app's file provider, with the external story folder
        // in place of the file path.
        assertEquals("content://com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.provider/external/My_Story_Lyrical.ly/Made_2024.mp4",
                sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
