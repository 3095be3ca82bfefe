package app.ui.callback;

import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.MainActivity;

import f.e.a_2;
import f.e.f_2;

public class FacebookTokenListener extends f_2 {

  public final MainActivity activity;

  public FacebookTokenListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(a_2 oldAccessToken, a_2 currentAccessToken) {
    // Only a non-null new token triggers forwarding. The value of a_2.d() is passed, not the
    // argument.
    if (currentAccessToken != null) {
      MainActivity.forwardAccessToken(activity, a_2.d());
    }
  }
}
