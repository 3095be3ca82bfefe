/*
 * Checks the upload form on HomeActivity when its button is tapped. The checks run in order and
 * stop at the first failure: name, then description, then a chosen video path. When all pass, it
 * starts the upload, closes the dialog and tells the user the video awaits review.
 */
package app.ui.callback;

import android.view.View;
import android.widget.Toast;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

public class UploadClickListener implements View.OnClickListener {

  public final HomeActivity activity;

  public UploadClickListener(HomeActivity homeActivity) {
    this.activity=homeActivity;
  }

  @Override
  public void onClick(View v) {
    // Trimming applies only to the check, so "   " counts as empty, while uploadVideo receives the
    // untrimmed text.
    if (activity.uploadNameEdit.getText().toString().trim().equalsIgnoreCase("")) {
      activity.uploadNameEdit.setError("Videoname require");
    } else if (activity.uploadDescEdit.getText().toString().trim().equalsIgnoreCase("")) {
      activity.uploadDescEdit.setError("Description require");
    } else if (activity.selectedVideoPath == null) {
      Toast.makeText(activity, "Please upload the video", Toast.LENGTH_LONG).show();
    } else {
      // The player and device ids come from preferences with empty defaults, and the user id comes
      // from getFbMain.
      activity.uploadVideo(activity.uploadNameEdit.getText().toString(), activity.uploadDescEdit.getText().toString(), activity.selectedVideoPath, PreferenceManager.prefs.getString("playerid", ""), PreferenceManager.prefs.getString("deviceid", ""), PreferenceManager.getFbMain());
      activity.uploadDialog.dismiss();
      Toast.makeText(activity, "Your video under review once it will be approved we will notify you.", Toast.LENGTH_LONG).show();
    }
  }
}
