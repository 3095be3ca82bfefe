/*
 * Shows thumbnails of the images held in the selected list of PreferenceManager.instance, loading
 * each one through Glide, with a remove button per thumbnail. The count and each bound image are
 * read from that list on every call, so the grid follows the stored list directly. Removing an
 * entry changes the list first, then notifies the view and finally the optional click listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ImageSelectionActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.storage.ImageData;
import app.storage.ItemClickListener;

import java.util.ArrayList;

public class ImageSelectionAdapter extends RecyclerView.Adapter {
    public boolean hasExtraItem = false;
    /**
     * Told about the removed image after the list and the view have been updated; may be null.
     */
    public ItemClickListener<Object> clickListener;
    public PreferenceManager prefs;
    public LayoutInflater inflater;
    public ImageSelectionActivity activity;
    public RequestManager requestManager;

    public ImageSelectionAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        prefs = PreferenceManager.instance;
        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the stored selection list on each call.
        ArrayList<ImageData> data = prefs.getSelectedImages();
        return hasExtraItem ? data.size() : data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageData imageData;

        ThumbViewHolder viewHolder = (ThumbViewHolder) holder;
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            viewHolder.container.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.container.setVisibility(View.VISIBLE);
            ArrayList<ImageData> data = prefs.getSelectedImages();
            // A position past the end of the list binds a new, empty ImageData instead of
            // throwing.
            if (data.size() <= position) {
                imageData = new ImageData();
            } else {
                imageData = data.get(position);
            }
            requestManager.load(imageData.imagePath).into(viewHolder.thumb);

            // Uses the bind-time position: with 5 images, removing position 1 leaves 4 items and
            // calls notifyItemRangeChanged(1, 4), so the rows from position 1 on rebind and their
            // handlers pick up their new indexes.
            viewHolder.removeButton.setOnClickListener(view -> {
                prefs.removeSelectedImage(position);
                notifyItemRangeRemoved(position, 1);
                int newPosition = getItemCount();
                notifyItemRangeChanged(position, newPosition);
                if (clickListener != null) {
                    clickListener.onItemClick(view, imageData);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1, drawn invisible, is returned only when hasExtraItem is false and the position
        // lies beyond the selection list.
        if (hasExtraItem || position < prefs.getSelectedImages().size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        ThumbViewHolder viewHolder;
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        viewHolder = new ThumbViewHolder(view);
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView thumb;
        public ImageView removeButton;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
        }
    }
}
