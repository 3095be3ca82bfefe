/*
 * Supplies the paging callbacks that EndlessScrollListener calls while a video list scrolls,
 * reading and writing the fragment's paging fields directly rather than keeping its own copy.
 * isLoading and isLastPage report the fragment's flags. loadMoreItems marks the fragment busy,
 * advances its page and index, and enqueues the next request. showScrollToTop drives the
 * fragment's go-to-top button.
 */
package app.videolist;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

import app.adapter.EndlessScrollListener;

/**
 * Paging hooks for VideoListFragment, read through its isLoading, lastPageReached and totalPages
 * fields.
 */
public class VideoListScrollListener extends EndlessScrollListener {
    public final VideoListFragment fragment;

    public VideoListScrollListener(VideoListFragment fragment, LinearLayoutManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public boolean isLoading() {
        return fragment.isLoading;
    }

    @Override
    public boolean isLastPage() {
        return fragment.lastPageReached;
    }

    @Override
    public void loadMoreItems() {
        // The first page request hides the download hint once and clears the first-run flag.
        if (PreferenceManager.isFirst()) {
            HomeActivity.downloadHintImage.setVisibility(View.GONE);
            PreferenceManager.setFirst(false);
        }
        // Set before the request so further scroll events do not start another one.
        fragment.isLoading = true;
        // Page and index move together. For example, page 1 at index 0 becomes page 2 at index 10.
        fragment.currentPage = fragment.currentPage + 1;
        // Index advances by 10 per page.
        fragment.currentIndex = fragment.currentIndex + 10;
        // Later pages go to VideoListCallback, which appends them after the rows already shown.
        fragment.buildRequest().enqueue(new VideoListCallback(fragment));
    }

    @Override
    public int getTotalPageCount() {
        // totalPages is static, so every VideoListFragment instance reports the same value here.
        return VideoListFragment.totalPages;
    }

    @Override
    public void showScrollToTop(boolean isShow) {
        if (isShow) {
            fragment.fabGoToTop.setVisibility(View.VISIBLE);
            // Each show installs a fresh ScrollToTopListener, created as an inner instance bound
            // to this fragment.
            fragment.fabGoToTop.setOnClickListener(fragment.new ScrollToTopListener());

        } else {
            fragment.fabGoToTop.setVisibility(View.GONE);
        }
    }
}
