package com.priberia.quickmaths.c;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the games service's client, through which the player is signed in.
 */
public class GameClient {

	private final GoogleApiClient apiClient;

	public GameClient(Context context) {
		apiClient = new GoogleApiClient(context);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Signs the player in to the games service.
	 * @return true once signed in
	 */
	public boolean signIn() {
		apiClient.connect();
		return apiClient.isConnected();
	}
}
