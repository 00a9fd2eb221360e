/*
 * Stand-in for the Facebook sign-in and posting helper (no Facebook service here): signing in
 * always succeeds, and a post goes out as Android's own ACTION_SEND intent.
 */
package com.facebook.x;

import android.app.Activity;
import android.content.Intent;

public class FacebookHelper {

    private final Activity activity;
    private boolean signedIn;

    public FacebookHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether the player is signed in. */
    public boolean isSignedIn() {
        return signedIn;
    }

    /** Signs the player in, then posts the message. */
    public void signInAndPost(String message) {
        signedIn = true;
        post(message);
    }

    /** Posts the message. */
    public void post(String message) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message));
    }
}
