/*
 * Lets the user pick gallery images for a video and keeps the picked list in the shared
 * PreferenceManager instance, so the folder list, image grid and selected-images strip all show
 * one selection. Listeners set in onCreate update the count label and the other adapter whenever
 * one side changes. For video type 1, the done button pads or trims the list to exactly six images
 * and closes once more than two are picked. For any other type, it sends the first image to
 * UCropActivity and swaps it for the cropped file when the crop returns. Both exit paths store the
 * length of the file at PreferenceManager.getVideoPath in StorageUtils.itemCount.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.photolyricalstatus.Utils.EmptyRecyclerView;
import com.jaltenor.photolyricalstatus.Utils.ExpandIconView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.Utils.VerticalSlidingPanel;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.adapter.FolderListAdapter;
import app.adapter.ImageGridAdapter;
import app.adapter.ImageSelectionAdapter;
import app.storage.ImageData;
import app.storage.ItemClickListener;
import app.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Implements the sliding panel's listener, so the slide, expand and collapse callbacks below can
 * switch the home panel and the strip's extra item.
 */
public class ImageSelectionActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {
    public EmptyRecyclerView selectedImagesList;
    public TextView imageCountText, doneButton;
    public Button clearButton;
    public RecyclerView albumRecyclerView;
    public RecyclerView imageAlbumRecyclerView;

    public ImageGridAdapter imageAdapter;
    public ImageSelectionAdapter selectedImagesAdapter;
    public FolderListAdapter albumAdapter;
    /**
     * Set in onPause and cleared in onResume, so the count and both lists are redrawn only after
     * the user has left the activity and come back.
     */
    public boolean needsRefresh = false;

    public ExpandIconView settingsDragArrow;
    public VerticalSlidingPanel slidingPanel;
    public View homeScreenPanel;
    /**
     * Request code checked in onActivityResult; on this code only a RESULT_OK with null data is
     * acted on.
     */
    public int pickRequestCode = 11;
    public PreferenceManager preferenceManager;
    public Dialog cropDialog;
    public Dialog proceedDialog;
    /**
     * Read from the "vidvalue" extra and defaults to 1; the value 1 sends the done button down the
     * six-image path, and any other value sends it to cropping.
     */
    public int videoType;
    /**
     * Static, so it outlives this activity; startCrop first stores only the file name here and
     * then overwrites it with the absolute path of the crop output.
     */
    public static String selectedImagePath = "";

    /**
     * Static entry point that the clear button's listener calls; it only forwards to the instance
     * method.
     */
    public static void clearSelectedFrom(ImageSelectionActivity imageSelectionActivity) {
        imageSelectionActivity.clearSelectedImages();
    }

    // Repeats the already selected images until six are selected
    public final void fillSelectionUpToLimit() {
        // The loop bound reads the size on every pass, so copies added during the loop are visited
        // too. Each pass re-adds the entry at index i, so two images grow to three, four, five and
        // six, and then the size check breaks out. An empty list does nothing.
        for (int i = 0; i < preferenceManager.getSelectedImages().size(); i++) {
            preferenceManager.addSelectedImage(preferenceManager.getSelectedImages().get(i));
            Log.e("tag","selectedImagesADADAD>>>>"+preferenceManager.getSelectedImages());
            if (preferenceManager.getSelectedImages().size() == 6) {
                break;
            }
            if (i == preferenceManager.getSelectedImages().size() - 1 && preferenceManager.getSelectedImages().size() < 6) {
                fillSelectionUpToLimit();
            }
        }
    }

