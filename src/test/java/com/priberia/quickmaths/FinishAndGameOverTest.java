/*
 * Drives the level-finished and game-over screens through Robolectric, opening each with a fixed
 * result of 12 coins and 30 points and checking what they show, where their buttons lead and what
 * they share. Share buttons are expected to start a send intent whose text states the score, level
 * and category, or to show an error dialog when the network is off. The leaderboard button is
 * expected to start the games service's view intent with the leaderboard for the category and
 * level and the time as score.
 */
package com.priberia.quickmaths;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FinishAndGameOverTest {
	/**
	 * The running application, whose sound pool, resources and connectivity service every test
	 * reads.
	 */
	private final MathsApplication c = (MathsApplication) RuntimeEnvironment.getApplication();
	private static final String[] CATS = { "+", "-", "x", "/" }, LABELS = { "Addition", "Subtraction", "Multiplication", "Division" },
			LEVELS = { "Easy", "Medium", "Hard" };
	private static final String URL = "https://play.google.com/store/apps/details?id=com.priberia.quickmaths";

	/**
	 * Extras go in as strings; only the finished screen gets a time, and idling the main looper
	 * lets posted work run before the checks.
	 */
	private Activity open(Class<? extends Activity> cls, String cat, String level, String time) {
		Intent i = new Intent(c, cls).putExtra(s(R.string.intent_category), cat).putExtra(s(R.string.intent_coins), "12")
				.putExtra(s(R.string.intent_score), "30").putExtra(s(R.string.intent_level), level);
		if (time != null)
			i.putExtra(s(R.string.intent_time), time);
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private Activity fin(String cat, String level, String time) {
		return open(FinishLevelActivity.class, cat, level, time);
	}

	private Activity over(String cat, String level) {
		return open(GameOverActivity.class, cat, level, null);
	}

	private String s(int id) {
		return c.getString(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the next started intent, or null when the click started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String sent(Activity a, int id) {
		Intent i = click(a, id);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		return i.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Expects the click to start nothing and to raise a dialog other than the latest one before
	 * it, then returns its message.
	 */
	private static String dialog(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(click(a, id));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, d);
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * Sets the active, Wi-Fi and mobile network to the same state so any connectivity check the
	 * screens make sees it.
	 */
	private void net(boolean on) {
		NetworkInfo n = ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, TYPE_WIFI, 0, on,
				on ? State.CONNECTED : State.DISCONNECTED);
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(n);
		shadowOf(cm).setNetworkInfo(TYPE_WIFI, n);
		shadowOf(cm).setNetworkInfo(TYPE_MOBILE, n);
	}

	/**
	 * Expected share text for multiplication on Medium with 30 points; callers pass "x" and
	 * "Medium" to match it.
	 */
	private static String msg(String end) {
		return "I scored 30 points on the Medium level of Multiplication in the Maths Quiz game!" + end;
	}

	/**
	 * Level colours cycle every three categories: i = 3, Division, expects light_blue again, like
	 * Addition.
	 */
	private void shows(Activity a, int i, String level) {
		assertEquals(LABELS[i], text(a, R.id.finishlevel_txtCategory));
		assertEquals(level, text(a, R.id.finishlevel_txtLevel));
		int[] colours = { R.color.light_blue, R.color.light_red, R.color.light_green };
		assertEquals(c.getColor(colours[i % 3]), ((TextView) a.findViewById(R.id.finishlevel_txtLevel)).getCurrentTextColor());
		assertEquals("12", text(a, R.id.finishlevel_txtCoins));
		assertEquals("30", text(a, R.id.finishlevel_txtScore));
	}

	@Test
	public void levelFinishedPlaysApplauseAndShowsResult() {
		// LEVELS[i % 3] gives Easy for Division, so every level and every category appears at
		// least once.
		for (int i = 0; i < 4; i++) {
			shadowOf(c.getSoundPool()).clearPlayed();
			Activity a = fin(CATS[i], LEVELS[i % 3], "1000");
			assertTrue(shadowOf(c.getSoundPool()).wasResourcePlayed(R.raw.applause));
			shows(a, i, LABELS[i] + " - " + LEVELS[i % 3]);
		}
	}

	@Test
	public void nextLevelAfterEachLevel() {
		// Easy and Medium lead to the next quiz with the category; Hard shows play again and
		// returns to the category screen, whose intent is not checked for a category.
		Class<?>[] next = { MediumQuestionAnswerActivity.class, HardQuestionAnswerActivity.class, CategoryActivity.class };
		int[] img = { R.drawable.btn_next_level, R.drawable.btn_next_level, R.drawable.btn_play_again_drawable };
		for (int i = 0; i < 3; i++) {
			Activity a = fin("-", LEVELS[i], "1000");
			ImageView v = a.findViewById(R.id.finishlevel_imgNextLevel);
			assertEquals(img[i], shadowOf(v.getDrawable()).getCreatedFromResId());
			Intent n = click(a, R.id.finishlevel_imgNextLevel);
			assertEquals(next[i].getName(), n.getComponent().getClassName());
			if (i < 2)
				assertEquals("-", n.getStringExtra(s(R.string.intent_category)));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void gameOverShowsResult() {
		for (int i = 0; i < 4; i++)
			shows(over(CATS[i], LEVELS[i % 3]), i, LEVELS[i % 3]);
	}

	@Test
	public void playAgainStartsSameLevelWithCategory() {
		Class<?>[] quiz = { EasyQuestionAnswerActivity.class, MediumQuestionAnswerActivity.class, HardQuestionAnswerActivity.class };
		for (int i = 0; i < 3; i++) {
			Activity a = over("/", LEVELS[i]);
			Intent n = click(a, R.id.gameover_imgPlayAgain);
			assertEquals(quiz[i].getName(), n.getComponent().getClassName());
			assertEquals("/", n.getStringExtra(s(R.string.intent_category)));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void shareGoesThroughFacebookSigningInFirstAndTwitter() {
		// Both screens use the finishlevel_ share ids, so one loop covers them; the second
		// Facebook click must send the same text as the first.
		for (Activity a : new Activity[] { fin("x", "Medium", "1000"), over("x", "Medium") }) {
			assertEquals(msg(""), sent(a, R.id.finishlevel_imgFb));
			assertEquals(msg(""), sent(a, R.id.finishlevel_imgFb));
			assertEquals(msg(""), sent(a, R.id.finishlevel_imgTwitter));
		}
	}

	@Test
	public void shareOfflineShowsNetworkError() {
		net(false);
		for (Activity a : new Activity[] { fin("x", "Medium", "1000"), over("x", "Medium") })
			for (int id : new int[] { R.id.finishlevel_imgFb, R.id.finishlevel_imgTwitter })
				assertEquals(s(R.string.network_eror), dialog(a, id));
	}

	@Test
	public void shareOnFacebookAndTwitterHandOnQuoteAndLink() {
		// The text-link buttons add a challenge and the store link to the plain message.
		String m = msg(" Can you beat me? " + URL);
		Activity a = fin("x", "Medium", "1000"), b = over("x", "Medium");
		assertEquals(m, sent(a, R.id.finishlevel_btnShareFacebook));
		assertEquals(m, sent(a, R.id.finishlevel_btnShareTwitter));
		assertEquals(m, sent(b, R.id.gameover_btnShareFacebook));
		assertEquals(m, sent(b, R.id.gameover_btnShareTwitter));
	}

	@Test
	public void eachCategoryAndLevelSubmitsTimeToItsLeaderboardAndOpensIt() {
		String[] ops = { "add", "sub", "mul", "div" }, lv = { "easy", "medium", "hard" };
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 3; j++) {
				// Each pair gets its own score, e.g. i = 2, j = 1 gives 60201, so a wrong board or
				// score shows as a mismatch.
				long time = 60000 + 100 * i + j;
				Intent l = click(fin(CATS[i], LEVELS[j], String.valueOf(time)), R.id.finishlevel_btnLeaderboard);
				assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", l.getAction());
				// Resource names are built from op and level, e.g. leaderboard_mul_medium.
				int id = c.getResources().getIdentifier("leaderboard_" + ops[i] + "_" + lv[j], "string", c.getPackageName());
				assertEquals(s(id), l.getStringExtra("leaderboard_id"));
				assertEquals(time, l.getLongExtra("leaderboard_score", -1));
			}
	}

	@Test
	public void leaderboardOfflineAndNotSignedInShowMessages() {
		Activity a = fin("+", "Easy", "5000");
		net(false);
		assertEquals(s(R.string.internet_not_available), dialog(a, R.id.finishlevel_btnLeaderboard));
		// A fresh screen is opened and the network turned on, so the message expected is the one
		// for a client not connected.
		Activity b = fin("+", "Easy", "5000");
		net(true);
		assertEquals(s(R.string.api_not_connected), dialog(b, R.id.finishlevel_btnLeaderboard));
	}
}
