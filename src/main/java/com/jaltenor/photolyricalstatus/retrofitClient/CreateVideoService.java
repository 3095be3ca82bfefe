/*
 * Runs ffmpeg as a child process on the IntentService worker thread to build an mp4 in
 * StorageUtils.storyDir. With the "mainvid" extra set to 1, it joins the frame paths held in
 * preferences.recentNames through a concat list file and lays a chroma-keyed video over them.
 * Otherwise it keys that video over a single picture. While ffmpeg runs, its stderr is read line
 * by line, and parseProgress turns each time= field into a percent of StorageUtils.itemCount
 * seconds, posted to the preferences listener on the main thread. lastProgress is shared by both
 * methods and decides whether the finished file's path is handed on.
 */
package com.jaltenor.photolyricalstatus.retrofitClient;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ImageSelectionActivity;

import app.storage.StorageUtils;
import app.storage.RenderProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {
    /**
     * Read once, when the service object is built, so a later change to
     * ImageSelectionActivity.selectedImagePath is not seen by this instance.
     */
    public  String imagePath = ImageSelectionActivity.selectedImagePath;
    public Process ffmpegProcess = null;
    public String outputPath;
    // Matches the "time=hh:mm:ss.xx" progress field that ffmpeg writes to stderr
    public String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Holds the percent from the last line that parseProgress matched. onHandleIntent compares it
     * with 100 to tell a complete render.
     */
    public int lastProgress = 0;
    public int mainVideo = 0;
    public PreferenceManager preferences;
    public String tempListPath;

    public CreateVideoService() {
        super(CreateVideoService.class.getName());
    }

    /**
     * A null process counts as finished. exitValue throws IllegalThreadStateException while the
     * child is still running, so catching it is how "still running" is detected.
     */
    public static boolean isProcessFinished(Process process) {
        if (process == null)
            return true;
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kills ffmpeg if the service is torn down mid-render, so the child does not outlive it.
        if (ffmpegProcess != null)
            ffmpegProcess.destroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onHandleIntent(Intent intent) {

        // Any value other than 1, including a missing extra, takes the single-picture branch.
        mainVideo = intent.getIntExtra("mainvid", 0);
        preferences = PreferenceManager.instance;
        if (mainVideo == 1) {
            if (!StorageUtils.storyDir.exists()) {
                StorageUtils.storyDir.mkdir();
            }
            outputPath = new File(StorageUtils.storyDir, buildOutputFileName()).getAbsolutePath();
            File temp = new File(StorageUtils.tempDir, "video.txt");
            // The loop below appends to this file, so it is deleted first; otherwise paths from an
            // earlier run would stay in the list.
            temp.delete();
            for (int i = 0; i < preferences.recentNames.size(); i++) {
                // Writes a line in concat-demuxer form. A path repeated in recentNames gives
                // repeated lines, and each repeat adds another frame of that picture.
                String str = String.format("file '%s'", preferences.recentNames.get(i));
                if (!StorageUtils.tempDir.exists()) {
                    StorageUtils.tempDir.mkdirs();
                }
                File listFile = new File(StorageUtils.tempDir, "video.txt");
                if (!listFile.exists()) {
                    try
                    {
                        listFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Opened in append mode and closed on every pass, so each path lands on its
                    // own line after the earlier ones.
                    FileWriter fw = new FileWriter(listFile, true);
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.append(str);
                    bw.newLine();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tempListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/My_Story_Lyrical.ly/.temp/video.txt";
            // The -r 6 before the first -i makes ffmpeg read the list at 6 frames per second;
            // String.valueOf of the float gives "6.0". The -safe 0 option allows absolute paths in
            // the list. colorkey makes near-black pixels of the video (input 1) transparent before
            // overlay lays it over the frames. -t cuts the output at itemCount seconds, and "1:a?"
            // keeps the video's audio only if it has a track.
            String[] command = {
                    StorageUtils.getFfmpegPath(this),
                    "-r",
                    String.valueOf(((float) 6 / 1)),
                    "-f",
                    "concat",
                    "-safe",
                    "0",
                    "-i",
                    tempListPath,
                    "-i",
                    PreferenceManager.getVideoPath(),
                    "-filter_complex",
                    "[1:v]colorkey=0x000000:0.5:0.5[colorOverlay];[0:v][colorOverlay]overlay[output]",
                    "-strict",
                    "experimental",
                    "-r",
                    String.valueOf(((float) 6 / 1)),
                    "-t",
                    String.valueOf( StorageUtils.itemCount),
                    "-map",
                    "[output]",
                    "-map",
                    "1:a?",
                    "-c:v",
                    "libx264",
                    "-preset",
                    "superfast",
                    "-pix_fmt",
                    "yuv420p",
                    outputPath
            };
            // Cleared first so that, if exec throws, the finally block finds null and does not
            // destroy a process from an earlier intent.
            ffmpegProcess = null;
            try {
                ffmpegProcess = Runtime.getRuntime().exec(command);
                // ffmpeg writes its progress to stderr, and that pipe has to be drained while it
                // runs. The inner loop reads to end of stream, and the outer loop then checks
                // again whether the process has exited.
                while (!isProcessFinished(ffmpegProcess)) {
                    String str;
                    BufferedReader processErrReader = new BufferedReader(new InputStreamReader(ffmpegProcess.getErrorStream()));
                    while ((str = processErrReader.readLine()) != null) {
                        parseProgress(str);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (ffmpegProcess != null) {
                    // Runs after both success and IOException, so no ffmpeg child is left once
                    // this branch ends.
                    ffmpegProcess.destroy();
                }
            }
            // The listener gets 100 on the main thread once ffmpeg has ended, whatever its exit
            // status, and the finished file's path if ffmpeg reported the whole length.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                RenderProgressListener listener = preferences.getListener();
                if (listener != null) {
                    listener.onVideoProgress(100);
                    // This is true only if the last time= line covered all itemCount seconds; for
                    // example, 6 seconds of 6 gives 600 / 6 = 100. Only in that case does this
                    // branch show the toast and call stopSelf.
                    if (lastProgress >= 100) {
                        listener.onVideoSaved(outputPath);
                        Toast.makeText(getApplicationContext(), "Successful process", Toast.LENGTH_LONG).show();
                        stopSelf();
                    }
                }
            });

        } else {
            if (!StorageUtils.storyDir.exists()) {
                StorageUtils.storyDir.mkdir();
            }
              outputPath = new File(StorageUtils.storyDir, buildOutputFileName()).getAbsolutePath();
                // Both inputs are scaled to 720x1280 with a 9:16 display aspect. colorkey removes
                // pixels close to the hex colour from PreferenceManager.getColor() (similarity
                // 0.3, blend 0.2) from the video, so the picture shows through where the video is
                // laid over it. "1:a?" again keeps the video's audio only if one exists.
                String[] command = {
                        StorageUtils.getFfmpegPath(this),
                        "-i",
                        imagePath,
                        "-i",
                        PreferenceManager.getVideoPath(),
                        "-filter_complex",
                        "[1:v]scale=720x1280,setdar=9:16,colorkey=0x" + PreferenceManager.getColor() + ":0.3:0.2[ckout];[0:v]scale=720x1280,setdar=9:16[bg];[bg][ckout]overlay[o]",
                        "-map",
                        "[o]",
                        "-map",
                        "1:a?",
                        "-c:v",
                        "libx264",
                        "-preset",
                        "ultrafast",
                        outputPath
                };
                ffmpegProcess = null;
                try {
                    ffmpegProcess = Runtime.getRuntime().exec(command);
                    while (!isProcessFinished(ffmpegProcess)) {
                        String str;
                        BufferedReader processErrReader = new BufferedReader(new InputStreamReader(ffmpegProcess.getErrorStream()));
                        // In this branch, the first stderr line of each pass is read and discarded
                        // before the parsing loop begins.
                        processErrReader.readLine();
                        while ((str = processErrReader.readLine()) != null) {
                            parseProgress(str);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (ffmpegProcess != null) {
                        ffmpegProcess.destroy();
                    }
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    RenderProgressListener listener = preferences.getListener();
                    if (listener != null) {
                        listener.onVideoProgress(100);
                        // In this branch the toast appears whenever a listener exists. stopSelf,
                        // below, runs without waiting for this posted task.
                        if (lastProgress >= 100) {
                            listener.onVideoSaved(outputPath);
                        }
                        Toast.makeText(getApplicationContext(), "Successful process", Toast.LENGTH_LONG).show();

                    }
                });
                stopSelf();
        }

    }

    /**
     * Lines without time= return lastProgress unchanged. For a matching line, each hh:mm:ss.xx
     * match becomes hh*3600 + mm*60 + ss.xx seconds as a percent of itemCount; for example,
     * time=00:00:03.00 with itemCount 6 gives 300 / 6 = 50. Each match posts its own value, and
     * the last one is stored and returned.
     */
    public final int parseProgress(String line) {
        Matcher mMatcher = Pattern.compile(timePattern).matcher(line);
        // A line that holds time= but does not fit the pattern leaves progress at 0, and so sets
        // lastProgress back to 0.
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            int progress = 0;
            while (mMatcher.find()) {
                String timeText = mMatcher.group();
                String timeFormat = timeText.substring(timeText.lastIndexOf('=') + 1);
                String[] times = timeFormat.split(":");
                float second = Float.valueOf(times[0]) * 60 * 60 + Float.valueOf(times[1]) * 60 + Float.valueOf(times[2]);

                progress = (int) (second * 100f / StorageUtils.itemCount);
                // Copied into a final local so each posted task reports the value of its own
                // match.
                final float finalProgress = progress;

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    RenderProgressListener listener = preferences.getListener();
                    if (listener != null) {
                        // ffmpeg may still be writing the file at 100; onHandleIntent hands on
                        // the path once it has ended.
                        listener.onVideoProgress((int) finalProgress);
                    }
                });
            }
            lastProgress = progress;
            return progress;
        }
        return lastProgress;
    }

    public final String buildOutputFileName() {
        // The English locale keeps month abbreviations the same on every device. The stamp goes
        // down to the second, so runs more than a second apart get different names. An empty
        // songname makes the name start with "_".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        return PreferenceManager.prefs.getString("songname", "") + "_" + sdf.format(new Date()) + ".mp4";
    }
}
