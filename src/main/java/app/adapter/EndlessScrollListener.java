/*
 * Scroll listener for a list laid out by a LinearLayoutManager: on each scroll it toggles a
 * scroll-to-top control, then asks the subclass for the next page once the end of the list is in
 * view, unless the subclass reports that it is loading or on the last page.
 */
package app.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void showScrollToTop(boolean isVisible);

    public abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount=  layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // The scroll-to-top button is updated on every scroll, before the loading and last-page checks.
        if(firstVisibleItemPosition > 5) {
            showScrollToTop(true);
        }else {
            showScrollToTop(false);
        }

        if (isLoading() || isLastPage()) {
            return;
        }

        // With 20 items, 4 visible and the first at 16, 4 + 16 = 20 reaches the end and
        // loadMoreItems runs; the second test skips the -1 position reported when nothing is laid
        // out.
        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            loadMoreItems();
        }

    }
}
