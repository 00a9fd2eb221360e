package com.priberia.quickmaths.c;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.priberia.quickmaths.BaseActivity;

/**
 * A screen that signs the player in to the games service when it starts, then submits its score.
 */
public abstract class BaseGameActivity extends BaseActivity {

	protected GameClient gameClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameClient = new GameClient(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!gameClient.getApiClient().isConnected()) {
			if (gameClient.signIn()) {
				submitLeaderboardScore();
			} else {
				onSignInFailed();
			}
		}
	}

	protected GoogleApiClient getApiClient() {
		return gameClient.getApiClient();
	}

	public abstract void onSignInFailed();

	public abstract void submitLeaderboardScore();
}
