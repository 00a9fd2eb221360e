/*
 * Walks the start of a game: the splash screen hands over to the category screen, each category
 * button opens the level screen with its sign, and each level button opens its quiz with the
 * category carried on.
 */
package com.priberia.quickmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void splashFadesInThenOpensCategoryScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of main-looper time let the splash's delayed hand-over run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void categoryThenLevelOpenTheQuizWithThatCategory() {
		Activity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Parallel arrays: the button at i must send the sign at i.
		int[] buttons = { R.id.category_btnAdd, R.id.category_btnSub, R.id.category_btnMul, R.id.category_btnDiv };
		int[] signs = { R.string.cat_add, R.string.cat_sub, R.string.cat_mul, R.string.cat_div };
		String key = categories.getString(R.string.intent_category);
		for (int i = 0; i < buttons.length; i++) {
			categories.findViewById(buttons[i]).performClick();
			// Each call takes the next queued intent, so every click is checked against its own.
			Intent levels = shadowOf(categories).getNextStartedActivity();
			assertEquals(UserLevelActivity.class.getName(), levels.getComponent().getClassName());
			assertEquals(categories.getString(signs[i]), levels.getStringExtra(key));
		}

		// The level screen is built directly from a multiplication intent rather than from one
		// captured above, so its extra is known.
		Intent toLevels = new Intent(categories, UserLevelActivity.class).putExtra(key, categories.getString(R.string.cat_mul));
		Activity level = Robolectric.buildActivity(UserLevelActivity.class, toLevels).setup().get();
		int[] levelButtons = { R.id.level_imgBtnEasy, R.id.level_imgBtnMedium, R.id.level_imgBtnHard };
		Class<?>[] quizzes = { EasyQuestionAnswerActivity.class, MediumQuestionAnswerActivity.class, HardQuestionAnswerActivity.class };
		// Every level button must pass the same multiplication sign on to its quiz.
		for (int i = 0; i < levelButtons.length; i++) {
			level.findViewById(levelButtons[i]).performClick();
			Intent quiz = shadowOf(level).getNextStartedActivity();
			assertEquals(quizzes[i].getName(), quiz.getComponent().getClassName());
			assertEquals(categories.getString(R.string.cat_mul), quiz.getStringExtra(key));
		}
	}
}
