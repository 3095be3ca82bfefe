/*
 * Single-record envelope decoded by Gson: one VideoItem under data plus success and message
 * strings, each null when its key is absent.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse {

    @SerializedName("data")
    public VideoItem data;

    public VideoItem getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public String success;
}
