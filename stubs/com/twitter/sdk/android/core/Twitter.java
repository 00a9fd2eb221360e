/*
 * Stand-in for Twitter Kit's core (not served here): the composer stand-in needs no setup, so
 * initializing does nothing.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {

    private Twitter() {
    }

    public static void initialize(Context appContext) {
    }
}
