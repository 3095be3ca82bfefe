/*
 * Shows a grid of the images in the bucket currently chosen in PreferenceManager and adds tapped
 * images to its shared selection. The count and each item are read again from
 * getImagesForBucket(getBucketId()) on every call, so once the bucket id changes, a notify on this
 * adapter shows the new folder. selectionMode 0 allows a single image, and a tap after that opens
 * the activity's crop dialog instead. Any other mode stops at 16 selected images with a toast. An
 * accepted tap adds the image, rebinds its cell and then tells itemClickListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ImageSelectionActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.storage.ImageData;
import app.storage.ItemClickListener;

/**
 * Adapter showing the images of the selected folder.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public ItemClickListener<Object> itemClickListener;
    public PreferenceManager preferences = PreferenceManager.instance;
    /**
     * 0 means single-image mode; any other value means multi-select capped at 16.
     */
    public int selectionMode;
    public ImageSelectionActivity activity;

    public ImageGridAdapter(Context context, int selectionMode, ImageSelectionActivity imageSelectionActivity) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = Glide.with(context);
        this.selectionMode = selectionMode;
        this.activity = imageSelectionActivity;
    }

    @Override
    public int getItemCount() {
        // Called often by RecyclerView, so the count always follows the current bucket id rather
        // than a stored list.
        return preferences.getImagesForBucket(preferences.getBucketId()).size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageViewHolder mediaViewHolder = (ImageViewHolder) holder;
        ImageData imageData = (ImageData) preferences
                .getImagesForBucket(preferences.getBucketId()).get(position);

        mediaViewHolder.countBadge.setSelected(true);
        mediaViewHolder.countBadge.setText(
                imageData.imageCount == 0 ? "" : String.format("%02d", imageData.imageCount));
        imageLoader.load(imageData.imagePath).into(mediaViewHolder.thumbnail);
        mediaViewHolder.clickArea.setOnClickListener(view -> {
            if (selectionMode == 0) {
                // In single mode, once one image is selected, further taps go to the crop dialog
                // and nothing more is added.
                if (preferences.getSelectedImages().size() >= 1) {
                    activity.showCropDialog();
                    return;
                }
            } else {
                // Sizes 0 to 15 still allow an add, so the selection tops out at 16 entries.
                if (preferences.getSelectedImages().size() >= 16) {
                    Toast.makeText(preferences, "You Can't Seelect More than 16 Images..!!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A null drawable means Glide has not placed an image in this cell, so the tap is
            // refused with a toast and nothing is selected.
            if (mediaViewHolder.thumbnail.getDrawable() == null) {
                Toast.makeText(preferences, "Image currpted or not support..!!", Toast.LENGTH_SHORT).show();
                return;
            }
            preferences.addSelectedImage(imageData);
            // Rebinds just this cell so its badge is read again from imageData after the add; the
            // listener is told only after this.
            notifyItemRangeChanged(position, 1);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, imageData);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    /**
     * ViewHolder for an image thumbnail.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView countBadge;
        public View clickArea;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView1);
            countBadge = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }


    }
}
