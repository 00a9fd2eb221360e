/*
 * Shows a banner image chosen by the category passed in the intent and lets the player pick easy,
 * medium or hard. Each pick logs a Firebase Analytics select_content event and opens the matching
 * question screen with the same category extra. A Firebase Performance trace is started in
 * onCreate with one attribute and one metric increment, and a posted Runnable stops it three
 * seconds later.
 */
package com.priberia.quickmaths;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class UserLevelActivity extends BaseActivity {

	Trace levelTrace;
	/**
	 * The same string names both the trace and its metric.
	 */
	String traceName = "MathApplication";
	String metricName = "MathApplication";

	private ImageView levelImage;
	private int touchSoundId;
	private String category;
	private FirebaseAnalytics analytics;

	/**
	 * Sends a select_content event whose item_name is the chosen level label; the item id and
	 * content type are fixed.
	 */
	private void logSelection(String label) {
		Bundle params = new Bundle();
		params.putString("item_id", "screenSelectionId");
		params.putString("content_type", "UserLevelSelection");
		params.putString("item_name", label);
		analytics.logEvent("select_content", params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlevel);
		touchSoundId = app.getSounds().get(
				Integer.parseInt(getString(R.string.touch_key)));
		levelImage = (ImageView) findViewById(R.id.level_imgText);

		if (getIntent().getExtras() != null) {
			category = getIntent().getStringExtra(
					getString(R.string.intent_category));
		}

		// Categories are matched ignoring case; a value that matches none of the four keeps the
		// layout's default image.
		if (category.equalsIgnoreCase(getString(R.string.cat_add))) {
			levelImage.setImageResource(R.drawable.addition_champ);
		} else if (category.equalsIgnoreCase(getString(R.string.cat_div))) {
			levelImage.setImageResource(R.drawable.division_champ);
		} else if (category.equalsIgnoreCase(getString(R.string.cat_sub))) {
			levelImage.setImageResource(R.drawable.subtraction_champ);
		} else if (category.equalsIgnoreCase(getString(R.string.cat_mul))) {
			levelImage.setImageResource(R.drawable.multiplication_champ);
		}

		analytics = FirebaseAnalytics.getInstance(this);
		// Performance collection is switched on before the trace is created and started.
		FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
		levelTrace = FirebasePerformance.getInstance().newTrace(traceName);

		levelTrace.start();
		levelTrace.putAttribute("experiment", "A");
		// The metric is raised once per onCreate, so each visit to this screen adds 1.
		levelTrace.incrementMetric(metricName, 1L);

		// The Handler posts on the thread that runs onCreate, and stop runs 3000 ms after start
		// whether or not the screen is still shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() { // we stop the trace after 3 seconds

				levelTrace.stop();

			}

		}, 3000);
	}

	/**
	 * Click handler for the level buttons: the view id selects the screen, and any id other than
	 * the three level buttons falls back to easy. Every branch passes the category on, and
	 * exceptions are only printed.
	 */
	public void selectLevel(View v) {

		try {
			soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
			// Open the question screen for the selected level
			switch (v.getId()) {
				case R.id.level_imgBtnEasy:
					logSelection("easy");
					Intent questionLevelIntent = new Intent(UserLevelActivity.this,
							EasyQuestionAnswerActivity.class);
					questionLevelIntent.putExtra(getString(R.string.intent_category), category);
					startActivity(questionLevelIntent);
					break;
				case R.id.level_imgBtnMedium:
					logSelection("medium");
					Intent questionMediumIntent = new Intent(UserLevelActivity.this,
							MediumQuestionAnswerActivity.class);
					questionMediumIntent.putExtra(getString(R.string.intent_category), category);
					startActivity(questionMediumIntent);
					break;
				case R.id.level_imgBtnHard:
					logSelection("hard");
					Intent questionHardIntent = new Intent(UserLevelActivity.this,
							HardQuestionAnswerActivity.class);
					questionHardIntent.putExtra(getString(R.string.intent_category), category);
					startActivity(questionHardIntent);
					break;
				default:
					logSelection("easy");
					Intent questionIntent = new Intent(UserLevelActivity.this,
							EasyQuestionAnswerActivity.class);
					questionIntent.putExtra(getString(R.string.intent_category), category);
					startActivity(questionIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
