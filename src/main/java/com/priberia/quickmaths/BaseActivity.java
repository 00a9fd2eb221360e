/*
 * Base screen for the game's activities, which keeps the screen on and caches the application
 * object and its shared SoundPool in onCreate. It also builds two view animations that subclasses
 * reuse: a looping blink and a short fade-out that keeps its end state. Subclasses must call
 * super.onCreate before they use app or soundPool.
 */
package com.priberia.quickmaths;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class BaseActivity extends Activity {
	protected MathsApplication app;
	protected SoundPool soundPool;

	/**
	 * Fades from fully visible to invisible over 500 ms and back again, repeating forever, so one
	 * visible-to-visible cycle takes 1 s.
	 */
	protected Animation createBlinkAnimation() {
		// Blink timer
		Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		try {
			animation.setDuration(500); // duration - half a second
			animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
			animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
			animation.setRepeatMode(Animation.REVERSE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return animation;
	}

	/**
	 * Uses the platform fade-out shortened to 100 ms; fill-after keeps the view transparent after
	 * it ends until another animation replaces it.
	 */
	protected Animation createFadeOutAnimation() {
		Animation fadeOut;
		fadeOut = AnimationUtils.loadAnimation(BaseActivity.this, android.R.anim.fade_out);
		fadeOut.setDuration(100);
		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
		return fadeOut;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = (MathsApplication) getApplication();
		soundPool = app.getSoundPool();
	}
}
