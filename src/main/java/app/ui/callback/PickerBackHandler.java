/*
 * Handles the picker's back message on the thread the handler is bound to. It clears the static
 * selection flag and the stored picker values, then finishes the activity given at construction.
 */
package app.ui.callback;

import android.os.Handler;
import android.os.Message;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.SelectPhotoitemActivity;

public class PickerBackHandler extends Handler {

  public final SelectPhotoitemActivity activity;

  public PickerBackHandler(SelectPhotoitemActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // Only message code 1995 is handled. Any other what value is ignored.
    if (msg.what == 1995) {
      // Clear the stored selection and close the screen
      SelectPhotoitemActivity.selectingImage = false;
      // The stored video, file, effect and song values are reset to empty strings before the
      // screen finishes.
      PreferenceManager.setVideoPath("");
      PreferenceManager.setFilePath("");
      PreferenceManager.setFilePath1("");
      PreferenceManager.setEffect("");
      PreferenceManager.setSongName("");
      // finish comes last, so the screen closes only after the stored values are cleared.
      activity.finish();
    }
  }
}
