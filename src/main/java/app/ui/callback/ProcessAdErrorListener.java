package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;

import com.google.android.gms.ads.AdListener;

public class ProcessAdErrorListener extends AdListener{

    /**
     * The activity is not kept. onAdFailedToLoad(int) only builds a message with the code.
     */
    public ProcessAdErrorListener(ProcessActivity processActivity) {
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Code to be executed when an ad request fails.
    }

}
