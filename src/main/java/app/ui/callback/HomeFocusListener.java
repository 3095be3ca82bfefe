/*
 * Clears the hint of HomeActivity's upload name field while the field has focus, and restores
 * "Video Song Name" when focus leaves.
 */
package app.ui.callback;

import android.view.View;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

public class HomeFocusListener implements View.OnFocusChangeListener {

  public final HomeActivity activity;

  public HomeFocusListener(HomeActivity homeActivity) {
    this.activity = homeActivity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.uploadNameEdit.setHint("");
    } else {
      activity.uploadNameEdit.setHint("Video Song Name");
    }
  }
}
