/*
 * Shows the result screen after a level is won. onCreate reads category, coins, score, level and
 * time from the launching intent, plays the level-complete sound and fills the text views, turning
 * the raw category into a display label and colouring the level by difficulty. The click handlers
 * reuse those same fields: nextLevel moves up one difficulty, and the share methods build a
 * message from score, level and label. showLeaderBoard and submitLeaderboardScore both map the
 * category and level pair to one of twelve leaderboard ids, and showLeaderBoard opens the board
 * only when the network and the API client are available.
 */
package com.priberia.quickmaths;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.facebook.x.FacebookHelper;
import com.google.android.gms.games.Games;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.priberia.quickmaths.c.BaseGameActivity;
import com.priberia.quickmaths.common.GameHelper;
import com.priberia.quickmaths.f.TwitterHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class FinishLevelActivity extends BaseGameActivity 
{
	private TextView			congratsText;
	private ImageView			nextLevelImage;
	private TextView			categoryText;
	private TextView			coinsText;
	private TextView			levelText;
	private TextView			scoreText;
	
	private MathsApplication	app;
	private SoundPool			soundPool;
	private int					soundId;
	
	private String				coins;
	private String				score;
	private String				level;
	private String				category;
	/**
	 * Display text for category. It starts equal to category and is replaced by a label resource
	 * when it matches one of the four category keys; otherwise it keeps the raw value.
	 */
	private String				categoryLabel;
	/**
	 * Rewritten each time share or buildShareMessage runs, so it holds only the last message
	 * built.
	 */
	private String				shareMessage;
	/**
	 * Raw time extra, kept as a string until submitLeaderboardScore parses it as a long.
	 */
	private String				time;
	
	private	FacebookHelper		facebookHelper;
	private TwitterHelper		twitterHelper;
	private GameHelper			utils;
	
	protected void onCreate (Bundle savedInstanceState) 
	{
		// Extras are read before super.onCreate, so category, level and time are already set for
		// any overridden method the superclass reaches during its own onCreate.
		if (getIntent().getExtras() != null) 
		{
			category = getIntent().getStringExtra(getString(R.string.intent_category));
			categoryLabel = category;
			coins = getIntent().getStringExtra(getString(R.string.intent_coins));
			score = getIntent().getStringExtra(getString(R.string.intent_score));
			level = getIntent().getStringExtra(getString(R.string.intent_level));
			time = getIntent().getStringExtra(getString(R.string.intent_time));
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finishlevel);
		
		app = (MathsApplication) getApplication();
		soundPool = app.getSoundPool();
		// The level-complete key is stored as a string resource and must parse as an integer, or
		// Integer.parseInt throws; the parsed number indexes the application's loaded sounds.
		soundId = app.getSounds().get(Integer.parseInt(getString(R.string.levelcomplete_key)));
		
		congratsText = (TextView) findViewById(R.id.finishlevel_txtCong);
		nextLevelImage = (ImageView) findViewById(R.id.finishlevel_imgNextLevel);
		categoryText = (TextView) findViewById(R.id.finishlevel_txtCategory);
		coinsText = (TextView) findViewById(R.id.finishlevel_txtCoins);
		levelText = (TextView) findViewById(R.id.finishlevel_txtLevel);
		scoreText = (TextView) findViewById(R.id.finishlevel_txtScore);
		
		Typeface face = Typeface.createFromAsset(getAssets(), "DKCrayonCrumble.ttf");
		congratsText.setTypeface(face);
		
		facebookHelper = new FacebookHelper(FinishLevelActivity.this);
		
		utils = new GameHelper();
		
		twitterHelper = new TwitterHelper (FinishLevelActivity.this, getString(R.string.twitter_consumer), getString(R.string.twitter_secret));
		
		// Plays the sound once on arrival, with both volumes 1, priority 1, no loop (0) and normal
		// rate 1.
		soundPool.play(soundId, 1, 1, 1, 0, 1);
		
		// Each view is filled only when its extra was present; otherwise the layout's own text
		// stays.
		if(coins != null) coinsText.setText(coins);
		
		if(categoryLabel != null)
		{
			// A category that matches none of the four keys is shown unchanged.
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
			// The colour marks difficulty. On hard, the next-level button image becomes
			// play-again, which matches nextLevel sending any level past medium back to category
			// selection.
			if(level.equals(getString(R.string.level_easy)))
				levelText.setTextColor(getResources().getColor(R.color.light_blue));
			else if (level.equals(getString(R.string.level_med)))
				levelText.setTextColor(getResources().getColor(R.color.light_red));
			else if (level.equals(getString(R.string.level_hard)))
			{
				nextLevelImage.setImageResource(R.drawable.btn_play_again_drawable);
				levelText.setTextColor(getResources().getColor(R.color.light_green));
			}
			
			// Reads the category view rather than categoryLabel, so the layout's text is used when
			// no category extra came; for example, category text X and level Y give "X - Y".
			levelText.setText(String.format("%s - %s", categoryText.getText().toString(), level));
		}
	}
	
	/**
	 * Moves one difficulty up in the same category: easy leads to the medium activity, medium to
	 * the hard one, and any other level, hard included, leads to CategoryActivity without a
	 * category extra. It compares ignoring case, unlike onCreate, and needs level to be non-null.
	 */
	public void nextLevel (View view)
	{
		Intent intent = null;
		
		if(level.equalsIgnoreCase(getString(R.string.level_easy)))
		{
			intent = new Intent(FinishLevelActivity.this, MediumQuestionAnswerActivity.class);
			intent.putExtra(getString(R.string.intent_category), category);
		}
		else if (level.equalsIgnoreCase(getString(R.string.level_med)))
		{
			intent = new Intent(FinishLevelActivity.this, HardQuestionAnswerActivity.class);
			intent.putExtra(getString(R.string.intent_category), category);
		}
		else
			intent = new Intent(FinishLevelActivity.this, CategoryActivity.class);
		
		startActivity(intent);
		// Finishes this screen so that back does not return to the result.
		finish();
	}
	
	/**
	 * Shares the result on Facebook or Twitter, depending on the clicked view
	 */
	public void share (View view)
	{
		// Stays false for an unknown view, which returns early, and for a share button when no
		// network is found; only the second case reaches the error message.
		boolean connectionExists = false;
		shareMessage = getString(R.string.share_msg1) + " " + score + " " + getString(R.string.share_msg2) + " " +
		level + " " + getString(R.string.share_msg3) + " " + categoryLabel + " " + getString(R.string.share_msg4);

		if(view.getId() == R.id.finishlevel_imgFb)
		{
			connectionExists = utils.isNetworkAvailable(FinishLevelActivity.this);
			if(connectionExists)
			{
				// When not signed in, one call both signs in and posts; when already signed in,
				// only the post is sent.
				if(!facebookHelper.isSignedIn())
				{
					try
					{
						// Any exception from signing in and posting is printed and is not shown to
						// the user.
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
			connectionExists = utils.isNetworkAvailable(FinishLevelActivity.this);
			if(connectionExists)
			{
				twitterHelper.postTweet(shareMessage);
			}
		}
		else
			return;
		
		if(!connectionExists)
			utils.showMessage(FinishLevelActivity.this, R.string.network_eror, false, null);
	}
	
	/**
	 * Sign-in failures are ignored on this screen.
	 */
	@Override
	public void onSignInFailed() {}
	
	
	/**
	 * Builds the message that is shared on social sites
	 */
	private String buildShareMessage()
	{
		// Same text as share builds except the last part, which comes from share_msg4_new. It also
		// overwrites the shareMessage field.
		shareMessage = getString(R.string.share_msg1) + " " + score + " " + getString(R.string.share_msg2) + " " +
		level + " " + getString(R.string.share_msg3) + " " + categoryLabel + " " + getString(R.string.share_msg4_new);
		
		return shareMessage;
	}
	
	public void shareOnFacebook(View view)
	{
		// Shares the message as a quote attached to the store link; AUTOMATIC lets the Facebook
		// SDK choose how the dialog is shown.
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
		// new URL throws MalformedURLException when the store string is not a valid URL, and the
		// exception passes to the caller.
		twitterBuilder.url(new URL(getString(R.string.app_play_store_url)));
		twitterBuilder.show();
	}
	
	/**
     * Shows the leaderboard for the category and level
     */
    public void showLeaderBoard (View view)
    {
    	// Falls back to the add-easy board when the category or level matches none of the known
    	// keys. The nested checks compare with exact case, and category and level must be
    	// non-null.
    	String leaderBoardId = getString(R.string.leaderboard_add_easy);
		if(category.equals(getString(R.string.cat_add)))
		{
			if(level.equals(getString(R.string.level_easy)))
			{
				leaderBoardId = getString (R.string.leaderboard_add_easy);
			}
			else if (level.equals(getString(R.string.level_med)))
			{
				leaderBoardId = getString (R.string.leaderboard_add_medium);
			}
			else if(level.equals(getString(R.string.level_hard)))
			{
				leaderBoardId = getString (R.string.leaderboard_add_hard);
			}
		}
		else if(category.equals(getString(R.string.cat_sub)))
		{
			if(level.equals(getString(R.string.level_easy)))
			{
				leaderBoardId = getString (R.string.leaderboard_sub_easy);
			}
			else if(level.equals(getString(R.string.level_med)))
			{
				leaderBoardId = getString (R.string.leaderboard_sub_medium);
			}
			else if (level.equals(getString(R.string.level_hard)))
			{
				leaderBoardId = getString (R.string.leaderboard_sub_hard);
			}
		}
		else if(category.equals(getString(R.string.cat_mul)))
		{
			if(level.equals(getString(R.string.level_easy)))
			{
				leaderBoardId = getString (R.string.leaderboard_mul_easy);
			}
			else if(level.equals(getString(R.string.level_med)))
			{
				leaderBoardId = getString (R.string.leaderboard_mul_medium);
			}
			else if (level.equals(getString(R.string.level_hard)))
			{
				leaderBoardId = getString (R.string.leaderboard_mul_hard);
			}
		}
		else if(category.equals(getString(R.string.cat_div)))
		{
			if(level.equals(getString(R.string.level_easy)))
			{
				leaderBoardId = getString (R.string.leaderboard_div_easy);
			}
			else if(level.equals(getString(R.string.level_med)))
			{
				leaderBoardId = getString (R.string.leaderboard_div_medium);
			}
			else if(level.equals(getString(R.string.level_hard)))
			{
				leaderBoardId = getString (R.string.leaderboard_div_hard);
			}
		}
		
		openLeaderboard(leaderBoardId);
    }
    
    /**
     * Opens the given leaderboard when online and signed in, else shows why it can't
     */
    private void openLeaderboard(String leaderBoardId)
    {
    	GameHelper helper = new GameHelper();
    	int messageId;
    	if(helper.isNetworkAvailable(this))
    	{
    		// All three checks are needed: a missing client, a missing API client or a
    		// disconnected one each fall through to the api_not_connected message.
    		if(gameClient != null && gameClient.getApiClient() != null && gameClient.getApiClient().isConnected())
    		{
    			// Returns at once so that no message is shown once the board opens.
    			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderBoardId), 2);
    			return;
    		}
    		messageId = R.string.api_not_connected;
    	}
    	else
    		messageId = R.string.internet_not_available;
    	
    	// Reached only when the board could not be opened; messageId names the cause, either no
    	// network or no connected client.
    	helper.showMessage(this, messageId, false, null);
    }
    
    @Override
	public void submitLeaderboardScore()
	{
    	// Uses the same category and level mapping as showLeaderBoard, with the same add-easy
    	// fallback.
    	String leaderBoardId = getString(R.string.leaderboard_add_easy);
        
        if(category.equals(getString(R.string.cat_add)))
        {
        	if(level.equals(getString(R.string.level_easy)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_add_easy);
        	}
        	else if (level.equals(getString(R.string.level_med)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_add_medium);
        	}
        	else if(level.equals(getString(R.string.level_hard)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_add_hard);
        	}
        }
        else if(category.equals(getString(R.string.cat_sub)))
        {
        	if(level.equals(getString(R.string.level_easy)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_sub_easy);
        	}
        	else if(level.equals(getString(R.string.level_med)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_sub_medium);
        	}
        	else if (level.equals(getString(R.string.level_hard)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_sub_hard);
        	}
        }
        else if(category.equals(getString(R.string.cat_mul)))
        {
        	if(level.equals(getString(R.string.level_easy)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_mul_easy);
        	}
        	else if(level.equals(getString(R.string.level_med)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_mul_medium);
        	}
        	else if (level.equals(getString(R.string.level_hard)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_mul_hard);
        	}
        }
        else if(category.equals(getString(R.string.cat_div)))
        {
        	if(level.equals(getString(R.string.level_easy)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_div_easy);
        	}
        	else if(level.equals(getString(R.string.level_med)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_div_medium);
        	}
        	else if(level.equals(getString(R.string.level_hard)))
        	{
        		leaderBoardId = getString (R.string.leaderboard_div_hard);
        	}
        }
        
        // Submits the time extra, not the score. time must be a decimal long string, or
        // Long.parseLong throws NumberFormatException.
        Games.Leaderboards.submitScore(getApiClient(), leaderBoardId, Long.parseLong(time));
	}
}
