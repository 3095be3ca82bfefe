/*
 * Connects the grid's endless scrolling to CategoryFragment. The flag and page-count getters read
 * the fragment's fields. loadMoreItems advances page and offset by one page of ten and enqueues
 * the next request with NextPageCallback. showScrollToTop toggles the go-to-top button.
 */
package app.videolist;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

import app.adapter.EndlessScrollListener;

public class CategoryScrollListener extends EndlessScrollListener {
    public final CategoryFragment fragment;

    public CategoryScrollListener(CategoryFragment f, LinearLayoutManager manager) {
        super(manager);
        this.fragment = f;
    }

    @Override
    public boolean isLoading() {
        return fragment.isLoading;
    }

    @Override
    public boolean isLastPage() {
        return fragment.isLastPage;
    }

    @Override
    public void loadMoreItems() {
        // On the first load-more, the home screen's download hint is hidden and the first-run flag
        // is cleared.
        if (PreferenceManager.isFirst()) {
            HomeActivity.downloadHintImage.setVisibility(View.GONE);
            PreferenceManager.setFirst(false);
        }
        // Set before enqueueing; NextPageCallback sets it back to false.
        fragment.isLoading = true;
        fragment.page = fragment.page + 1;
        fragment.offset = fragment.offset + 10;
        fragment.fetchVideos().enqueue(new NextPageCallback(fragment));
    }

    @Override
    public int getTotalPageCount() {
        return CategoryFragment.totalPages;
    }

    @Override
    public void showScrollToTop(boolean isShow) {
        if (isShow) {
            fragment.fabGoToTop.setVisibility(View.VISIBLE);
            // A new ScrollToTopListener is attached each time the button is shown.
            fragment.fabGoToTop.setOnClickListener(fragment.new ScrollToTopListener());

        } else {
            fragment.fabGoToTop.setVisibility(View.GONE);
        }
    }
}
