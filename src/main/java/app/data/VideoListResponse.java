/*
 * Gson decodes this envelope from a JSON object. It carries success and message strings, record
 * totals, an array of VideoItem under data, and the ad IDs nested under fb_ads as an AdIds object.
 * If data is absent, the array and getData stay null; an empty JSON array gives a zero-length
 * array.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class VideoListResponse {

    @SerializedName("success")
    public String success;

    public String getAppUrl() {
        return appUrl;
    }

    @SerializedName("app_url")
    public String appUrl;

    @SerializedName("iTotalRecords")
    public String totalRecords;

    @SerializedName("message")
    public String message;

    @SerializedName("total_data")
    public String totalData;

    @SerializedName("data")
    public VideoItem[] data;

    @SerializedName("video_like")
    public String videoLike;

    public VideoItem[] getData() {
        return data;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    public String getTotalData() {
        return totalData;
    }

    public String getVideoLike() {
        return videoLike;
    }

    @SerializedName("fb_ads")
    public AdIds fbAds;
}
