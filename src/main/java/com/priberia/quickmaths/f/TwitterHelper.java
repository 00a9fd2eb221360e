package com.priberia.quickmaths.f;

import android.app.Activity;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

/**
 * Posts a message to Twitter through the tweet composer. The composer posts as the player signed
 * in there, so the consumer key and secret are not needed for it.
 */
public class TwitterHelper {

	private final Activity activity;

	public TwitterHelper(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
	}

	public void postTweet(String message) {
		new TweetComposer.Builder(activity).text(message).show();
	}
}
