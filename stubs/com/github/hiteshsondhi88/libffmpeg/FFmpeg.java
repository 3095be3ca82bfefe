// Stand-in for FFmpegAndroid's FFmpeg (the served jar carries only Android device binaries):
// loadBinary installs this machine's ffmpeg at getFilesDir()/ffmpeg, the path the app runs.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FFmpeg {
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FFmpeg getInstance(Context context) {
        // New instance per call; FFmpegAndroid keeps one shared instance.
        return new FFmpeg(context);
    }

    /**
     * Synchronous and never throws; FFmpegAndroid loads in the background and throws on
     * unsupported devices.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File target = new File(context.getFilesDir(), "ffmpeg");
        String[] path = System.getenv().getOrDefault("PATH", "/usr/bin").split(File.pathSeparator);
        for (int i = 0; i < path.length && !target.canExecute(); i++) {
            File binary = new File(path[i], "ffmpeg");
            if (binary.canExecute()) {
                try {
                    target.getParentFile().mkdirs();
                    Files.deleteIfExists(target.toPath());
                    Files.createSymbolicLink(target.toPath(), binary.toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (target.canExecute()) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }
}
