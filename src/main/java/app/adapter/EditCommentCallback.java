/*
 * Handles the reply to a comment edit for CommentAdapter. A 400 reply's JSON error body is parsed
 * with Gson into the same response type and its message is shown. A successful reply whose success
 * field is "true" has the host's callback reload the comments. No rows of the adapter are changed
 * here.
 */
package app.adapter;

import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.TypeAdapter;
import app.data.VideoListResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for CommentAdapter's edit request. The edit dialog is dismissed on every outcome,
 * success or failure.
 */
public class EditCommentCallback implements Callback<VideoListResponse> {
    /**
     * Adapter whose edit dialog and callback the reply uses.
     */
    public final CommentAdapter host;

    public EditCommentCallback(CommentAdapter host) {
        this.host = host;
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        host.editProgressDialog.dismiss();
        call.cancel();
    }

    @Override
    public void onResponse(retrofit2.Call<VideoListResponse> call, Response<VideoListResponse> response) {
        VideoListResponse mError;
        // Unlike the delete callback, no isShowing check is made before dismissing.
        host.editProgressDialog.dismiss();

        // The 400 error body is parsed and its message shown. "" + keeps a missing message from
        // failing and shows the text "null" instead.
        if (response.code() == 400) {

            TypeAdapter<VideoListResponse> errorAdapter = new com.google.gson.Gson().getAdapter(VideoListResponse.class);
            mError = new VideoListResponse();
            try {

                if (response.errorBody() != null) {
                    mError = errorAdapter.fromJson(response.errorBody().string());
                } else {
                    mError = new VideoListResponse();
                }
                // The toast uses the Facebook SDK's application context, so no activity reference
                // is needed to show it.
                Toast.makeText(FacebookSdk.getApplicationContext(), "" + mError.getMessage(), Toast.LENGTH_LONG).show();

            } catch (IOException e) {
                // If the body can't be read, the stack trace is logged and nothing is shown.
                e.printStackTrace();
            }
        } else {
            if (response.body() != null) {

                // getSuccess() must be non-null here. Only "true" refreshes the host through its
                // callback; any other value does nothing.
                if (response.body() != null && response.body().getSuccess().equals("true")) {
                    host.callback.reloadComments();
                }

            }

        }
    }
}
