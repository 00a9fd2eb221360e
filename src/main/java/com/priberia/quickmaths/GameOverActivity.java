/*
 * Shows the result screen after a level is lost, reading category, coins, score and level from the
 * launching intent into fields that the click handlers reuse. onCreate fills the text views,
 * turning the category into a display label and colouring the level by difficulty. playAgain
 * restarts the same difficulty. The share methods build a message from score, level and label and
 * post it through the Facebook or Twitter helpers or the SDK dialogs.
 */
package com.priberia.quickmaths;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.facebook.x.FacebookHelper;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.priberia.quickmaths.common.GameHelper;
import com.priberia.quickmaths.f.TwitterHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class GameOverActivity extends BaseActivity 
{
	private TextView			tryAgainText;
	private TextView			categoryText;
	private TextView			coinsText;
	private TextView			levelText;
	private TextView			scoreText;
	
	private String				category;
	/**
	 * Display text for category; it is swapped for a label resource only when category matches one
	 * of the four keys.
	 */
	private String				categoryLabel;
	private String				coins;
	private String				score;
	private String				level;
	private String				shareMessage;
	
	private	FacebookHelper		facebookHelper;
	private TwitterHelper		twitterHelper;
	private GameHelper			utils;
	
	protected void onCreate (Bundle savedInstanceState) 
	{
		// Here the superclass runs first, and the extras are read only after the views are found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);
		
		facebookHelper = new FacebookHelper(GameOverActivity.this);
		
		utils = new GameHelper();
		
		twitterHelper = new TwitterHelper (GameOverActivity.this, getString(R.string.twitter_consumer), getString(R.string.twitter_secret));
		
		tryAgainText = (TextView) findViewById(R.id.gameover_txtTry);
		categoryText = (TextView) findViewById(R.id.finishlevel_txtCategory);
		coinsText = (TextView) findViewById(R.id.finishlevel_txtCoins);
		levelText = (TextView) findViewById(R.id.finishlevel_txtLevel);
		scoreText = (TextView) findViewById(R.id.finishlevel_txtScore);
		
		Typeface face = Typeface.createFromAsset(getAssets(), "DKCrayonCrumble.ttf");
		tryAgainText.setTypeface(face);
		
		if (getIntent().getExtras() != null) 
		{
			category = getIntent().getStringExtra(getString(R.string.intent_category));
			categoryLabel = category;
			coins = getIntent().getStringExtra(getString(R.string.intent_coins));
			score = getIntent().getStringExtra(getString(R.string.intent_score));
			level = getIntent().getStringExtra(getString(R.string.intent_level));
		}
		
		// Views whose extra is missing keep the layout's own text.
		if(coins != null) coinsText.setText(coins);
		
		if(categoryLabel != null)
		{
			// Categories that match none of the keys are displayed unchanged.
			if(categoryLabel.equals(getString(R.string.cat_add)))
				categoryLabel = getString(R.string.cat_add_lbl);
			else if(categoryLabel.equals(getString(R.string.cat_sub)))
				categoryLabel = getString(R.string.cat_sub_lbl);
			else if(categoryLabel.equals(getString(R.string.cat_mul)))
				categoryLabel = getString(R.string.cat_mul_lbl);
			else if(categoryLabel.equals(getString(R.string.cat_div)))
				categoryLabel = getString(R.string.cat_div_lbl);
			
			categoryText.setText(categoryLabel);
		}
		
		if(score != null) scoreText.setText(score);
		
		if(level != null)
		{
			if(level.equals(getString(R.string.level_easy)))
				levelText.setTextColor(getResources().getColor(R.color.light_blue));
			else if (level.equals(getString(R.string.level_med)))
				levelText.setTextColor(getResources().getColor(R.color.light_red));
			else if (level.equals(getString(R.string.level_hard)))
			{
				// Hard only changes the colour here; the button image is not swapped.
				levelText.setTextColor(getResources().getColor(R.color.light_green));
			}
			
			// Only the level is shown, without the category prefix.
			levelText.setText(level);
		}
	}
	
	/**
	 * Restarts at the difficulty just lost: easy and medium map to their own activities, and any
	 * other level, unknown ones included, maps to the hard activity. The category extra is always
	 * passed on, and level must be non-null.
	 */
	public void playAgain (View view)
	{
		Intent intent = null;
		
		if(level.equalsIgnoreCase(getString(R.string.level_easy)))
		{
			intent = new Intent(GameOverActivity.this, EasyQuestionAnswerActivity.class);
		}
		else if (level.equalsIgnoreCase(getString(R.string.level_med)))
		{
			intent = new Intent(GameOverActivity.this, MediumQuestionAnswerActivity.class);
		}
		else
			intent = new Intent(GameOverActivity.this, HardQuestionAnswerActivity.class);
		
		intent.putExtra(getString(R.string.intent_category), category);
		startActivity(intent);
		// Finishes this screen so that back skips it.
		finish();
	}
	
	/**
	 * Shares the result on Facebook or Twitter, depending on the clicked view
	 */
	public void share (View view)
	{
		// False both for an unknown view, which returns early, and when no network is found; only
		// the latter shows the error.
		boolean connectionExists = false;
		shareMessage = getString(R.string.share_msg1) + " " + score + " " + getString(R.string.share_msg2) + " " +
		level + " " + getString(R.string.share_msg3) + " " + categoryLabel + " " + getString(R.string.share_msg4);

		if(view.getId() == R.id.finishlevel_imgFb)
		{
			connectionExists = utils.isNetworkAvailable(GameOverActivity.this);
			if(connectionExists)
			{
				if(!facebookHelper.isSignedIn())
				{
					try
					{
						// Failures while signing in and posting are only printed.
						facebookHelper.signInAndPost(shareMessage);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else
					facebookHelper.post(shareMessage);
			}
		}
		else if(view.getId() == R.id.finishlevel_imgTwitter)
		{
			connectionExists = utils.isNetworkAvailable(GameOverActivity.this);
			if(connectionExists)
			{
				twitterHelper.postTweet(shareMessage);
			}
		}
		else
			return;
		
		if(!connectionExists)
			utils.showMessage(GameOverActivity.this, R.string.network_eror, false, null);
	}
	
	
	/**
	 * Builds the message that is shared on social sites
	 */
	private String buildShareMessage()
	{
		// Differs from share's text only in its last part, share_msg4_new, and overwrites
		// shareMessage.
		shareMessage = getString(R.string.share_msg1) + " " + score + " " + getString(R.string.share_msg2) + " " +
		level + " " + getString(R.string.share_msg3) + " " + categoryLabel + " " + getString(R.string.share_msg4_new);
		
		return shareMessage;
	}
	
	public void shareOnFacebook(View view)
	{
		// AUTOMATIC lets the Facebook SDK choose the dialog mode.
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		builder.setQuote(buildShareMessage());
		builder.setContentUrl(Uri.parse(getString(R.string.app_play_store_url)));
		ShareLinkContent content = builder.build();
		new ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC);
	}
	
	public void shareOnTwitter(View view) throws MalformedURLException
	{
		TweetComposer.Builder twitterBuilder = new TweetComposer.Builder(this);
		twitterBuilder.text(buildShareMessage());
		// Throws MalformedURLException to the caller if the store string is not a valid URL.
		twitterBuilder.url(new URL(getString(R.string.app_play_store_url)));
		twitterBuilder.show();
	}
	
}
