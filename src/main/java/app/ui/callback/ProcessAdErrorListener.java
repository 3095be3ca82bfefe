package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.ProcessActivity;

import f.g.b.b.a.b_2;

public class ProcessAdErrorListener extends b_2{

    /**
     * The activity is not kept. a(int) only builds a message with the code.
     */
    public ProcessAdErrorListener(ProcessActivity processActivity) {
    }

    @Override
    public void a(int i) {
        // Code to be executed when an ad request fails.
        String s = "ads Failed" + i;
    }

}
