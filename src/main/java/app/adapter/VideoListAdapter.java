/*
 * Backs a RecyclerView of video templates held as string maps, and picks for each position a video
 * row, a native-ad row or a loading row. Binding a video row wires its buttons. Play opens a
 * player screen. Download fetches a template archive and unpacks it into the item's numbered
 * folder. Share fetches the sample clip and later hands it to a send intent. Click handlers store
 * the folder, link and row in adapter fields just before constructing an AsyncTask, which copies
 * them, and the task then updates the row when it ends. Each bind rebuilds a row's downloaded,
 * shared and favourite state from the local database, stored preference lists and files on disk.
 * View, template and share clicks are reported through reportCount, and static fields on
 * HomeActivity link these clicks to interstitial ads and the first-run hint.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.SampleDbHelper;
import app.data.VideoItem2;
import app.data.VideoListResponse;
import app.storage.PermissionHelper;
import app.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each map supplies the keys read during binding: "ID", "name", "fname", "songname",
     * "videoview", "videoshare", "videodownload", "uploadvideo" and "theme". The "name" value is
     * appended to the videoLink string resource plus "videos/" to form the item's banner, sample
     * and template URLs.
     */
    public ArrayList<HashMap<String, String>> items;
    public Context context;
    public Activity activity;
    /**
     * While true, the last position is drawn as the loading row, so the item stored at that index
     * is not shown as a video until the flag is cleared and the row is rebound.
     */
    public boolean showLoadMore = false;
    /**
     * Turns the "ID" string into the int that StorageUtils.getVideoDir takes as a folder number.
     * NumberFormat.parse reads from the start of the string and may stop before its end, and every
     * caller keeps folder 0 when it throws ParseException.
     */
    public NumberFormat numberParser = NumberFormat.getInstance();
    /**
     * A row counts as downloaded only when its ID is among the records from loadItems() and
     * source.mp4 exists in its folder; TemplateDownloadTask inserts the record after a successful
     * unpack.
     */
    public SampleDbHelper videoDatabase;
    /**
     * Gates the repeating first-run zoom on the download button. Any first-run click clears it, so
     * the animation's end listener stops restarting the zoom.
     */
    public boolean animateItems = true;
    /**
     * Overwritten both by binding and by the download and after-download clicks.
     * TemplateDownloadTask copies the value present when it is constructed, so the download click
     * must set this first.
     */
    public File outputDir;
    public File shareDir;
    /**
     * Holds the most recent template task; unzipFile compares the archive path it is given with
     * this task's folder.
     */
    public TemplateDownloadTask templateTask;
    /**
     * Created only while binding position 0 during first run. The same instance is restarted by
     * its end listener and set to null by first-run clicks.
     */
    public Animation zoomAnimation;
    /**
     * The share fields below are set together by the share click, and the ShareDownloadTask
     * constructed right after copies them.
     */
    public int sharePosition;
    public String templateUrlBase;
    public String[] templateFiles;
    public String shareUrlBase;
    public String[] shareFiles;
    /**
     * The template fields above are set together by the download click, and the
     * TemplateDownloadTask constructed right after copies them.
     */
    public int templatePosition;
    /**
     * Replaced on each after-download click and used only to check for and request storage
     * permission.
     */
    public PermissionHelper videoDownloader;
    /**
     * Starts with an empty item list. The database helper is created once per adapter and queried
     * again on every bind.
     */
    public VideoListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        items = new ArrayList<HashMap<String, String>>();
        videoDatabase = new SampleDbHelper(this.context);
    }

    /**
     * Appends one map and notifies only that inserted position.
     */
    public void addItem(HashMap<String, String> video) {
        items.add(video);
        notifyItemInserted(items.size() - 1);
        String sizeText = ">> Page Next Remove Data >>> " + items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The built string is not used.
        String typeText = ">> Page Next getItemViewType >>> " + items.size() + " >> pos >> " + position + " >> is >> " + showLoadMore;
        // The loading check comes first and replaces the last item while showLoadMore is set. For
        // example, with 25 items and showLoadMore true, position 24 is the loading row. Positions
        // 10 and 21 are ad rows, and all other positions are video rows.
        if (position == items.size() - 1 && showLoadMore) {
            return ListType.ITEM_LOADING;
        } else if (((position + 1) % 11) == 0) {
            return ListType.ITEM_ADS;
        } else {
            return ListType.ITEM_VIDEO;
        }
    }

    /**
     * Inserts one by one, so each element produces its own insertion notification.
     */
    public void addAll(ArrayList<HashMap<String, String>> videos) {
        for (HashMap<String, String> video : videos) {
            addItem(video);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ListType.ITEM_LOADING:
                View lodingview = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadMoreHolder(lodingview);
                break;
            case ListType.ITEM_ADS:
                View adsView = inflater.inflate(R.layout.adsframe, parent, false);
                viewHolder = new AdViewHolder(adsView);
                break;
            case ListType.ITEM_VIDEO:
            default:
                // The video holder also plays an entry animation when it is created; see
                // createVideoHolder.
                viewHolder = createVideoHolder(parent, inflater);
                break;
        }
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the list reference is null.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The type is recomputed from the position, so the holder is cast to the class that
        // onCreateViewHolder made for that same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ListType.ITEM_VIDEO:
                final VideoViewHolder holder1 = (VideoViewHolder) holder;
                holder1.uploaderText.setText("- By  " + items.get(position).get("fname"));

                holder1.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens VideoPlayActivity with the sample link and ID, and also starts a
                        // fullscreen JZ player on the same sample URL.
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                        intent.putExtra("ID", items.get(position).get("ID"));
                        context.startActivity(intent);
                        JZVideoPlayer.startFullscreen(context, JZVideoPlayerStandard.class, context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4", "");
                    }
                });

                // Server layout per item: videoLink + "videos/" + name + "/banner.jpg", with
                // sample.mp4 in the same directory.
                final String bannerImage = context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/banner.jpg";
                // Sets up the inline player in list mode with the sample URL and an empty title.
                // The banner image loaded below fills its thumbnail.
                holder1.videoPlayer.setUp(context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4",
                        JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                holder1.videoPlayer.clarity.setVisibility(View.GONE);
                // Glide is not started when the activity is finishing.
                if (!activity.isFinishing()) {
                    Glide.with(holder1.videoPlayer.getContext())
                            .load(bannerImage)
                            .into(holder1.videoPlayer.thumbImageView);
                }

                holder1.songName.setText(items.get(position).get("songname").toUpperCase());
                holder1.totalViews.setText(items.get(position).get("videoview"));
                holder1.totalShares.setText(items.get(position).get("videoshare"));
                holder1.totalDownloads.setText(items.get(position).get("videodownload"));
                holder1.dateText.setText(items.get(position).get("uploadvideo"));

                // The play button ends the first-run hint, reports a view, then either opens the
                // player or shows an interstitial, depending on the shared counter.
                holder1.videoPlayer.startButton.setOnClickListener(view -> {
                    HomeActivity.videoOpenedFromList = true;
                    // First-run cleanup: stops the zoom on this row's button, drops the shared
                    // animation, turns off animateItems so the end listener will not restart it,
                    // hides HomeActivity's hint image and stores that the first run is over.
                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // After the first run, this still stops a zoom that is running on this row.
                    if (zoomAnimation != null) {
                        holder1.downloadButton.clearAnimation();
                        zoomAnimation = null;
                    }
                    // The report goes out asynchronously and does not wait for the player screen.
                    reportCount(items.get(position).get("ID"), "view_cnt");
                    // HomeActivity.adClickCounter is a shared click counter. Here it counts 0 to 3,
                    // and on the fourth click it resets and shows the interstitial if one is
                    // loaded. In that case the player is not opened by this branch.
                    if (HomeActivity.adClickCounter == 3) {
                        HomeActivity.adClickCounter = 0;
                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                            HomeActivity.interstitialAd.show();
                        }else{
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                            intent.putExtra("ID", items.get(position).get("ID"));
                            context.startActivity(intent);
                        }
                    } else {
                        HomeActivity.adClickCounter = HomeActivity.adClickCounter + 1;
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                        intent.putExtra("ID", items.get(position).get("ID"));
                        context.startActivity(intent);
                    }
                });

                // Uses the same counter rule as the play button, but here the first-run cleanup
                // and the view report run after the player or interstitial has been launched.
                // Starting from 0, taps one to three open the player and leave the counter at 3,
                // and tap four resets it to 0 and shows a loaded interstitial.
                holder1.videoPlayer.thumbImageView.setOnClickListener(view -> {
                    HomeActivity.videoOpenedFromList = true;
                    if (HomeActivity.adClickCounter == 3) {
                        HomeActivity.adClickCounter = 0;
                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                            HomeActivity.interstitialAd.show();
                        }else{
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                            intent.putExtra("ID", items.get(position).get("ID"));
                            context.startActivity(intent);
                        }
                    } else {
                        HomeActivity.adClickCounter = HomeActivity.adClickCounter + 1;
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                        intent.putExtra("ID", items.get(position).get("ID"));
                        context.startActivity(intent);
                    }

                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    reportCount(items.get(position).get("ID"), "view_cnt");
                });

                // The stored "FavouriteID" list is loaded again for each check. A case-insensitive
                // ID match shows the enabled icon, and a missing or empty list shows the disabled
                // one.
                if (PreferenceManager.loadStringList("FavouriteID") != null && PreferenceManager.loadStringList("FavouriteID").size() > 0) {
                    boolean find = false ;
                    for(int j = 0 ; j < PreferenceManager.loadStringList("FavouriteID").size() ; j++){
                        if(PreferenceManager.loadStringList("FavouriteID").get(j).equalsIgnoreCase((items.get(position).get("ID")))){
                            find = true ;
                            // These strings are built and not used.
                            String listText = ">>> List >> " + PreferenceManager.loadStringList("FavouriteID");
                            String listText11 = ">>> List 11 >> " + PreferenceManager.loadStringList("FavouriteID");
                            break;
                        }
                    }
                    if(find){
                        holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_enable);
                    }else {
                        holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_disable);
                    }
                } else {
                    holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_disable);
                }

                // Toggles this row's ID in "FavouriteID". If the ID is found, it is removed from a
                // freshly loaded copy, which is saved, and the loop stops at once, so the shifted
                // indexes are never read. Otherwise the ID is appended. When no list is stored
                // yet, a new one holding just this ID is saved.
                holder1.favoriteButton.setOnClickListener(view -> {

                    if (PreferenceManager.loadStringList("FavouriteID") != null) {
                        boolean contain = false ;
                        for(int j = 0 ; j < PreferenceManager.loadStringList("FavouriteID").size() ; j++){
                            if(PreferenceManager.loadStringList("FavouriteID").get(j).equalsIgnoreCase(items.get(position).get("ID"))){
                                contain = true ;
                                String listText = ">>> List >> " + PreferenceManager.loadStringList("FavouriteID");
                                ArrayList<String> liststring = PreferenceManager.loadStringList("FavouriteID");
                                liststring.remove(j);
                                PreferenceManager.saveStringList(liststring, "FavouriteID");
                                holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_disable);
                                String listText11 = ">>> List 11 >> " + PreferenceManager.loadStringList("FavouriteID");
                                break;
                            }
                        }
                        if(!contain){
                            ArrayList<String> liststring = PreferenceManager.loadStringList("FavouriteID");
                            liststring.add(items.get(position).get("ID"));
                            PreferenceManager.saveStringList(liststring, "FavouriteID");
                            holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_enable);
                        }
                    } else {
                        ArrayList<String> liststring = new ArrayList<>();
                        liststring.add(items.get(position).get("ID"));
                        PreferenceManager.saveStringList(liststring, "FavouriteID");
                        holder1.favoriteButton.setBackgroundResource(R.drawable.favorite_ic_enable);
                    }

                    // The favourites screen is refreshed when it exists, and any exception from
                    // the refresh is only printed.
                    try{
                       if (HomeActivity.favouriteFragment != null) {
                           HomeActivity.favouriteFragment.refresh();
                       }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });

                videoDatabase.loadItems();
                // The first matching database record decides the row. The ID is parsed into a
                // folder number and the row counts as downloaded only if source.mp4 exists there,
                // so a record whose files are gone shows the download button again.
                boolean isDefDownloaded = false;
                if (videoDatabase.loadItems().size() > 0) {
                    for (int m = 0; m < videoDatabase.loadItems().size(); m++) {
                        if (items.get(position).get("ID").equalsIgnoreCase(videoDatabase.loadItems().get(m).id)) {
                            int folderID = 0;
                            try {
                                folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Binding overwrites the shared outputDir field as a side effect.
                            outputDir = StorageUtils.getVideoDir(folderID);
                            boolean gCheck = new File(outputDir, "source.mp4").exists();
                            String checkText = ">>> Check >> " + gCheck;
                            isDefDownloaded = gCheck;
                            break;
                        }
                    }
                }

                // Downloaded rows swap the download button for the after-download one and reveal
                // the favourite button and its label. Other rows hide both, so from this list only
                // downloaded templates can be made favourites.
                if (isDefDownloaded) {
                    holder1.downloadButton.setVisibility(View.GONE);
                    holder1.afterDownloadButton.setVisibility(View.VISIBLE);
                    holder1.favoriteButton.setVisibility(View.VISIBLE);
                    holder1.itemView.findViewById(R.id.favlabel).setVisibility(View.VISIBLE);
                } else {
                    holder1.downloadButton.setVisibility(View.VISIBLE);
                    holder1.afterDownloadButton.setVisibility(View.GONE);
                    holder1.favoriteButton.setVisibility(View.GONE);
                    holder1.itemView.findViewById(R.id.favlabel).setVisibility(View.GONE);
                }


                // A row counts as shared when its ID is in the "ShareID" list and sample.mp4
                // exists in its folder. This list is read through loadStringListFromPrefs, the
                // same reader ShareDownloadTask uses before it writes.
                boolean isFileDownloaded = false;
                if (PreferenceManager.loadStringListFromPrefs("ShareID") != null && PreferenceManager.loadStringListFromPrefs("ShareID").size() > 0) {
                    for (int j = 0; j < PreferenceManager.loadStringListFromPrefs("ShareID").size(); j++) {
                        if (items.get(position).get("ID").equalsIgnoreCase(PreferenceManager.loadStringListFromPrefs("ShareID").get(j))) {
                            int folderID = 0;
                            try {
                                folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            outputDir = StorageUtils.getVideoDir(folderID);
                            boolean gCheck = new File(outputDir, "sample.mp4").exists();
                            isFileDownloaded = gCheck;
                            break;
                        }
                    }
                }

                // A shared row shows the button that sends the saved clip in place of the one that
                // downloads it.
                if (isFileDownloaded) {
                    holder1.shareButton.setVisibility(View.GONE);
                    holder1.afterShareButton.setVisibility(View.VISIBLE);
                } else {
                    holder1.shareButton.setVisibility(View.VISIBLE);
                    holder1.afterShareButton.setVisibility(View.GONE);
                }

                // The first-run zoom is attached only to the row at position 0. Rebinding that
                // position replaces the single zoomAnimation field with a new instance.
                if(PreferenceManager.isFirst()){
                    if(position == 0){
                        zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                        // setFillAfter keeps the zoomed state between cycles.
                        zoomAnimation.setFillAfter(true);
                        try{
                            if(animateItems){
                                holder1.downloadButton.startAnimation(zoomAnimation);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // On each end, the same animation is restarted on the same holder's
                        // download button while animateItems is true. This makes a loop that
                        // first-run clicks break by clearing the flag.
                        Animation.AnimationListener zoomAnimationListener = new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                try{
                                    if(animateItems){
                                        holder1.downloadButton.startAnimation(zoomAnimation);
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        zoomAnimation.setAnimationListener(zoomAnimationListener);
                    }
                } else {
                    // Once the first run is over, the stored animation is dropped.
                    if (zoomAnimation != null) {
                        zoomAnimation = null;
                    }
                }

                // The order matters. Clear the hint, report "template_cnt", swap the button for
                // the progress ring, then set outputDir, templateUrlBase, templatePosition and
                // templateFiles. The TemplateDownloadTask field initialisers copy those values
                // when it is constructed.
                holder1.downloadButton.setOnClickListener(view -> {
                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            holder1.downloadButton.setVisibility(View.GONE);
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    reportCount(items.get(position).get("ID"), "template_cnt");
                    holder1.downloadButton.setVisibility(View.GONE);
                    holder1.downloadProgress.setVisibility(View.VISIBLE);
                    // If the ID does not parse, folder 0 is used.
                    int folderID = 0;
                    try {
                        folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    outputDir = StorageUtils.getVideoDir(folderID);
                    templateUrlBase = context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name");
                    templatePosition = position;
                    // The single entry "/source.dat" is appended both to the URL base and to the
                    // folder path.
                    templateFiles = new String[]{"/source.dat"};

                    // The download counter threshold is 2, while the play buttons use 3 on the
                    // same shared counter. In every branch the download starts, and a loaded
                    // interstitial is shown over it. For example, a counter of 2 becomes 0 and a
                    // counter of 1 becomes 2.
                    if (HomeActivity.adClickCounter == 2) {
                        HomeActivity.adClickCounter = 0;
                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                            HomeActivity.interstitialAd.show();
                            templateTask = new TemplateDownloadTask(holder1);
                            templateTask.execute(templateFiles);
                        } else {
                            templateTask = new TemplateDownloadTask(holder1);
                            templateTask.execute(templateFiles);
                        }
                    } else {
                        HomeActivity.adClickCounter = HomeActivity.adClickCounter + 1;
                        templateTask = new TemplateDownloadTask(holder1);
                        templateTask.execute(templateFiles);
                    }
                });

                // When storage permission is still needed, only the request is made, and the user
                // has to tap again. Otherwise the paths of overlay1.png, overlay2.png and
                // source.mp4 inside the item's folder, where the template archive was unpacked,
                // are stored with the theme and song name in PreferenceManager. Then
                // SelectPhotoitemActivity starts with the item's ID and sample link.
                holder1.afterDownloadButton.setOnClickListener(view -> {
                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    videoDownloader = new PermissionHelper(context);
                    if (videoDownloader.needsStoragePermission()) {
                        videoDownloader.requestStoragePermission();
                    } else {
                        int folderID = 0;
                        try {
                            folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        outputDir = StorageUtils.getVideoDir(folderID);
                        PreferenceManager.setFilePath(outputDir + "/overlay1.png");
                        PreferenceManager.setFilePath1(outputDir + "/overlay2.png");
                        PreferenceManager.setVideoPath(outputDir + "/source.mp4");
                        PreferenceManager.setEffect(items.get(position).get("theme"));
                        PreferenceManager.setSongName(items.get(position).get("songname"));
                        String effectText = ">> Effect >> " + PreferenceManager.getEffect();
                        Intent photoIntent = new Intent(context, SelectPhotoitemActivity.class);
                        photoIntent.putExtra("vidvalue", 1);
                        photoIntent.putExtra("ID", items.get(position).get("ID"));
                        photoIntent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name") + "/sample.mp4");
                        context.startActivity(photoIntent);
                    }
                });

                // Mirrors the download click for the sample clip. It reports "share_cnt", shows
                // the share progress ring, and sets shareDir, shareUrlBase, sharePosition and
                // shareFiles before each new ShareDownloadTask copies them. The task is not kept
                // in a field.
                holder1.shareButton.setOnClickListener(view -> {
                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    reportCount(items.get(position).get("ID"), "share_cnt");
                    holder1.shareButton.setVisibility(View.GONE);
                    holder1.shareProgress.setVisibility(View.VISIBLE);
                    int folderID = 0;
                    try {
                        folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    shareDir = StorageUtils.getVideoDir(folderID);
                    shareUrlBase = context.getResources().getString(R.string.videoLink) + "videos/" + items.get(position).get("name");
                    sharePosition = position;
                    shareFiles = new String[]{"/sample.mp4"};

                    // Same counter rule as the download click. The clip download starts in every
                    // branch, and the interstitial only appears over it when one is loaded.
                    if (HomeActivity.adClickCounter == 2) {
                        HomeActivity.adClickCounter = 0;
                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                            HomeActivity.interstitialAd.show();
                            new ShareDownloadTask(holder1).execute(shareFiles);
                        } else {
                            new ShareDownloadTask(holder1).execute(shareFiles);
                        }
                    } else {
                        HomeActivity.adClickCounter = HomeActivity.adClickCounter + 1;
                        new ShareDownloadTask(holder1).execute(shareFiles);
                    }
                });

                holder1.afterShareButton.setOnClickListener(view -> {
                    if(PreferenceManager.isFirst()){
                        try{
                            holder1.downloadButton.clearAnimation();
                            zoomAnimation = null;
                            animateItems = false;
                            HomeActivity.downloadHintImage.setVisibility(View.GONE);
                            PreferenceManager.setFirst(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    int folderID = 0;
                    try {
                        folderID = numberParser.parse(items.get(position).get("ID")).intValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The folder is derived from the ID again, so sending does not depend on which
                    // row last set shareDir.
                    shareDir = StorageUtils.getVideoDir(folderID);
                    Uri path;
                    // Up to Lollipop a plain file URI is sent. Newer versions get a FileProvider
                    // content URI, whose authority string has to match the provider the app
                    // declares in its manifest.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        path = Uri.fromFile(new File(shareDir + "/sample.mp4"));
                    } else {
                        path = FileProvider.getUriForFile(context, "com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.provider",
                                new File(shareDir + "/sample.mp4"));
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);

                    // The broad type accepts any receiver, and the read grant lets the receiving
                    // app open the content URI.
                    intent.setType("*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, path);

                    context.startActivity(intent);
                });
                break;
            // Ad and loading rows need nothing at bind time.
            case ListType.ITEM_ADS:
                break;
            case ListType.ITEM_LOADING:

                break;
            default:

                break;
        }
    }

    /**
     * Copies one row into a VideoItem2 for the database. The thumb and video paths are relative
     * ("videos/<name>/…"), without the videoLink prefix used for the URLs while binding.
     */
    public final VideoItem2 buildVideoInfo(int position) {
        VideoItem2 videoInfo = new VideoItem2();
        videoInfo.thumbPath = "videos/" + items.get(position).get("name") + "/banner.jpg";
        videoInfo.videoPath = "videos/" + items.get(position).get("name") + "/sample.mp4";
        videoInfo.id = items.get(position).get("ID");
        videoInfo.songName = items.get(position).get("songname");
        videoInfo.downloadCount = items.get(position).get("videodownload");
        videoInfo.viewCount = items.get(position).get("videoview");
        videoInfo.effect = items.get(position).get("theme");
        videoInfo.setFileName(items.get(position).get("name"));
        videoInfo.uploadedBy = items.get(position).get("fname");
        return videoInfo;
    }

    @SuppressLint("StaticFieldLeak")
    public class TemplateDownloadTask extends AsyncTask<String, Void, Void> {

        public VideoViewHolder holder;
        // The folder, link and row this download was started for, kept while others start.
        public final File outputDir = VideoListAdapter.this.outputDir;
        public final String templateUrlBase = VideoListAdapter.this.templateUrlBase;
        public final int templatePosition = VideoListAdapter.this.templatePosition;

        public TemplateDownloadTask(VideoViewHolder holder) {
            this.holder = holder;
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(String... files) {
            try {
                for (String FILE_PATH : files) {
                    // For example, a base ending in "videos/abc" with "/source.dat" gives the
                    // archive URL. The same suffix names the file in outputDir.
                    URL url = new URL(templateUrlBase+FILE_PATH);
                    HttpURLConnection c = (HttpURLConnection)url.openConnection();
                    c.setRequestMethod("GET");
                    c.setDoOutput(false);
                    c.connect();

                    int responseCode = c.getResponseCode();
                    // When the status is not 200, the exception is caught below before any output
                    // file is opened. onPostExecute then relies on unzip to decide the row's
                    // state.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        String fosText = ">>> FOS >>> " +  c.getResponseMessage() + " >> " + c.getResponseCode();
                        throw new IOException(fosText);
                    }
                    int lenghtOfFile = c.getContentLength();
                    FileOutputStream fileOutput = new FileOutputStream(outputDir+FILE_PATH);
                    // The body is read through url.openStream(), a separate stream from connection
                    // c, whose status and length were checked above.
                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        total += bufferLength;
                        // The long product avoids int overflow on large files. For example,
                        // 512,000 bytes read of 1,024,000 gives 51,200,000 / 1,024,000 = 50
                        // percent.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        // Each chunk posts its own progress value to the UI thread, because the
                        // ring may only be touched there.
                        activity.runOnUiThread(() -> {
                            holder.downloadProgress.setProgress(progress);
                            holder.downloadProgress.setSuffixText(" %");
                        });
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    //close the output stream when complete //
                    fileOutput.flush();
                    fileOutput.close();
                    inputStream.close();
                }

            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // The result carries nothing. onPostExecute judges success by whether the archive
            // unpacks.
            return null;
        }

        @Override
        public void onProgressUpdate(Void... progress) {

        }

        @Override
        public void onPostExecute(Void result) {
            boolean GG = unzipFile(outputDir + "/source.dat", trimSuffix(outputDir + "/source.dat"));
            if (GG) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.afterDownloadButton.setVisibility(View.VISIBLE);
                holder.favoriteButton.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.favlabel).setVisibility(View.VISIBLE);
                // The database record is built from the row this download was started for.
                videoDatabase.insertItem(buildVideoInfo(templatePosition));

               // Fragment refreshes are optional, and any exception from them is only printed.
               try{
                   if (HomeActivity.favouriteFragment != null) {
                       HomeActivity.favouriteFragment.refresh();
                   }
                   if(HomeActivity.templateFragment != null){
                       HomeActivity.templateFragment.refresh();
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
            } else {
                // A failed unpack resets the row to its not-downloaded look.
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.afterDownloadButton.setVisibility(View.GONE);
                holder.favoriteButton.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.favlabel).setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ShareDownloadTask extends AsyncTask<String, Void, Void> {

        public VideoViewHolder holder;
        // The folder, link and row this share was started for, kept while others start.
        public final File shareDir = VideoListAdapter.this.shareDir;
        public final String shareUrlBase = VideoListAdapter.this.shareUrlBase;
        public final int sharePosition = VideoListAdapter.this.sharePosition;
        /**
         * Set only by the exceptions caught in doInBackground, and read in onPostExecute, which
         * AsyncTask runs on the UI thread after doInBackground returns.
         */
        public boolean failed;

        public ShareDownloadTask(VideoViewHolder holder) {
            this.holder = holder;
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(String... files) {
            try {
                for (String FILE_PATH : files) {
                    // The same URL and file scheme as the template task, here with "/sample.mp4".
                    URL url = new URL(shareUrlBase + FILE_PATH);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("GET");
                    c.connect();

                    int responseCode = c.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        String fosText = ">>> FOS >>> " + c.getResponseMessage() + " >> " + c.getResponseCode();
                    }
                    int lenghtOfFile = c.getContentLength();
                    FileOutputStream fileOutput = new FileOutputStream(shareDir + FILE_PATH);
                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        total += bufferLength;
                        // Percent is computed the same way as in TemplateDownloadTask.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        activity.runOnUiThread(() -> {
                            holder.shareProgress.setProgress(progress);
                            holder.shareProgress.setSuffixText(" %");
                        });
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    //close the output stream when complete //
                    fileOutput.flush();
                    fileOutput.close();
                    inputStream.close();
                }

            } catch (final MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (final IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // A failed download brings the share button back and records nothing.
            holder.shareProgress.setVisibility(View.GONE);
            if (failed) {
                holder.shareButton.setVisibility(View.VISIBLE);
                return;
            }
            // The ID is appended without checking whether it is already there. The bind check
            // stops at the first match, so a repeat does not change what the row shows.
            holder.afterShareButton.setVisibility(View.VISIBLE);
            if (PreferenceManager.loadStringListFromPrefs("ShareID") != null) {
                ArrayList<String> liststring = PreferenceManager.loadStringListFromPrefs("ShareID");
                liststring.add(items.get(sharePosition).get("ID"));
                PreferenceManager.persistStringList(liststring, "ShareID");
            } else {
                ArrayList<String> liststring = new ArrayList<>();
                liststring.add(items.get(sharePosition).get("ID"));
                PreferenceManager.persistStringList(liststring, "ShareID");
            }

            // Both fragments are refreshed when present, and any exception from them is only
            // printed.
            try{
                if (HomeActivity.favouriteFragment != null) {
                    HomeActivity.favouriteFragment.refresh();
                }
                if(HomeActivity.templateFragment != null){
                    HomeActivity.templateFragment.refresh();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts every entry of zipFile beneath targetDirectory. The target must end with a
     * separator, because entry names are concatenated to it directly. Entries whose target already
     * exists are left as they are. The method returns true after a full pass, and false when any
     * exception is thrown, including when the archive is missing.
     */
    public final boolean unzipFile(String zipFile, String targetDirectory) {
        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[6 * 1024];
                // The trailing separator keeps the prefix test exact. With the target "/d/12/", a
                // path "/d/123/x" does not match, and the entry "../x" resolves to "/d/x" and is
                // skipped.
                String targetPath = new File(targetDirectory).getCanonicalPath() + File.separator;
                while ((ze = zis.getNextEntry()) != null) {
                    String path = targetDirectory + ze.getName();
                    File unzipFile = new File(path);
                    // entries that would land outside the target directory are skipped
                    if (!unzipFile.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }
                    // Existing files are not overwritten, so unpacking again keeps the files
                    // already on disk.
                    if (! unzipFile.exists()) {
                        if (ze.isDirectory()) {
                            if(!unzipFile.exists()) {
                                unzipFile.mkdirs();
                            }
                        } else {
                            // unzip the files
                            FileOutputStream fout = new FileOutputStream(unzipFile);
                            BufferedOutputStream bufferout = new BufferedOutputStream(fout, 6 * 1024);
                            // Reading from zis ends at the end of the current entry, so only that
                            // entry's bytes are copied.
                            while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                                bufferout.write(buffer, 0, count);
                            }
                            bufferout.flush();
                            bufferout.close();
                        }
                    }
                }
                zis.close();
                // This runs only from TemplateDownloadTask.onPostExecute, after doInBackground has
                // returned, so the cancel just marks the finished task; a newer download, saving
                // into another folder, keeps running. If templateTask were null here, the
                // exception would be caught below and the method would return false even though
                // every entry had been extracted.
                if (zipFile.equals(templateTask.outputDir + "/source.dat")) {
                    templateTask.cancel(true);
                }
                // Reaching this line means every entry was visited without an exception.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the last ten characters. Callers pass paths ending in "source.dat", so
     * "/d/12/source.dat" becomes "/d/12/" with its trailing separator, which unzipFile needs. Null
     * or empty input is returned unchanged.
     */
    public final String trimSuffix(String src) {
        if(src!=null&&!src.isEmpty()) {
            int lengthOfSuffix = 10; // length of "source.dat"
            return src.substring(0, src.length() - lengthOfSuffix);
        }else{
            return src;
        }
    }

    /**
     * View-type constants for getItemViewType and onCreateViewHolder. The private constructor
     * stops instances from being made. ITEM_VIDEO is 0, and it is also the default branch.
     */
    public static class ListType {
        private ListType() {
        }

        public static final int ITEM_LOADING = 1;
        public static final int ITEM_ADS = 2;
        public static final int ITEM_VIDEO = 0;
    }

    /**
     * Sends one counter event for a video ID. The status labels used here are "view_cnt",
     * "template_cnt" and "share_cnt". A Retrofit service is created on each call, and the request
     * is queued asynchronously. The callbacks only read the server's message, and nothing in the
     * list depends on the result.
     */
    public final void reportCount(String videoId, String status) {
        APIService retrofitInterface = ApiClient.getRetrofit().create(APIService.class);
        // The timestamp is milliseconds times 1000, so 1,500 ms is sent as "1500000".
        Call<VideoListResponse> viewCount = retrofitInterface.countvideo("YOUR_API_KEY", videoId, String.valueOf(System.currentTimeMillis()*1000L), status);
        viewCount.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, final Response<VideoListResponse> response) {
                // A 400 response carries its message in the error body, which is parsed with a
                // Gson adapter into VideoListResponse. With no error body, an empty instance is
                // kept.
                if (response.code() == 400) {
                    Gson gson = new Gson();
                    TypeAdapter<VideoListResponse> parser = gson.getAdapter(VideoListResponse.class);
                    try {
                        VideoListResponse errorResponse = new VideoListResponse();
                        errorResponse = (response.errorBody() != null) ? parser.fromJson(response.errorBody().string()) : errorResponse;
                        String responseText = ">> Response View >> " + errorResponse.getMessage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    String responseText = ">> Response View >> " +  response.body().getMessage();
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // On failure the call is cancelled and its message is only put into a local
                // string.
                call.cancel();
                String failureText = ">> Response View Failure>> " + t.getMessage();
            }
        });
    }

    /**
     * Each holder requests one native ad in its constructor. Ad rows are not rebound, so a
     * recycled holder keeps whatever it loaded. The inflater comes from casting context to
     * Activity, so the adapter's context must be an Activity.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdLoader.Builder builder;
        public UnifiedNativeAdView adView;
        public FrameLayout frameLayout;
        public UnifiedNativeAd nativeAd;
        @SuppressLint("InflateParams")
        public AdViewHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.listframe);
            builder = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID");
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd1) {
                    // An earlier ad held by this holder is destroyed before the new one replaces
                    // it.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = nativeAd1;
                    // Inflated without a parent, filled by populateAdView, then added into the
                    // frame.
                    adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.ads_unilists, null);
                    populateAdView(nativeAd1, adView);
                    frameLayout.addView(adView);
                }
            });
            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load hides the frame, and a later successful load shows it again.
                    frameLayout.setVisibility(View.GONE);
                    String failText = "Failed to load native ad:" + errorCode;
                }

                @Override
                public void onAdLoaded() {
                    frameLayout.setVisibility(View.VISIBLE);
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }


    public interface ItemListener {

    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView songName;
        public TextView totalViews;
        public TextView totalShares;
        public TextView totalDownloads;
        public TextView dateText;
        public TextView uploaderText;
        public ImageView afterDownloadButton;
        public ImageView downloadButton;
        public DonutProgress downloadProgress;
        public ImageView commentButton;
        public JZVideoPlayerStandard videoPlayer;
        public ImageView afterShareButton;
        public ImageView shareButton;
        public ImageView favoriteButton;

        public DonutProgress shareProgress;


        public VideoViewHolder(View itemView) {
            super(itemView);

            songName = (TextView) itemView.findViewById(R.id.songname);
            totalViews = (TextView) itemView.findViewById(R.id.totalview);
            totalShares = (TextView) itemView.findViewById(R.id.totalshare);
            totalDownloads = (TextView) itemView.findViewById(R.id.totaldownload);
            dateText = (TextView) itemView.findViewById(R.id.date);
            uploaderText = (TextView) itemView.findViewById(R.id.uploadby);
            videoPlayer = (JZVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
            commentButton = (ImageView) itemView.findViewById(R.id.comment);
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            downloadButton = (ImageView) itemView.findViewById(R.id.download);
            afterDownloadButton = (ImageView) itemView.findViewById(R.id.afterdownload);
            favoriteButton = (ImageView) itemView.findViewById(R.id.favfirst);

            shareProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress_share);
            shareButton = (ImageView) itemView.findViewById(R.id.share);
            afterShareButton = (ImageView) itemView.findViewById(R.id.aftershare);
        }
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LottieAnimationView loadingAnimation;

        public LoadMoreHolder(View itemView) {
            super(itemView);

            loadingAnimation = (LottieAnimationView) itemView.findViewById(R.id.loadmore_progress);
            loadingAnimation.playAnimation();
        }
    }

    /**
     * Inflates a video row and plays the wave animation on it at 200 ms. This happens only when a
     * holder is created, not when it is rebound.
     */
    public final RecyclerView.ViewHolder createVideoHolder(ViewGroup parent, LayoutInflater inflater) {
        View videoItemView = inflater.inflate(R.layout.videolist_item, parent, false);
        RecyclerView.ViewHolder holder = new VideoViewHolder(videoItemView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wave);
        animation.setDuration(200);
        videoItemView.startAnimation(animation);
        return holder;
    }

    /**
     * Registers each asset view with the ad view, then fills each optional asset or hides it when
     * the ad has none. Missing assets become INVISIBLE and keep their space, except the icon,
     * which becomes GONE. The headline is set without a null check.
     */
    public final void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been registered and filled, so the ad is attached to
        // the finished layout.
        adView.setNativeAd(unifiedNativeAd);

        VideoController vc = unifiedNativeAd.getVideoController();

        // Video lifecycle callbacks are attached only when the ad carries video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // nothing to do when the video ends
                }
            });
        }
    }
}
