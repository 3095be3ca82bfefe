/*
 * Runs Facebook sign-in. onCreate initializes the SDK, routes login results through
 * callbackManager to FacebookLoginListener, starts a token listener, and makes the button ask for
 * public_profile and email. onActivityResult must forward results to callbackManager, or the login
 * callback is never delivered. forwardAccessToken sends the token and profile to the server's
 * saveUser, stores the returned user fields and finishes the activity. An empty or failed reply
 * leaves the screen open with a toast.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.VideoItem;
import app.data.VideoResponse;
import app.ui.callback.FacebookLoginListener;
import app.ui.callback.FacebookTokenListener;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with Facebook. Once Facebook hands over a token, the user is registered with the
 * server, and the server's reply is stored for likes and comments.
 */
public class MainActivity extends AppCompatActivity {

    public CallbackManager callbackManager;
    public FacebookTokenListener tokenListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the layout and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginListener(this));
        tokenListener = new FacebookTokenListener(this);
        findViewById(R.id.fblogin).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The token listener is stopped before the activity goes away.
        tokenListener.stopTracking();
        super.onDestroy();
    }

    /**
     * Registers the signed-in user with the server and keeps the server's id and token, then
     * closes the sign-in screen.
     */
    public static void forwardAccessToken(MainActivity activity, AccessToken token) {
        Profile profile = Profile.getCurrentProfile();
        // Without a current profile, the name and picture are sent as empty strings.
        String name = profile == null ? "" : profile.getName();
        Uri picture = profile == null ? null : profile.getProfilePictureUri(200, 200);
        // The email is sent empty, and the stored email comes from the server's reply instead.
        ApiClient.getRetrofit().create(APIService.class).saveUser("YOUR_API_KEY", token.getToken(), token.getUserId(), "facebook",
                name, "", picture == null ? "" : picture.toString()).enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(activity, "Sign in failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoItem user = response.body().getData();
                // These six fields replace any earlier account. HomeActivity's logout blanks the
                // same six.
                PreferenceManager.setFbMain(user.getId());
                PreferenceManager.setFbToken(user.getUserToken());
                PreferenceManager.setFbId(user.getSocialId());
                PreferenceManager.setFbUsername(user.getName());
                PreferenceManager.setFbEmail(user.getEmail());
                PreferenceManager.setFbProfile(user.getProfile());
                activity.finish();
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                call.cancel();
                Toast.makeText(activity, "Sign in failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
