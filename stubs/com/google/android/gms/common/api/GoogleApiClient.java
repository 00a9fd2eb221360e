/*
 * Stand-in for the Google Play services API client (not served here). There is no games server:
 * connecting signs the player in whenever the device has a connected network.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GoogleApiClient {

    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        connected = network != null && network.isConnected();
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return connected;
    }
}
