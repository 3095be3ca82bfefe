/*
 * Handles the reply to one page request for a video's comments, sent by
 * CommentScrollListener.loadMoreItems, and writes the outcome into VideoPlayActivity fields that
 * the scroll listener reads back. On success it drops the trailing loading row and recomputes the
 * page count from the reported total. It then turns each returned comment into a HashMap, appends
 * them to the adapter, and either adds a new loading row or marks the last page. On a 400 reply, a
 * success value other than "true", or a network failure, it undoes the page step made by
 * loadMoreItems, so the same page is asked for again.
 */
package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;

import app.adapter.CommentAdapter;
import app.data.VideoListResponse;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPageCallback implements Callback<VideoListResponse> {
    public final VideoPlayActivity activity;

    public CommentPageCallback(VideoPlayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        if (response.code() == 400) {
            // The step back happens before the error body is read, so it takes effect even when
            // reading the body throws.
            askAgainOnNextScroll();
            // Parse the error body with the JSON adapter
            TypeAdapter<VideoListResponse> adapter = new Gson().getAdapter(VideoListResponse.class);
            try {
                VideoListResponse videoListResponse = new VideoListResponse();
                // Without an error body, the empty VideoListResponse made above is kept, so
                // getMessage still has an object to be called on.
                if (response.errorBody() != null) {
                    videoListResponse = adapter.fromJson(response.errorBody().string());
                }
                String s = ">>> Response User Group Member Detail 1111111111 >> " + videoListResponse.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (response.body() != null) {
            // A fresh list for each page, so addItems below gets only this page's comments and not
            // those already shown.
            this.activity.commentList = new ArrayList<>();
            // success is a string compared with "true"; any other value goes to the else branch,
            // which steps back for a retry.
            if (response.body().getSuccess().equals("true")) {
                this.activity.commentAdapter.showLoadingFooter = false;
                CommentAdapter commentAdapter = this.activity.commentAdapter;
                // Drop the trailing loading row
                int size = commentAdapter.items.size() - 1;
                if (((HashMap) commentAdapter.items.get(size)) != null) {
                    commentAdapter.items.remove(size);
                    commentAdapter.notifyItemRemoved(size);
                }
                // Clearing loading here lets isLoading in the scroll listener report false, so the
                // next scroll can ask for more.
                this.activity.loading = false;
                try {
                    // Ten comments per page
                    int intValue = this.activity.nf.parse(response.body().getTotalData()).intValue();
                    if (intValue % 10 == 0) {
                        VideoPlayActivity.totalPages = intValue / 10;
                    } else {
                        VideoPlayActivity.totalPages = (intValue / 10) + 1;
                    }
                    String s2 = ">> Page TOTAL_PAGES Nexts >>> " + VideoPlayActivity.totalPages + " >>> " + response.body().getTotalData();
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                // Each comment becomes a map under fixed string keys; getSocialId is stored twice,
                // under both "fbid" and "mainid".
                for (int i = 0; i < response.body().getData().length; i++) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("fbusernanme", response.body().getData()[i].getName());
                    hashMap.put("fbemailid", response.body().getData()[i].getEmail());
                    hashMap.put("fbid", response.body().getData()[i].getSocialId());
                    hashMap.put("fbprofile", response.body().getData()[i].getProfile());
                    hashMap.put("fbcomments", response.body().getData()[i].getComment());
                    hashMap.put("postdate", response.body().getData()[i].getPostedDate());
                    hashMap.put("comid", response.body().getData()[i].getComId());
                    hashMap.put("mainid", response.body().getData()[i].getSocialId());
                    this.activity.commentList.add(hashMap);
                }
                this.activity.commentAdapter.addItems(this.activity.commentList);
                String s3 = "page index last >>>>>  " + this.activity.pageIndex;
                String s4 = "TOTAL_PAGES>>>>>  " + VideoPlayActivity.totalPages;
                // While pages remain, an empty map is appended as the loading footer; the next
                // response removes it. Once pageIndex equals totalPages, isLastPage stops further
                // loading.
                if (this.activity.pageIndex != VideoPlayActivity.totalPages) {
                    this.activity.commentAdapter.showLoadingFooter = true;
                    this.activity.commentAdapter.addItem(new HashMap<>());
                    return;
                }
                this.activity.isLastPage = true;
            } else {
                // A body whose success is not "true" is treated like a 400 and steps back a page.
                askAgainOnNextScroll();
            }
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable th) {
        // The adapter is left as it was; the page is asked for again on the next scroll.
        call.cancel();
        askAgainOnNextScroll();
        String s = ">>> Response User Group data OnFailure comments  >> " + th.toString();
    }

    /** Clears loading and steps back a page, so the next scroll asks for the same page again. */
    private void askAgainOnNextScroll() {
        this.activity.loading = false;
        // This undoes loadMoreItems exactly: after a step to pageIndex 3 and startIndex 20, it
        // returns them to 2 and 10.
        this.activity.pageIndex--;
        this.activity.startIndex -= 10;
    }
}
