/*
 * Shows one row per image bucket held in the shared PreferenceManager and lets the user pick the
 * current bucket. The constructor copies the bucket keys once, sorts them ignoring case and makes
 * the first one current. Each row borrows the first image of its bucket for its title and
 * thumbnail, and its checkbox is ticked when its key equals getBucketId. A tap stores that key as
 * the bucket id, passes the first image to itemClickListener and rebinds every row, so only the
 * new choice stays ticked.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.storage.ImageData;
import app.storage.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter to hold data for Folder grouping.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public RequestManager imageLoader;

    /**
     * Optional and set by the owner after construction; while it is null a tap still changes the
     * bucket id and redraws.
     */
    public ItemClickListener<Object> itemClickListener;

    public PreferenceManager preferences = PreferenceManager.instance;

    /**
     * Snapshot of the bucket keys taken in the constructor; buckets added to PreferenceManager
     * later do not appear until a new adapter is built.
     */
    public ArrayList<String> folderNames;

    public FolderListAdapter(Context context) {
        folderNames = new ArrayList<>(preferences.getBucketImages().keySet());
        if (folderNames.size() > 0) {
            Collections.sort(folderNames, new CaseInsensitiveComparator());
            // For example, keys "beta" and "Alpha" sort to "Alpha", "beta", so "Alpha" becomes the
            // bucket id, replacing any id stored before. With no buckets the stored id is left as
            // it was.
            preferences.setBucketId(folderNames.get(0));
        }
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        if (folderNames.size() > 0) {
            return folderNames.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        String bucketId = folderNames.get(position);
        // Relies on every bucket holding at least one image; get(0) on an empty list throws.
        ImageData image = (ImageData) preferences.getImagesForBucket(bucketId).get(0);
        folderHolder.folderTitle.setSelected(true);
        folderHolder.folderTitle.setText(image.folderName);
        imageLoader.load(image.imagePath).into(folderHolder.thumbnail);
        folderHolder.checkBox.setChecked(bucketId.equals(preferences.getBucketId()));
        folderHolder.clickArea.setOnClickListener(view -> {
            // The bucket id lives in the shared PreferenceManager, so ImageGridAdapter reads this
            // same value for its item count and data.
            preferences.setBucketId(bucketId);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, image);
            }
            // A full rebind is needed because the row that was ticked before must be unticked too,
            // and its position is not tracked here.
            notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    /**
     * View holder for a folder item.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView thumbnail;
        public TextView folderTitle;
        public View clickArea;

        public FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbnail = itemView.findViewById(R.id.imageView1);
            folderTitle = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }

    /**
     * Comparator for {@link String#compareToIgnoreCase(String)}.
     * Used for sorting the folder names in case insensitive order.
     */
    public class CaseInsensitiveComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            // Both arguments are cast to String, so sorting a list with other element types throws
            // ClassCastException.
            return ((String) o).compareToIgnoreCase((String) t1);
        }
    }
}
