/*
 * Stand-in for Twitter Kit's core (not served here): there is nothing to set up, so it only keeps
 * the application context.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {

    private static Context context;

    private Twitter() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
