/*
 * Handles the reply to posting a comment from VideoPlayActivity. It closes the activity's
 * commentProgressDialog on both response and failure. For a 400 reply it shows the server's
 * message as a toast, and on a success of "true" it calls the activity's loadComments with 0. A
 * failure only dismisses the dialog and cancels the call, with nothing shown to the user.
 */
package app.ui.callback;

import android.widget.Toast;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;

import app.data.VideoListResponse;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPostCallback implements Callback<VideoListResponse> {
    public final VideoPlayActivity activity;

    public CommentPostCallback(VideoPlayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        // Checking both null and isShowing means dismiss runs only when a dialog is actually up.
        if (this.activity.commentProgressDialog != null && this.activity.commentProgressDialog.isShowing()) {
            this.activity.commentProgressDialog.dismiss();
        }
        if (response.code() == 400) {
            TypeAdapter<VideoListResponse> adapter = new Gson().getAdapter(VideoListResponse.class);
            try {
                VideoListResponse emptyResponse = new VideoListResponse();
                // The toast text comes from the parsed error body, or from an empty
                // VideoListResponse when there is none; prefixing "" turns a null message into the
                // text "null".
                Toast.makeText(this.activity.getApplicationContext(), "" + (response.errorBody() != null ? adapter.fromJson(response.errorBody().string()) : emptyResponse).getMessage(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (response.body() != null) {
                if (response.body().getSuccess().equals("true")) {
                    this.activity.loadComments(0);
                }
            } else {
                // This branch runs only when the body is null, so the toast shows the text "null".
                Toast.makeText(this.activity.getApplicationContext(), new StringBuilder().append("").append(response.body()).toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable th) {
        if (this.activity.commentProgressDialog != null && this.activity.commentProgressDialog.isShowing()) {
            this.activity.commentProgressDialog.dismiss();
        }
        String s = ">>> Response Group Message  OnFailure >> " + th.toString();
        call.cancel();
    }
}
