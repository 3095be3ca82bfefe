package app.storage;

/**
 * Listener for a selected path.
 */
public interface PathListener {
    /**
     * Called with the selected path.
     *
     * @param path The selected path.
     */
    public void onPathSelected(String path);
}
