/*
 * Handles the server's reply to a comment delete for CommentAdapter. Every outcome closes the
 * adapter's delete dialog. A 400 reply shows its error message as a toast. A reply whose success
 * field is "true" removes the row at position, notifies the list and has the host's callback
 * reload the comments.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.TypeAdapter;
import app.data.VideoListResponse;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for deleting the row at position in CommentAdapter's items.
 */
public class DeleteCommentCallback implements Callback<VideoListResponse> {
    public final CommentAdapter host;
    /**
     * Row index fixed when the callback is built, before the request is sent.
     */
    public final int position;

    public DeleteCommentCallback(CommentAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override

    public void onFailure(retrofit2.Call<VideoListResponse> call, Throwable t) {
        host.deleteProgressDialog.dismiss();
        // A failed call leaves items untouched, so the row stays visible.
        call.cancel();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onResponse(retrofit2.Call<VideoListResponse> call, Response<VideoListResponse> response) {
        VideoListResponse mError;

        // Dismissed only while showing; onFailure dismisses it unconditionally.
        if (host.deleteProgressDialog.isShowing()) {
            host.deleteProgressDialog.dismiss();
        }

        // Only 400 reads the error body. Other codes reach the else branch, where Retrofit gives a
        // body only for a successful response, so other failures do nothing.
        if (response.code() == 400) {

            TypeAdapter<VideoListResponse> errorAdapter = new com.google.gson.Gson().getAdapter(VideoListResponse.class);
            mError = new VideoListResponse();
            try {

                if (response.errorBody() != null) {
                    mError = errorAdapter.fromJson(response.errorBody().string());
                } else {
                    mError = new VideoListResponse();
                }
                Toast.makeText(FacebookSdk.getApplicationContext(), "" + mError.getMessage(), Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                // An unreadable error body is only logged; no toast is shown.
                e.printStackTrace();
            }
        } else {
            if (response.body() != null) {

                if (response.body() != null && response.body().getSuccess().equals("true")) {
                    // position is the index captured when the request was made. The right row is
                    // removed only if items has not shifted since.
                    host.items.remove(position);
                    host.notifyItemRemoved(position);
                    // size is taken after the removal: deleting index 1 from 5 rows gives 4.
                    int size = host.items.size();
                    host.notifyItemRangeChanged(position, size);

                    // After the per-row notices, the whole list is also redrawn, posted through
                    // the host's activity onto the UI thread.
                    host.activity.runOnUiThread(() -> host.notifyDataSetChanged());
                    // Reloaded from the first page, the header shows the server's count.
                    host.callback.reloadComments();


                }

            }

        }
    }
}
