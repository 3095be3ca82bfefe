/*
 * Shows a toast for each outcome of a Facebook login started from MainActivity: success, cancel,
 * or error with the exception's message. The LoginResult itself is not used.
 */
package app.ui.callback;

import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.MainActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Tells the user how the Facebook login ended; FacebookTokenListener forwards the new token.
 */
public class FacebookLoginListener implements FacebookCallback<LoginResult> {

    public final MainActivity activity;

    public FacebookLoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        Toast.makeText(activity, "Signed in with Facebook", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "Sign in cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        // Concatenating with "" turns a null error message into the text "null".
        Toast.makeText(activity, "" + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
