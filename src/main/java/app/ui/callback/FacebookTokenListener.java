package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.MainActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

public class FacebookTokenListener extends AccessTokenTracker {

  public final MainActivity activity;

  public FacebookTokenListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
    // Only a non-null new token triggers forwarding. The value of AccessToken.getCurrentAccessToken() is passed, not the
    // argument.
    if (currentAccessToken != null) {
      MainActivity.forwardAccessToken(activity, AccessToken.getCurrentAccessToken());
    }
  }
}
