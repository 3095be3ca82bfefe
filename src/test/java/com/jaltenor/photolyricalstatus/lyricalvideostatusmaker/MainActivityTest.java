/*
 * Covers the Facebook sign-in screen against the stub server. signIn builds MainActivity, installs
 * a profile and access token in the SDK and waits for the screen to close, and other test classes
 * call it to get a signed-in user. The tests then read the stored user back from
 * PreferenceManager, see it in the home drawer, and check that a cancelled login leaves no token.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.frame;
import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The sign-in screen's real flow with a Facebook user that only this call makes (the service
     * can't be reached): the token tracker forwards the token, the server's reply is stored.
     */
    public static void signIn(String socialId, String name) throws Exception {
        // The stub must be up before the token is set, because the activity waits on the reply
        // that follows the token.
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The profile is installed first, and its name is what later appears as the stored user
        // name.
        Profile.setCurrentProfile(new Profile(socialId, name, "", "", name, Uri.parse("https://facebook.com/" + socialId)));
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-" + socialId, FacebookSdk.getApplicationId(),
                socialId, null, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        // The sign-in screen finishes itself once the reply is stored, so finishing is the signal
        // to poll for.
        waitUntil(() -> controller.get().isFinishing());
        // Ends the lifecycle the controller started, so nothing of this screen stays running into
        // the caller's next screen.
        controller.pause().stop().destroy();
    }

    @Test
    public void signInStoresTheServersUserAndTheDrawerShowsIt() throws Exception {
        // nanoTime gives a social id that no earlier run used, so each run signs in as a new user.
        String socialId = "fb-" + System.nanoTime();
        signIn(socialId, "Mira Sign");

        assertEquals(socialId, PreferenceManager.getFbId());
        // FbMain and FbToken are only checked for being non-empty because their values come from
        // the server's reply.
        assertFalse(PreferenceManager.getFbMain().isEmpty());
        assertFalse(PreferenceManager.getFbToken().isEmpty());
        assertEquals("Mira Sign", PreferenceManager.prefs.getString("fbusername", ""));
        // The stored picture must equal the profile's 200 by 200 picture URI, rebuilt here from
        // the same profile.
        String picture = Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
        assertEquals(picture, PreferenceManager.prefs.getString("fbprofile", ""));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        frame();
        // homemenu opens the drawer; the wait below draws the whole window onto a 320 by 470
        // bitmap each round until the header's name matches.
        home.findViewById(R.id.homemenu).performClick();
        // The drawer slides in as the window is drawn (DrawerLayout.computeScroll): the host's part.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            home.getWindow().getDecorView().draw(screen);
            return "Mira Sign".contentEquals(HomeActivity.navUsernameText.getText());
        });
        // Once signed in, the header shows the profile image and hides the logo.
        assertEquals(View.VISIBLE, HomeActivity.navProfileImage.getVisibility());
        assertEquals(View.GONE, HomeActivity.navLogoImage.getVisibility());
    }

    @Test
    public void cancelledFacebookLoginIsToldToTheUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login button starts FacebookActivity for a result, so it is read with
        // getNextStartedActivityForResult rather than as a plain start.
        activity.findViewById(R.id.fblogin).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // A cancelled result with no data must produce the toast and leave the stored token empty.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Sign in cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getFbToken().isEmpty());
    }
}
