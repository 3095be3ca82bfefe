package app.data;

import app.storage.SelectionListener;

import com.jaltenor.photolyricalstatus.retrofitClient.ImageCreatorService;

public class RefreshTask implements Runnable {
    public final ImageCreatorService service;

    public RefreshTask(ImageCreatorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The listener is looked up on each run, not at construction; when none is set, running
        // does nothing.
        SelectionListener listener = service.preferences.getListener();

        if (listener != null) {
            listener.onSelectionCleared();
        }
    }
}
