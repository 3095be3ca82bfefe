package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleable {
    public static final int[] ScaleCardLayout = R.styleable.ScaleCardLayout;
}
