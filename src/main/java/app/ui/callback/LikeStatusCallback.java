/*
 * Handles the reply that tells VideoPlayActivity whether the current video is liked, and sets
 * likeIconShown and the like button's background from the success field. A 400 reply is only read
 * into a local message and changes nothing on screen. A failure cancels the call and also leaves
 * the button as it was, and a null body on any other reply is ignored.
 */
package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;

import app.data.VideoListResponse;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeStatusCallback implements Callback<VideoListResponse> {
    public final VideoPlayActivity activity;

    public LikeStatusCallback(VideoPlayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        if (response.code() == 400) {
            TypeAdapter<VideoListResponse> adapter = new Gson().getAdapter(VideoListResponse.class);
            try {
                VideoListResponse videoListResponse = new VideoListResponse();
                if (response.errorBody() != null) {
                    // Without an error body, the empty response above is kept, so getMessage has
                    // an object to be called on.
                    videoListResponse = adapter.fromJson(response.errorBody().string());
                }
                String s = ">> Response View like available >> " + videoListResponse.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (response.body() != null) {
            // A success of "false" shows like_ic. Any other value, including "true", shows
            // unlike_ic. The next tap flips from what is shown.
            this.activity.likeIconShown = response.body().getSuccess().equals("false");
            // The same comparison as the flag above picks the drawable, so likeIconShown and the
            // icon on screen agree after each reply.
            if (response.body().getSuccess().equals("false")) {
                this.activity.likeButton.setBackgroundResource(R.drawable.like_ic);
            } else {
                this.activity.likeButton.setBackgroundResource(R.drawable.unlike_ic);
            }
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable th) {
        call.cancel();
        String s = ">> Response View Failure for like>> " + th.getMessage();
    }
}
