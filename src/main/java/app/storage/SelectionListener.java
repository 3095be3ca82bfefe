package app.storage;

/**
 * Listener for image selection events.
 */
public interface SelectionListener {
    public void onSelectionCountChanged(int total);

    public void onImageRemoved(int index);

    public void onSelectionCleared();

    public void onFolderSelected(String bucketId);
}
