package app.ui.callback;

import com.facebook.login.t;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.MainActivity;

import f.e.k_2;

/**
 * Only keeps the MainActivity reference. No methods are declared here.
 */
public class FacebookLoginListener implements k_2<t> {

    public final MainActivity activity;

    public FacebookLoginListener(MainActivity activity) {
        this.activity = activity;
    }
}
