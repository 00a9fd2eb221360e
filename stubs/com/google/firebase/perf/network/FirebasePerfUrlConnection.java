/*
 * Stand-in for Firebase Performance's URL connection wrapper (not served here): hands the
 * connection back as it is, unmeasured.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
