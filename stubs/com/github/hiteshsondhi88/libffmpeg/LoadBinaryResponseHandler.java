// Stand-in for FFmpegAndroid's LoadBinaryResponseHandler: the result of FFmpeg.loadBinary.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
