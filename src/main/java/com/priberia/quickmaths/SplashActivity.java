/*
 * Shows a fullscreen splash image and fades it in on resume. When the fade ends, or if starting it
 * throws, it opens CategoryActivity and finishes so Back does not return here.
 */
package com.priberia.quickmaths;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import c.b.a.s;

public class SplashActivity extends Activity {
	private ImageView splashImage;
	private Animation fadeInAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		s.f(this, "YOUR_APP_KEY");
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView so the splash layout fills the whole
		// display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		try{
			// If loading fails, fadeInAnimation stays null; onResume then throws inside its try
			// and goes straight to the category screen.
			fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein_anmation);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		splashImage = (ImageView) findViewById(R.id.splashImage);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Listening to the animation once it's start and once it's done
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {

				}

				@Override
				public void onAnimationRepeat(Animation anim) {

				}

				@Override
				public void onAnimationEnd(Animation anim) {
					Intent intent = new Intent(SplashActivity.this,
							CategoryActivity.class);
					startActivity(intent);
					// Finishing removes the splash from the back stack.
					finish();
				}
			});

			splashImage.startAnimation(fadeInAnimation);
		}catch(Exception ex){
			Intent intent = new Intent(SplashActivity.this,
					CategoryActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
