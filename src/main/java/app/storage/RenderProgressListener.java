/*
 * Each stage reports its own percent; onVideoSaved passes the saved video's path as a string.
 */
package app.storage;

/**
 * Listener for a render's progress: the frames, then the video.
 */
public interface RenderProgressListener {
    public void onFrameProgress(int percent);

    public void onVideoProgress(int percent);

    public void onFramesDone();

    public void onVideoSaved(String path);
}
