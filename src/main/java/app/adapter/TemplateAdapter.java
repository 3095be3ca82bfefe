/*
 * Fills a ListView with video templates: each row previews a video from the server base URL in
 * R.string.videoLink, shows the template's name and counts, and offers three actions. The create
 * button stores the template's folder paths and effect or colour data in PreferenceManager, then
 * opens SelectPhotoitemActivity. The share button downloads the sample video into the template's
 * storage folder through DownloadTask, and the after-share button sends that downloaded file to
 * another app. The stored "ShareID" list records which templates have been downloaded and decides
 * whether a row shows the share or the after-share button. Per-position view arrays let the
 * background download reach the row that started it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayerStandard;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;

import app.data.VideoItem2;
import app.storage.StorageUtils;
import app.videolist.FavouriteFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class TemplateAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<VideoItem2> items;
    public Activity activity;
    /**
     * Each array is sized to the item count at construction and indexed by list position; getView
     * stores the newest views for a row there, and DownloadTask uses them to update that row.
     */
    public DonutProgress[] progressBars;
    public ImageView[] createButtons;
    public ImageView[] shareButtons;
    public ImageView[] afterShareButtons;
    public ImageView[] favButtons;
    /**
     * When true, rows show a favourite button that removes the template from the list and from the
     * stored "FavouriteID" list.
     */
    public boolean showFavourites;
    public int selectedPosition;
    public File sampleFolder;
    public String[] sampleFileNames;
    public String baseUrl;
    public DownloadTask downloadTask;
    public File templateFolder;
    /**
     * 1 for templates with an effect, 0 for colour templates; sent to SelectPhotoitemActivity as
     * "vidvalue".
     */
    public int videoType=0;

    public TemplateAdapter(final Context context, ArrayList<VideoItem2> items,Activity activity,boolean showFavourites) {
        this.context=context;
        this.items = items;
        this.activity = activity;
        this.showFavourites=showFavourites;
        createButtons = new ImageView[this.items.size()];
        progressBars = new DonutProgress[this.items.size()];
        shareButtons = new ImageView[this.items.size()];
        afterShareButtons = new ImageView[this.items.size()];
        favButtons = new ImageView[this.items.size()];
        Glide.with(context);

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the array entries
        // for this position always refer to the view just returned.
        convertView = LayoutInflater.from(context).inflate(R.layout.templateitem,parent,false);
        JZVideoPlayerStandard videoPlayer = ((JZVideoPlayerStandard)convertView.findViewById(R.id.videoplayer));
        TextView sName=((TextView)convertView.findViewById(R.id.sname));
        TextView viewCount=((TextView)convertView.findViewById(R.id.viewcount));
        TextView downloadCount=((TextView)convertView.findViewById(R.id.downloadcount));
        TextView templateUpload=((TextView)convertView.findViewById(R.id.templateupload));
        createButtons[position] = (ImageView) convertView.findViewById(R.id.deletetemplate);
        shareButtons[position] = (ImageView) convertView.findViewById(R.id.applynow);
        progressBars[position] = (DonutProgress) convertView.findViewById(R.id.donut_progress_share);
        afterShareButtons[position]=(ImageView)convertView.findViewById(R.id.aftershare);
        favButtons[position]=(ImageView)convertView.findViewById(R.id.favfirst);

        if(showFavourites){

            favButtons[position].setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.favlabel).setVisibility(View.VISIBLE);
            // Removes by index from both the stored favourites and items, which requires the two
            // lists to be in the same order; when the last one goes, the fragment's empty view
            // replaces its list.
            favButtons[position].setOnClickListener(v -> {
                ArrayList<String> favList=PreferenceManager.loadStringList("FavouriteID");

                favList.remove(position);
                PreferenceManager.saveStringList(favList,"FavouriteID");
                favButtons[position].setBackgroundResource(R.drawable.favorite_ic_disable);
                items.remove(position);
                notifyDataSetChanged();

                if(items.size() ==0){
                    FavouriteFragment.emptyView.setVisibility(View.VISIBLE);
                    FavouriteFragment.listView.setVisibility(View.GONE);
                }
            });
        }

        // The thumbnail and the video are both relative paths joined to the same base URL string
        // resource.
        String thumbLink = context.getResources().getString(R.string.videoLink) + items.get(position).thumbPath;
        videoPlayer.setUp(context.getResources().getString(R.string.videoLink) + items.get(position).videoPath, JZVideoPlayer.SCREEN_WINDOW_LIST, new Object[]{""});

        try {
            // Glide is not started for an activity that is finishing, and any failure while
            // loading the thumbnail is logged rather than thrown.
            if (!activity.isFinishing()) {
                Glide.with(context.getApplicationContext()).load(thumbLink).into(videoPlayer.thumbImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping either the play button or the thumbnail opens the same video full screen.
        videoPlayer.startButton.setOnClickListener(v-> JZVideoPlayer.startFullscreen(context, JZVideoPlayerStandard.class, context.getResources().getString(R.string.videoLink) +items.get(position).videoPath, ""));
        videoPlayer.thumbImageView.setOnClickListener(v-> JZVideoPlayer.startFullscreen(context, JZVideoPlayerStandard.class, context.getResources().getString(R.string.videoLink) +items.get(position).videoPath, ""));
        sName.setText(items.get(position).name.toUpperCase());
        viewCount.setText(items.get(position).viewCount);
        downloadCount.setText(items.get(position).downloadCount);
        templateUpload.setText("- By  "+items.get(position).uploadedBy);

        NumberFormat numberFormat = NumberFormat.getInstance();


        // With no stored share list, or an empty one, the share button shows. Otherwise the row
        // switches to after-share only if its id matches an entry, ignoring case; without a match
        // the layout's default visibility stays.
        if(PreferenceManager.loadStringListFromPrefs("ShareID")==null || PreferenceManager.loadStringListFromPrefs("ShareID").size()<=0) {

            shareButtons[position].setVisibility(View.VISIBLE);
            afterShareButtons[position].setVisibility(View.GONE);

        }else {

            for (int i=0;i< PreferenceManager.loadStringListFromPrefs("ShareID").size();i++){
                if (items.get(position).id.equalsIgnoreCase(PreferenceManager.loadStringListFromPrefs("ShareID").get(i))){

                    shareButtons[position].setVisibility(View.GONE);
                    afterShareButtons[position].setVisibility(View.VISIBLE);

                }
            }
        }
        createButtons[position].setOnClickListener(v -> {
            int id = 0;
            try {
                // NumberFormat reads the id as a number, so "12" gives folder 12; if parsing
                // fails, id stays 0 and folder 0 is used.
                id = numberFormat.parse(items.get(position).id).intValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            templateFolder = StorageUtils.getVideoDir(id);

            // A template with an effect stores two overlay image paths, its effect and its name as
            // the song name; one without stores its templateData as the colour.
            if(items.get(position).effect!=null){

                PreferenceManager.setFilePath(templateFolder + "/overlay1.png");
                PreferenceManager.setFilePath1(templateFolder + "/overlay2.png");
                PreferenceManager.setEffect(items.get(position).effect);
                PreferenceManager.setSongName(items.get(position).name);
                videoType=1;

            }
            else {
                PreferenceManager.setColor(items.get(position).templateData);
                videoType=0;
            }

            // Both kinds use source.mp4 from the same folder as the video to build on.
            PreferenceManager.setVideoPath(templateFolder + "/source.mp4");

            Intent intent = new Intent(context, SelectPhotoitemActivity.class);
            intent.putExtra("vidvalue", videoType);
            intent.putExtra("ID", items.get(position).id);
            intent.putExtra("samplevideolink", context.getResources().getString(R.string.videoLink) + items.get(position).videoPath);
            context.startActivity(intent);
        });

        shareButtons[position].setOnClickListener(v->{

            // The share button is hidden while the progress ring shows, so the download cannot be
            // started a second time from this row.
            shareButtons[position].setVisibility(View.INVISIBLE);
            progressBars[position].setVisibility(View.VISIBLE);
            int id = 0;
            try {
                id = numberFormat.parse(items.get(position).id).intValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sampleFolder = StorageUtils.getVideoDir(id);
            baseUrl = context.getResources().getString(R.string.videoLink) + items.get(position).sampleDir;
            // selectedPosition, sampleFolder and baseUrl point at this row; DownloadTask keeps
            // its own copies when it is created, so a later apply does not move this download.
            selectedPosition=position;
            // The leading slash makes the file land at sampleFolder/sample.mp4, the path the
            // after-share button sends.
            sampleFileNames = new String[]{"/sample.mp4"};
            downloadTask = new DownloadTask();
            downloadTask.execute(sampleFileNames);
        });

        afterShareButtons[position].setOnClickListener(v -> {

            int id = 0;
            try {
                id = numberFormat.parse(items.get(position).id).intValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sampleFolder = StorageUtils.getVideoDir(id);
            Uri uri;
            // On API 21 and lower a file Uri is used; newer versions need a content Uri from the
            // FileProvider with this authority, and the read grant flag lets the receiving app
            // open it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                uri = Uri.fromFile(new File(sampleFolder + "/sample.mp4"));
            }
            else {
                uri = FileProvider.getUriForFile(context, "com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.provider",
                        new File(sampleFolder + "/sample.mp4"));
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // If no app accepts the send intent, the exception is logged and nothing else happens.
            try {
                context.startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return convertView;
    }

    @SuppressLint({"StaticFieldLeak", "NewApi"})
    public class DownloadTask extends AsyncTask<String, Integer, Void> {

        public final int selectedPosition = TemplateAdapter.this.selectedPosition;
        public final File sampleFolder = TemplateAdapter.this.sampleFolder;
        public final String baseUrl = TemplateAdapter.this.baseUrl;
        // Set when a URL or I/O error stops the download; onPostExecute then restores the share
        // button instead of recording the share.
        public boolean failed;

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(String... filenames) {
            try {
                for (String filename : filenames) {
                    URL fileUrl = new URL(baseUrl + filename);
                    HttpURLConnection urlConnection = (HttpURLConnection) fileUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    int lengthOfFile = urlConnection.getContentLength();
                    // The file name is appended to both the URL and the folder, so the local path
                    // mirrors the remote name.
                    String PATH = sampleFolder + filename;

                    FileOutputStream output = new FileOutputStream(PATH);
                    InputStream input = new BufferedInputStream(fileUrl.openStream(), 8192);
                    byte[] buffer = new byte[1024];
                    int count;
                    long total = 0;
                    while ((count = input.read(buffer)) != -1) {
                        total +=count;
                        // Percent of bytes received so far: with a length of 2,000,000 and 500,000
                        // bytes read, it is 25.
                        int percent = (int) (total * 100 / lengthOfFile);
                        // Views may only be changed on the main thread, so each progress update is
                        // posted there.
                        activity.runOnUiThread(() -> {
                            progressBars[selectedPosition].setProgress(percent);
                            progressBars[selectedPosition].setSuffixText(" %");
                            Log.e(">> ", " >>> Pathh Share 22 >>> " + percent);
                        });
                        output.write(buffer,0,count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            }catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // Runs on the main thread; the progress ring is hidden whether or not the download
            // worked.
            progressBars[selectedPosition].setVisibility(View.GONE);
            if (failed) {
                shareButtons[selectedPosition].setVisibility(View.VISIBLE);
                return;
            }
            afterShareButtons[selectedPosition].setVisibility(View.VISIBLE);

            // A missing list is created with just this id, while an existing one is loaded and
            // extended; either way nothing is saved unless selectedPosition still lies inside
            // items.
            if(PreferenceManager.loadStringListFromPrefs("ShareID")==null) {
                ArrayList<String> shareIDs = new ArrayList<>();

                if(items!=null && items.size()>0) {
                    if(selectedPosition < items.size()){
                        shareIDs.add(items.get(selectedPosition).id);
                        PreferenceManager.persistStringList(shareIDs,"ShareID");
                    }
                }
            }
            else {
                if(items!=null && items.size()>0) {
                    if(selectedPosition < items.size()){
                        ArrayList<String> shareIDs = PreferenceManager.loadStringListFromPrefs("ShareID");
                        shareIDs.add(items.get(selectedPosition).id);
                        PreferenceManager.persistStringList(shareIDs,"ShareID");
                    }
                }
            }
            // Redrawing every row makes getView read the updated "ShareID" list, so this row now
            // shows its after-share button.
            activity.runOnUiThread(() -> notifyDataSetChanged());
        }
    }
}
