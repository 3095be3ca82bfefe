/*
 * Carries the end-of-frames notice from ImageCreatorService to the render listener kept in the
 * service's preferences, as a Runnable that may be run any number of times.
 */
package app.data;

import app.storage.RenderProgressListener;

import com.jaltenor.photolyricalstatus.retrofitClient.ImageCreatorService;

public class FramesDoneTask implements Runnable {
    public final ImageCreatorService service;

    public FramesDoneTask(ImageCreatorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The listener is looked up on each run, not at construction; when none is set, running
        // does nothing.
        RenderProgressListener listener = service.preferences.getListener();

        if (listener != null) {
            listener.onFramesDone();
        }
    }
}