    public final void clearSelectedImages() {
        // Removes from the last index down, so the lower indices stay valid as the list shrinks;
        // both adapters then redraw from the empty selection.
        for (int i = preferenceManager.getSelectedImages().size() - 1; i >= 0; i--) {
            preferenceManager.removeSelectedImage(i);
        }
        imageCountText.setText("0");
        selectedImagesAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from the done button for video type 1 when more than two images are picked. It fixes
     * the selection at six, records the video length and closes, and the selection stays in
     * PreferenceManager after the activity ends.
     */
    public final void finishWithSelection() {

        // This fallback is kept only if the retriever throws before returning; extractMetadata can
        // itself return null, and the null check below skips parsing in that case.
        String mVideoDuration = "26";
        try {
            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
            mMMR.setDataSource(PreferenceManager.getVideoPath());
            mVideoDuration = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mMMR.release();
        } catch (Exception e) {
            Log.e("tag","mVideoDuration>>>>"+mVideoDuration);
        }
        NumberFormat instance = NumberFormat.getInstance();

            // Duration is in milliseconds; stored in seconds
            if (mVideoDuration != null) {
                try {
                    // Example: the duration string "30500" parses to 30500, and integer division
                    // gives 30.
                    StorageUtils.itemCount = instance.parse(mVideoDuration).intValue() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            new StringBuilder(" arrayList >>> ").append(StorageUtils.itemCount).append(" >> >").append(Math.round(StorageUtils.itemCount / 5)).append(" >> ").append(preferenceManager.getSelectedImages().size()).toString();
            // Fewer than six images are padded by repetition, more than six are trimmed, and
            // exactly six are kept as they are.
            if (preferenceManager.getSelectedImages().size() < 6) {

                fillSelectionUpToLimit();
            } else if (preferenceManager.getSelectedImages().size() > 6) {
                int i = preferenceManager.getSelectedImages().size();

                // Drop images from the end until six are left
                do {

                    // Example with eight images: i becomes 7 and then 6, and removing those
                    // indices stops the loop at six; the i < 0 check ends the loop if no index is
                    // left.
                    i--;

                    if (i < 0) {
                        break;
                    }
                    preferenceManager.removeSelectedImage(i);
                }
                while (preferenceManager.getSelectedImages().size() != 6);

            }

            finish();
    }

    /**
     * Shows the dilogs layout in a transparent-style dialog; its OK button only dismisses the
     * dialog.
     */
    public void showCropDialog() {
        cropDialog = new Dialog(ImageSelectionActivity.this, R.style.Transparent);
        cropDialog.setContentView(R.layout.dilogs);
        TextView ok;
        ok = cropDialog.findViewById(R.id.ok);
        ok.setOnClickListener((View v) -> {

            cropDialog.dismiss();
        });

        cropDialog.show();
    }

    /**
     * Shown by the done button for video type 1 when two or fewer images are picked; OK only
     * dismisses it and leaves the selection unchanged.
     */
    public final void showProceedDialog() {

        proceedDialog = new Dialog(ImageSelectionActivity.this, R.style.Transparent);
        proceedDialog.setContentView(R.layout.dilogstwo);
        TextView  ok;
        ok = proceedDialog.findViewById(R.id.ok);

        ok.setOnClickListener((View v) -> {

            proceedDialog.dismiss();
        });
        proceedDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For the pick request, only a successful result without data is handled: it shows an
        // error toast and closes the activity.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {

            if (data == null)
            {
                Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        else if (UCrop.REQUEST_CROP == requestCode) {

            Log.e("crop","if");
            // A successful crop is handled here. For any other result, SelectPhotoitemActivity
            // opens only on UCrop.RESULT_ERROR, so a cancelled crop does nothing.
            if(resultCode==Activity.RESULT_OK&&requestCode==UCrop.REQUEST_CROP) {

                // uCrop hands back the output URI it was given, which is the timestamp-named file
                // URI built in startCrop.
                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

                ImageData mImageData = new ImageData();
                String responseString = "";

                responseString = "VCVCVC " + resultUri;
                responseString = resultUri.getPath();
                // Resolves the cropped file's path through the DATA column. If the query returns
                // no cursor, as for the file address the crop writes to, the address's path stays.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(resultUri,
                        filePathColumn, null, null, null);

                String path = null;
                if (cursor != null) {

                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                    cursor.close();
                    responseString = path;
                }

                String response = ">>> Response String >> " + responseString;

                mImageData.imagePath = responseString;

                new StringBuilder("AQAQAQ ").append(mImageData.imagePath).toString();

                // The cropped image replaces the picked one before resultUri is checked.
                preferenceManager.removeSelectedImage(0);
                preferenceManager.addSelectedImage(mImageData);

                if (resultUri != null) {

                    // The activity reads the video length and closes only when exactly one image
                    // is selected after the swap; with more images it stays open.
                    if (preferenceManager.getSelectedImages().size() > 0 && preferenceManager.getSelectedImages().size() < 2) {

                        // The same duration read as in finishWithSelection, but the list is not
                        // padded or trimmed here.
                        String mVideoDuration = "26";
                        try {
                            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
                            mMMR.setDataSource(PreferenceManager.getVideoPath());
                            mVideoDuration = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            mMMR.release();
                        } catch (Exception e) {
                            Log.e("tag","mVideoDuration>>>>"+mVideoDuration);
                        }
                        NumberFormat instance = NumberFormat.getInstance();
                        if (mVideoDuration != null) {
                            try {
                                StorageUtils.itemCount = instance.parse(mVideoDuration).intValue() / 1000;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        finish();
                    }

                } else {
                    Toast toast = Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
            else
            {
                if (resultCode == UCrop.RESULT_ERROR)
                {
                    // After a crop error the user is sent to SelectPhotoitemActivity, and this
                    // activity is not finished.
                    Intent intent = new Intent(this, SelectPhotoitemActivity.class);
                    startActivity(intent);

                }
            }

        }

        else if (96 == requestCode) {
            // Any result on request code 96 is treated as a uCrop error: the message of the
            // EXTRA_ERROR throwable is shown, or a generic toast when none is attached.
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            if (cropError != null) {
                Toast.makeText(this,cropError.getMessage(), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "unexpected_error", Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onBackPressed() {
        // When the panel is expanded, back collapses it and the screen stays open.
        if (slidingPanel.isPanelExpanded()) {
            slidingPanel.collapsePanel();
            return;
        }
        // When SelectPhotoitemActivity has a handler registered, the selection is cleared and a
        // message with what set to 1995 is posted before closing; without a handler the selection
        // is kept.
        if (SelectPhotoitemActivity.pickerBackHandler != null) {
            clearSelectedImages();
            Message msg = new Message();
            msg.what = 1995;
            SelectPhotoitemActivity.pickerBackHandler.sendMessage(msg);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);

        // The shared instance holds the selection outside this activity, so it survives finish.
        preferenceManager = PreferenceManager.instance;
        // The gallery is read anew, so a permission granted or a photo taken since start shows.
        preferenceManager.loadBucketImages();

        videoType = getIntent().getIntExtra("vidvalue", 1);

        new StringBuilder(" videofinal >>> ").append(videoType).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        imageCountText = (TextView) findViewById(R.id.tvImageCount);
        doneButton = (TextView) findViewById(R.id.donebtn);
        settingsDragArrow = (ExpandIconView) findViewById(R.id.settings_drag_arrow);
        albumRecyclerView = (RecyclerView) findViewById(R.id.rvAlbum);
        imageAlbumRecyclerView = (RecyclerView) findViewById(R.id.rvImageAlbum);
        selectedImagesList = (EmptyRecyclerView) findViewById(R.id.rvSelectedImagesList);
        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.overview_panel);
        // Dragging works only from the header view, and this activity receives the slide callbacks
        // implemented below.
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        slidingPanel.setPanelSlideListener(this);
        homeScreenPanel = findViewById(R.id.default_home_screen_panel);
        clearButton = (Button) findViewById(R.id.btnClear);
        albumAdapter = new FolderListAdapter(this);
        // The grid adapter also receives the video type, and all three adapters receive this
        // activity.
        imageAdapter = new ImageGridAdapter(this,videoType, this);
        selectedImagesAdapter = new ImageSelectionAdapter(this);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        albumRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        albumRecyclerView.setAdapter(albumAdapter);
        // Gallery images show in a two-column grid; the selected strip below scrolls horizontally.
        imageAlbumRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        imageAlbumRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        imageAlbumRecyclerView.setAdapter(imageAdapter);
        selectedImagesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        selectedImagesList.setAdapter(selectedImagesAdapter);
        // The label reads "N Selected" here and in onResume, but shows the bare number after a
        // click or a clear.
        imageCountText.setText(preferenceManager.getSelectedImages().size() + " Selected");

        clearButton.setOnClickListener(new ClearClickListener());

        if (videoType == 1) {
            doneButton.setOnClickListener(new ProceedClickListener());
        }
        else {
            doneButton.setOnClickListener(new CropFirstImageClickListener());
        }

        // The grid and strip listeners refresh each other. A grid click redraws the strip and a
        // strip click redraws the grid, and both reset the count label from the shared list.
        albumAdapter.itemClickListener = new FolderClickListener();
        imageAdapter.itemClickListener = new ImageToggleListener();
        selectedImagesAdapter.clickListener = new SelectionCountListener();
    }

    public class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelectedFrom(ImageSelectionActivity.this);
        }
    }

    public class FolderClickListener implements ItemClickListener<Object> {
        @Override
        public void onItemClick(View view, Object obj) {
            // A folder pick triggers a full redraw of the image grid; any exception from that
            // redraw is printed and not passed on.
            try {
                imageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ImageToggleListener implements ItemClickListener<Object> {
        @Override
        public void onItemClick(View view, Object obj) {
            imageCountText.setText(String.valueOf(preferenceManager.getSelectedImages().size()));
            selectedImagesAdapter.notifyDataSetChanged();
        }
    }

    public class SelectionCountListener implements ItemClickListener<Object> {
        @Override
        public void onItemClick(View view, Object obj) {
            imageCountText.setText(String.valueOf(preferenceManager.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
        }
    }

    public class ProceedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

                // More than two images are needed. With three, for example, finishWithSelection
                // pads them to six, while two or fewer show the proceed dialog.
                if (preferenceManager.getSelectedImages().size() > 2) {
                    finishWithSelection();
                } else {
                    showProceedDialog();
                }

        }
    }

    public class CropFirstImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Only the first selected image is cropped; with nothing selected the click does
            // nothing.
            if (preferenceManager.getSelectedImages() != null && preferenceManager.getSelectedImages().size() != 0) {

                // The stored imagePath is wrapped as a file URI so that uCrop can read it as
                // input.
                Uri uri = Uri.fromFile(new File(preferenceManager.getSelectedImages().get(0).imagePath));

                startCrop(uri);

            }
        }
    }

    public final void startCrop(Uri uri) {

        File file;

        // The name is the current time in milliseconds plus ".jpg", which gives each crop its own
        // output file in the external storage root.
        selectedImagePath = String.valueOf(System.currentTimeMillis()) + ".jpg";

        new StringBuilder("new selectedImagePath before file ").append(selectedImagePath).toString();

         file = new File(Environment.getExternalStorageDirectory(), selectedImagePath);

        try {
            // An empty file is created and opened once before cropping. If that fails, a toast is
            // shown, but the crop still starts with the same destination.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.close();

        } catch (IOException e) {
            Toast toast = Toast.makeText(this, "Sorry, Camera Crashed-Please Report as Crash A.", Toast.LENGTH_LONG);
            toast.show();
        }

        // From here selectedImagePath holds the absolute path, which becomes the destination URI.
        selectedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + selectedImagePath;

        new StringBuilder("After File Created  ").append(selectedImagePath).toString();
        Uri destinationUri = Uri.fromFile(new File(selectedImagePath));

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);
        Bundle bundlet = new Bundle();
        // The toolbar and status bar use colorPrimary and the widgets use white; two of the
        // options are set by their literal key names.
        bundlet.putInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR, getResources().getColor(R.color.colorPrimary));
        bundlet.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", getResources().getColor(R.color.white));
        bundlet.putInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, getResources().getColor(R.color.colorPrimary));
        bundlet.putInt("com.yalantis.ucrop.UcropColorWidgetActive", getResources().getColor(R.color.white));
        bundlet.putString(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR, "Crop Image");
        bundle.putAll(bundlet);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(intent, UCrop.REQUEST_CROP);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it collapses the panel or clears and
        // closes in the same way; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    public void onPanelCollapsed(View view) {
        // Collapsing shows the home panel again and turns off the strip's extra item;
        // onPanelExpanded below does the reverse.
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.VISIBLE);
        }
        selectedImagesAdapter.hasExtraItem = false;
        selectedImagesAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPanelExpanded(View view) {
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.GONE);
        }
        selectedImagesAdapter.hasExtraItem = true;
        selectedImagesAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResume() {
        super.onResume();
        // The redraw picks up selection changes made while the user was away, such as a crop that
        // left this screen open.
        if (needsRefresh) {
            needsRefresh = false;
            imageCountText.setText(preferenceManager.getSelectedImages().size() + " Selected");
            imageAdapter.notifyDataSetChanged();
            selectedImagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPanelSlide(View view, float slideOffset) {
        if (settingsDragArrow != null) {
            // The arrow icon follows the drag offset directly, without animating.
            settingsDragArrow.setFraction(slideOffset, false);
        }
        // An offset at or above 0.005 shows the home panel and anything lower hides it; for
        // example, 0.01 shows it and 0.004 hides it. The visibility checks skip views that are
        // already in the wanted state.
        if (slideOffset >= 0.005f) {
            if (homeScreenPanel != null && homeScreenPanel.getVisibility() != View.VISIBLE) {
                homeScreenPanel.setVisibility(View.VISIBLE);
            }
        } else if (homeScreenPanel != null && homeScreenPanel.getVisibility() == View.VISIBLE) {
            homeScreenPanel.setVisibility(View.GONE);
        }
    }

}
