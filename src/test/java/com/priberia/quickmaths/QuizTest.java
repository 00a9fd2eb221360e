/*
 * Plays the three quiz screens through Robolectric, advancing the main looper so the typed-out
 * sum, countdown and delayed moves run. Helpers open a quiz for a category, work out the shown sum
 * left to right, pick a right or wrong answer and submit it, and read toasts and dialogs. The
 * tests check the sum and its four answers, coins, score and lives after answers, level completion
 * and game over with the extras handed on, the countdown, the back dialog, and that time stops
 * while the screen is away.
 */
package com.priberia.quickmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priberia.quickmaths.common.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Index 0 to 2 is Easy, Medium, Hard; several tests index parallel per-level arrays with it.
	 */
	private static final Class<?>[] QUIZZES = { EasyQuestionAnswerActivity.class, MediumQuestionAnswerActivity.class,
			HardQuestionAnswerActivity.class };
	private static final int[] CATEGORIES = { R.string.cat_add, R.string.cat_sub, R.string.cat_mul, R.string.cat_div };

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> launch(Class<?> quiz, int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), quiz).putExtra(str(R.string.intent_category), str(category));
		ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) quiz, intent).setup();
		idle(Duration.ofSeconds(5));
		return controller;
	}

	private static Activity open(Class<?> quiz, int category) {
		return launch(quiz, category).get();
	}

	private static String text(Activity quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	/** The sum on the screen, worked out left to right as the player reads it. */
	private static double result(Activity quiz) {
		String sign = quiz.getIntent().getStringExtra(str(R.string.intent_category));
		// The sign is quoted because + is a regex metacharacter; e.g. "12+7+3" splits into 12, 7,
		// 3 and gives 22.
		String[] operands = text(quiz, R.id.txtQuestion).split(java.util.regex.Pattern.quote(sign));
		double result = Double.parseDouble(operands[0]);
		for (int i = 1; i < operands.length; i++) {
			double operand = Double.parseDouble(operands[i]);
			// Any sign other than +, - and x is treated as division, so 7/2 stays 3.5.
			result = sign.equals("+") ? result + operand : sign.equals("-") ? result - operand
					: sign.equals("x") ? result * operand : result / operand;
		}
		return result;
	}

	private static List<String> options(Activity quiz) {
		List<String> options = new ArrayList<>();
		for (int id : new int[] { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4 }) {
			options.add(text(quiz, id));
		}
		return options;
	}

	/** Picks the right answer, or a wrong one, submits it and lets the next sum come. */
	private static void answer(Activity quiz, boolean right) {
		// Options show rounded whole numbers, so 3.5 becomes "4"; with right false the first
		// option not equal to it is clicked, and with right true and no match nothing is chosen
		// before submit.
		String wanted = String.valueOf(Math.round(result(quiz)));
		for (int id : new int[] { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4 }) {
			RadioButton option = quiz.findViewById(id);
			if (option.getText().toString().equals(wanted) == right) {
				option.performClick();
				break;
			}
		}
		quiz.findViewById(R.id.btnSubmit).performClick();
		// Five seconds let the feedback and the next sum finish before the caller checks.
		idle(Duration.ofSeconds(5));
	}

	private static String toastText() {
		// A custom toast view keeps its message in its second child; when the view is null the
		// shadow's recorded text is used.
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString();
	}

	/**
	 * Checks the latest dialog's message, presses its positive button, runs posted work, asserts
	 * the quiz is finishing and returns the activity it started.
	 */
	private static Intent okOn(Activity quiz, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertTrue(quiz.isFinishing());
		return shadowOf(quiz).getNextStartedActivity();
	}

	@Test
	public void everyQuizTypesItsSumThenShowsFourAnswersOneRight() {
		GameHelper helper = new GameHelper();
		for (Class<?> quiz : QUIZZES) {
			for (int category : CATEGORIES) {
				Activity screen = open(quiz, category);
				String sum = text(screen, R.id.txtQuestion);
				// At least two operands, all digits, joined by the category sign, e.g. "24+70".
				assertTrue(sum, sum.matches("\\d+(" + java.util.regex.Pattern.quote(str(category)) + "\\d+)+"));
				double result = result(screen);
				List<String> options = options(screen);
				assertTrue(options.contains(String.valueOf(Math.round(result))));
				// Rebuilds the wrong answers from the second operand and result, which only
				// matches when the helper's choice is fixed for those inputs.
				List<Double> wrong = helper.generateWrongAnswers(screen, sum.split(java.util.regex.Pattern.quote(str(category)))[1], result, str(category));
				// Multiplication checks two, because its third wrong answer may be drawn at
				// random, as the rules test shows.
				for (int i = 0; i < (category == R.string.cat_mul ? 2 : 3); i++) {
					assertTrue(options.contains(helper.formatAnswer(str(category), wrong.get(i))));
				}
				assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
				assertEquals(View.VISIBLE, screen.findViewById(R.id.radiogroup).getVisibility());
			}
		}
		// The typing is expected to play the typewriter key sound at some point across all the
		// quizzes opened.
		assertTrue(shadowOf(((MathsApplication) RuntimeEnvironment.getApplication()).getSoundPool()).wasResourcePlayed(R.raw.typewriter_key));
	}

	@Test
	public void submitIsOffWhileTypingAndAsksForAnAnswerWhenNoneIsChosen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyQuestionAnswerActivity.class)
				.putExtra(str(R.string.intent_category), str(R.string.cat_add));
		// Built without launch's idle so the sum is still being typed when checked.
		Activity quiz = Robolectric.buildActivity(EasyQuestionAnswerActivity.class, intent).setup().get();
		// setup() lets about half a second pass: two characters are typed, fewer than the shortest sum has
		String typed = text(quiz, R.id.txtQuestion);
		assertFalse(quiz.findViewById(R.id.btnSubmit).isEnabled());
		idle(Duration.ofSeconds(5));
		String sum = text(quiz, R.id.txtQuestion);
		assertTrue(typed + " of " + sum, typed.length() < sum.length());
		quiz.findViewById(R.id.btnSubmit).performClick();
		assertEquals(str(R.string.message_selectans), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After OK the same sum stays and no score or life has changed.
		idle(Duration.ofSeconds(2));
		assertFalse(quiz.isFinishing());
		assertEquals(sum, text(quiz, R.id.txtQuestion));
		assertEquals("0", text(quiz, R.id.txtQuestionScore));
		assertEquals("3", text(quiz, R.id.txtQuestionLife));
	}

	@Test
	public void rightAnswerAddsCoinsAndScoreOfTheLevelAndBringsTheNextSum() {
		// Easy and Medium share the score view but not the coins view; steps are the coins and
		// score one right answer gives on each level.
		int[][] views = { { R.id.txtQuestionCoins, R.id.txtQuestionScore }, { R.id.txtCoins, R.id.txtQuestionScore },
				{ R.id.hard_txtCoins, R.id.hard_txtScore } };
		String[] steps = { "2", "5", "10" };
		for (int level = 0; level < QUIZZES.length; level++) {
			Activity quiz = open(QUIZZES[level], R.string.cat_add);
			String sum = text(quiz, R.id.txtQuestion);
			answer(quiz, true);
			assertEquals(quiz.getResources().getStringArray(R.array.true_message)[0], toastText());
			assertEquals(steps[level], text(quiz, views[level][0]));
			assertEquals(steps[level], text(quiz, views[level][1]));
			assertNotEquals(sum + options(quiz), text(quiz, R.id.txtQuestion) + options(quiz));
		}
	}

	@Test
	public void thirdWrongAnswerCostsALife() {
		// Easy shows lives as a number, so its image slot is unused; Medium and Hard show a spent
		// life as an image.
		int[] lostImages = { 0, R.drawable.medium_icon_life_gone, R.drawable.hard_life_inactive };
		int[] lifeViews = { R.id.txtQuestionLife, R.id.questionAnswer_imgLife3, R.id.hard_imgLife1 };
		for (int level = 0; level < QUIZZES.length; level++) {
			Activity quiz = open(QUIZZES[level], R.string.cat_sub);
			answer(quiz, false);
			assertEquals(quiz.getResources().getStringArray(R.array.fail_message)[0], toastText());
			answer(quiz, false);
			answer(quiz, false);
			assertEquals(str(R.string.lost_life), ShadowToast.getTextOfLatestToast());
			View life = quiz.findViewById(lifeViews[level]);
			if (level == 0) {
				assertEquals("2", ((TextView) life).getText().toString());
			} else {
				assertEquals(lostImages[level], shadowOf(((ImageView) life).getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void enoughRightAnswersCompleteTheLevel() {
		Activity quiz = open(MediumQuestionAnswerActivity.class, R.string.cat_div);
		// The number of right answers that ends a level comes from a resource, so the loop follows
		// it.
		int count = Integer.parseInt(str(R.string.correct_que_count));
		for (int i = 0; i < count; i++) {
			answer(quiz, true);
		}
		Intent finish = okOn(quiz, R.string.level_completed);
		assertEquals(FinishLevelActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals(str(R.string.cat_div), finish.getStringExtra(str(R.string.intent_category)));
		assertEquals(str(R.string.level_med), finish.getStringExtra(str(R.string.intent_level)));
		// Medium gives 5 per right answer, so count right answers give 5 * count coins and points.
		assertEquals(String.valueOf(5 * count), finish.getStringExtra(str(R.string.intent_coins)));
		assertEquals(String.valueOf(5 * count), finish.getStringExtra(str(R.string.intent_score)));
		long taken = Long.parseLong(finish.getStringExtra(str(R.string.intent_time)));
		// The launch and each answer idle five seconds, so e.g. with count 10 the time lies
		// between 50000 and 55000 ms.
		assertTrue(String.valueOf(taken), taken >= 5000L * count && taken <= 5000L * (count + 1));
	}

	@Test
	public void losingEveryLifeEndsTheGame() {
		Activity quiz = open(HardQuestionAnswerActivity.class, R.string.cat_mul);
		// Nine wrong answers at three per life take three lives.
		for (int i = 0; i < 9; i++) {
			answer(quiz, false);
		}
		Intent over = okOn(quiz, R.string.game_over);
		assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
		assertEquals(str(R.string.cat_mul), over.getStringExtra(str(R.string.intent_category)));
		assertEquals(str(R.string.level_hard), over.getStringExtra(str(R.string.intent_level)));
		assertEquals("0", over.getStringExtra(str(R.string.intent_score)));
	}

	@Test
	public void countdownShowsMinutesAndSecondsBlinksAndEndsTheGame() {
		int[] times = { R.id.txtQuestionTime, R.id.txtQuestionTime, R.id.hard_txtTime };
		// Five seconds into a 20, 15 or 10 minute countdown the display reads like 19:55, 14:55 or
		// 09:55.
		String[] starts = { "19:5", "14:5", "09:5" };
		int[] minutes = { 20, 15, 10 };
		for (int level = 0; level < QUIZZES.length; level++) {
			Activity quiz = open(QUIZZES[level], R.string.cat_add);
			TextView time = quiz.findViewById(times[level]);
			assertTrue(time.getText().toString().matches(starts[level] + "\\d"));
			assertNotNull(time.getAnimation());
			// One minute short of the limit the quiz must still run; the last minute must bring
			// the game-over dialog.
			idle(Duration.ofMinutes(minutes[level] - 1));
			assertFalse(quiz.isFinishing());
			idle(Duration.ofMinutes(1));
			assertEquals(GameOverActivity.class.getName(), okOn(quiz, R.string.game_over).getComponent().getClassName());
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		Activity quiz = open(EasyQuestionAnswerActivity.class, R.string.cat_add);
		quiz.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.exit_confirmation_message), shadowOf(dialog).getMessage().toString());
		// Negative keeps playing; a second back press answered with positive leaves.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(Duration.ZERO);
		assertFalse(dialog.isShowing() || quiz.isFinishing());
		quiz.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void leavingAndComingBackKeepsTheTimeLeft() {
		ActivityController<Activity> controller = launch(HardQuestionAnswerActivity.class, R.string.cat_add);
		controller.pause().stop();
		idle(Duration.ofMinutes(3));
		// Launch idled five seconds and this two more, so 10:00 reads 09:53 when the three stopped
		// minutes are not counted.
		controller.restart().resume();
		idle(Duration.ofSeconds(2));
		assertTrue(text(controller.get(), R.id.hard_txtTime).startsWith("09:5"));
	}
}
