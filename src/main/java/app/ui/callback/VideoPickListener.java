/*
 * Opens the system picker for videos in external storage; the choice comes back to HomeActivity's
 * onActivityResult tagged with request code 1, which tells this result apart.
 */
package app.ui.callback;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;

public class VideoPickListener implements View.OnClickListener {

  public final HomeActivity activity;

  public VideoPickListener(HomeActivity homeActivity) {
    this.activity = homeActivity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(Intent.ACTION_PICK,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    activity.startActivityForResult(intent, 1);
  }
}
