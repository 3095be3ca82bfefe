/*
 * Shows a grid of magic-video templates and, on a tap, makes sure the template's files are on the
 * device before opening the photo screen. Rows are plain string maps. A row with no ID becomes an
 * invisible spacer, and the last row becomes a loading spinner while loadingMore is set. A tap
 * reports the use to the server. If source.mp4 is already in the template's folder, the photo
 * screen opens at once. Otherwise TemplateDownloadTask fetches and unpacks the archive, records
 * the template through SampleDbHelper and then opens the same screen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.SampleDbHelper;
import app.data.VideoItem2;
import app.data.VideoListResponse;
import app.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of magic videos: templates whose background colour is keyed out of the video. A tap
 * downloads the template once, then opens the photo screen for it.
 */
public class MagicVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read by key: ID, name, songname, bgcolor, videoview, videodownload and fname.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * Set by the caller. While true, the last row in items is drawn as the spinner rather than a
     * video.
     */
    public boolean loadingMore = false;
    public Context context;
    public Activity activity;

    public MagicVideoAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void addItems(ArrayList<HashMap<String, String>> videos) {
        for (HashMap<String, String> video : videos) {
            addItem(video);
        }
    }

    public void addItem(HashMap<String, String> video) {
        items.add(video);
        // Each row is announced on its own, so a batch of n rows sends n insert notices.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the loading spinner while more pages are coming.
        return position == items.size() - 1 && loadingMore ? VideoListAdapter.ListType.ITEM_LOADING : VideoListAdapter.ListType.ITEM_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VideoListAdapter.ListType.ITEM_LOADING) {
            return new LoadMoreHolder(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new MagicViewHolder(inflater.inflate(R.layout.magic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof MagicViewHolder)) {
            return;
        }
        MagicViewHolder card = (MagicViewHolder) holder;
        HashMap<String, String> video = items.get(position);
        // The padding rows the callbacks add carry no video.
        if (video.get("ID") == null) {
            // INVISIBLE rather than GONE keeps the cell's space, so the grid keeps its shape.
            card.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        card.itemView.setVisibility(View.VISIBLE);
        card.songName.setText(video.get("songname"));
        // A recycled holder may still show the spinner from an earlier download, so it is hidden
        // on every bind.
        card.progress.setVisibility(View.GONE);
        // No image load is started for an activity that is closing.
        if (!activity.isFinishing()) {
            Glide.with(context).load(context.getResources().getString(R.string.videoLink) + "videos/" + video.get("name") + "/banner.jpg").into(card.banner);
        }
        card.itemView.setOnClickListener(v -> {
            reportCount(video.get("ID"));
            // Each template has its own folder, keyed by the numeric ID; source.mp4 there means
            // the archive was unpacked before.
            File folder = StorageUtils.getVideoDir(Integer.parseInt(video.get("ID")));
            if (new File(folder, "source.mp4").exists()) {
                openPhotoScreen(video, folder);
            } else {
                card.progress.setVisibility(View.VISIBLE);
                // The spinner shows the download's percentage until onPostExecute hides it.
                new TemplateDownloadTask(card, video, folder).execute();
            }
        });
    }

    /**
     * Stores the colour that CreateVideoService keys out and the template video, then opens the
     * photo screen for one cropped photo (vidvalue 0).
     */
    public final void openPhotoScreen(HashMap<String, String> video, File folder) {
        PreferenceManager.setColor(video.get("bgcolor"));
        PreferenceManager.setVideoPath(folder + "/source.mp4");
        PreferenceManager.setSongName(video.get("songname"));
        Intent intent = new Intent(context, SelectPhotoitemActivity.class);
        intent.putExtra("vidvalue", 0);
        intent.putExtra("ID", video.get("ID"));
        intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + video.get("name") + "/sample.mp4");
        activity.startActivity(intent);
    }

    public final void reportCount(String videoId) {
        APIService apiService = ApiClient.getRetrofit().create(APIService.class);
        // The count is sent without waiting: a reply is ignored and a failure only cancels the
        // call. The timestamp is the current time in milliseconds times 1000.
        apiService.magicvideocount("YOUR_API_KEY", videoId, String.valueOf(System.currentTimeMillis() * 1000L), "template_cnt").enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Downloads source.dat into the template's folder and unpacks it there like a lyrical
     * template; a finished download is recorded among the templates.
     */
    public class TemplateDownloadTask extends AsyncTask<Void, Integer, Boolean> {
        public final MagicViewHolder card;
        public final HashMap<String, String> video;
        public final File folder;

        public TemplateDownloadTask(MagicViewHolder card, HashMap<String, String> video, File folder) {
            this.card = card;
            this.video = video;
            this.folder = folder;
        }

        @Override
        public Boolean doInBackground(Void... nothing) {
            // The archive is written into the template folder itself, next to the files it holds.
            File archive = new File(folder, "source.dat");
            try {
                URLConnection connection = new URL(context.getResources().getString(R.string.videoLink) + "videos/" + video.get("name") + "/source.dat").openConnection();
                // getContentLength is -1 when the server sends no length.
                int length = connection.getContentLength();
                try (InputStream input = connection.getInputStream(); FileOutputStream output = new FileOutputStream(archive)) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        total += count;
                        // Percent is bytes so far times 100 over the length; for example, 4,096 of
                        // 8,192 bytes gives 50. total is a long, so the product doesn't overflow
                        // int, and max(1, length) keeps a missing or zero length from dividing by
                        // zero.
                        publishProgress((int) (total * 100 / Math.max(1, length)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Unpacks source.mp4 and the overlays next to the archive; an entry that would land
            // outside the folder is skipped.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
                // The trailing separator makes the prefix test match only inside the folder. For
                // folder /x/12, an entry ../123/a resolves to /x/123/a, which starts with /x/12
                // but not with /x/12/.
                String folderPath = folder.getCanonicalPath() + File.separator;
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File file = new File(folder, entry.getName());
                    // Directory entries make no file; only file entries are written.
                    if (entry.isDirectory() || !file.getCanonicalPath().startsWith(folderPath)) {
                        continue;
                    }
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int count; (count = zip.read(buffer)) != -1; ) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
                // Returns true only after every entry has been read. Any exception in download or
                // unpack gives false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onProgressUpdate(Integer... percent) {
            // Runs on the UI thread with the last published percent.
            card.progress.setProgress(percent[0]);
        }

        @Override
        public void onPostExecute(Boolean unpacked) {
            card.progress.setVisibility(View.GONE);
            // On false nothing is recorded and the photo screen stays closed. A later tap starts
            // over if source.mp4 is still absent.
            if (!unpacked) {
                return;
            }
            // The stored paths are relative to the videoLink host, the same form the adapter uses
            // to build its own URLs.
            VideoItem2 template = new VideoItem2();
            template.setVideoId(video.get("ID"));
            template.setSampleVideo("videos/" + video.get("name") + "/sample.mp4");
            template.setBannerImage("videos/" + video.get("name") + "/banner.jpg");
            template.setSongName(video.get("songname"));
            template.setFileName(video.get("name"));
            template.setDviewCount(video.get("videoview"));
            template.setDownloadCount(video.get("videodownload"));
            template.setVideoColor(video.get("bgcolor"));
            template.setFullName(video.get("fname"));
            new SampleDbHelper(context).insertItem(template);
            // The templates list, when it exists, is refreshed so the new template appears in it.
            if (HomeActivity.templateFragment != null) {
                HomeActivity.templateFragment.refresh();
            }
            // The photo screen opens only after the template is stored.
            openPhotoScreen(video, folder);
        }
    }

    /**
     * Holds the banner, the title and the download spinner of one cell.
     */
    public class MagicViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;
        public TextView songName;
        public DonutProgress progress;

        public MagicViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.magicbanner);
            songName = itemView.findViewById(R.id.songname);
            progress = itemView.findViewById(R.id.donut_progress);
        }
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        /**
         * The spinner animation starts once per holder, when it is created.
         */
        public LoadMoreHolder(View itemView) {
            super(itemView);
            ((LottieAnimationView) itemView.findViewById(R.id.loadmore_progress)).playAnimation();
        }
    }
}
