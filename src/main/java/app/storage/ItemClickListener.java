package app.storage;

import android.view.View;

/**
 * Listener for item clicked for RecyclerView ViewHolder.
 *
 * @param <T> Model class type.
 */
public interface ItemClickListener<T> {
    /**
     * Called when item is clicked.
     *
     * @param view View that was clicked.
     * @param t    Data associated with that view.
     */
    public void onItemClick(View view, T t);
}
