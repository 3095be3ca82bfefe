/*
 * Connects the EndlessScrollListener base to VideoPlayActivity state: the page count, last-page
 * flag and loading flag are read from the activity. loadMoreItems advances the page and sends the
 * next request, whose reply CommentPageCallback handles. That callback steps back by one page and
 * ten items on failure, so both must keep the same step sizes.
 */
package app.ui.callback;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;

import app.adapter.EndlessScrollListener;

public class CommentScrollListener extends EndlessScrollListener {
    public final VideoPlayActivity activity;

    public CommentScrollListener(VideoPlayActivity videoPlayActivity, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.activity = videoPlayActivity;
    }

    @Override
    public int getTotalPageCount() {
        return VideoPlayActivity.totalPages;
    }

    @Override
    public boolean isLastPage() {
        return this.activity.isLastPage;
    }

    @Override
    public boolean isLoading() {
        return this.activity.loading;
    }

    @Override
    public void loadMoreItems() {
        // Request the next page of ten comments
        this.activity.loading = true;
        // Set before the request goes out, so isLoading reports true until CommentPageCallback
        // clears it.
        this.activity.pageIndex++;
        this.activity.startIndex += 10;
        // Passes 10 and the new startIndex; from startIndex 0 the first call sends 10.
        this.activity.apiService.getComments("YOUR_API_TOKEN", this.activity.videoId, 10, this.activity.startIndex).enqueue(new CommentPageCallback(this.activity));
    }

    @Override
    public void showScrollToTop(boolean z) {
    }
}
