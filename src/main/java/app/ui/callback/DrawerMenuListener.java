/*
 * Refreshes the navigation drawer header each time the drawer opens, based on whether
 * PreferenceManager holds a user id. It writes to static views held by HomeActivity and to the
 * logout item of the menu it was given; the HomeActivity argument itself is not kept. The other
 * drawer events do nothing.
 */
package app.ui.callback;

import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.HomeActivity;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

public class DrawerMenuListener implements DrawerLayout.DrawerListener {

  public final Menu menu;

  public DrawerMenuListener(HomeActivity homeActivity, Menu menu2) {
    this.menu = menu2;
  }


  public void onDrawerStateChanged(int newState) {
  }

  public void onDrawerSlide(View drawerView, float slideOffset) {
  }

  // Shows the logged-in user's profile or hides it when nobody is logged in
  public void onDrawerOpened(View drawerView) {
    // An empty getFbMain value is taken as logged out: logout is hidden and only the logo shows.
    if (PreferenceManager.getFbMain().equalsIgnoreCase("")) {
      menu.findItem(R.id.logout).setVisible(false);
      HomeActivity.navLogoImage.setVisibility(View.VISIBLE);
      HomeActivity.navProfileImage.setVisibility(View.GONE);
      HomeActivity.navUsernameText.setVisibility(View.GONE);
      HomeActivity.navEmailText.setVisibility(View.GONE);
    } else {
      // Otherwise the profile image, name and email are filled from the stored "fbprofile",
      // "fbusername" and "fbemail" values, each defaulting to an empty string.
      menu.findItem(R.id.logout).setVisible(true);
      HomeActivity.navLogoImage.setVisibility(View.GONE);
      HomeActivity.navProfileImage.setVisibility(View.VISIBLE);
      HomeActivity.navUsernameText.setVisibility(View.VISIBLE);
      HomeActivity.navEmailText.setVisibility(View.VISIBLE);
      HomeActivity.navProfileImage.setImageURI(PreferenceManager.prefs.getString("fbprofile", ""));
      HomeActivity.navUsernameText.setText(PreferenceManager.prefs.getString("fbusername", ""));
      HomeActivity.navEmailText.setText(PreferenceManager.prefs.getString("fbemail", ""));

    }
  }

  public void onDrawerClosed(View drawerView) {
  }
}
