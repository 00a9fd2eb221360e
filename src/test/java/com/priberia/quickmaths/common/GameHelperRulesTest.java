/*
 * Checks GameHelper's rules directly: the settings of each level and category, the wrong answers
 * offered for a result, and how answers are rounded for display.
 */
package com.priberia.quickmaths.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priberia.quickmaths.R;
import com.priberia.quickmaths.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelperRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final GameHelper helper = new GameHelper();

	private String str(int id) {
		return context.getString(id);
	}

	/**
	 * Compares as strings so a failure shows all four values, with the level and category named in
	 * the message.
	 */
	private void assertLevel(int level, int category, int... expected) {
		Question q = helper.getQuestion(context, str(level), str(category));
		assertEquals(str(level) + str(category), Arrays.toString(expected),
				Arrays.toString(new int[] { q.getDifficulty(), q.getOperandMin(), q.getNumberMax(), q.getOperandMax() }));
	}

	@Test
	public void levelSettingsPerLevelAndCategory() {
		// difficulty (operands), lowest operand, highest operand, highest number of a division
		assertLevel(R.string.level_easy, R.string.cat_sub, 2, 1, 100, 0);
		assertLevel(R.string.level_easy, R.string.cat_mul, 2, 1, 20, 0);
		assertLevel(R.string.level_easy, R.string.cat_div, 2, 10, 1, 20);
		assertLevel(R.string.level_med, R.string.cat_add, 2, 50, 500, 0);
		assertLevel(R.string.level_med, R.string.cat_mul, 2, 10, 50, 0);
		assertLevel(R.string.level_med, R.string.cat_div, 2, 10, 10, 20);
		assertLevel(R.string.level_hard, R.string.cat_add, 3, 100, 1000, 0);
		assertLevel(R.string.level_hard, R.string.cat_mul, 2, 10, 80, 0);
		assertLevel(R.string.level_hard, R.string.cat_div, 0, 10, 1, 20);
		// An unknown level is expected to leave difficulty and numberMax adding up to 0.
		Question unknown = helper.getQuestion(context, "Expert", str(R.string.cat_add));
		assertEquals(0, unknown.getDifficulty() + unknown.getNumberMax());
	}

	private List<Double> wrong(String operand, double answer, int category) {
		return helper.generateWrongAnswers(context, operand, answer, str(category));
	}

	@Test
	public void wrongAnswersPerOperator() {
		// Addition offers +10, +100 and -10 of the answer: 94 gives 104, 194, 84.
		assertEquals(Arrays.asList(104.0, 194.0, 84.0), wrong("24", 94, R.string.cat_add));
		// Subtraction offers -10, +20 and +10: -25 gives -35, -5, -15 and 30 gives 40, 10, 20.
		assertEquals(Arrays.asList(-35.0, -5.0, -15.0), wrong("45", -25, R.string.cat_sub));
		assertEquals(Arrays.asList(40.0, 10.0, 20.0), wrong("5", 30, R.string.cat_sub));
		// Multiplication offers +10, -10 and +100: 48 gives 58, 38, 148.
		assertEquals(Arrays.asList(58.0, 38.0, 148.0), wrong("6", 48, R.string.cat_mul));
		// For operand 7 and answer 15 the third answer varies, so twenty runs each expect a
		// multiple of 7 from 14 to 35.
		for (int i = 0; i < 20; i++) {
			double replaced = wrong("7", 15, R.string.cat_mul).get(2);
			assertTrue(String.valueOf(replaced), replaced >= 14 && replaced <= 35 && replaced % 7 == 0);
		}
		// Division offers +1, +2 and -1: 12 gives 13, 14, 11; a sign that is no operator gives an
		// empty list.
		assertEquals(Arrays.asList(13.0, 14.0, 11.0), wrong("4", 12, R.string.cat_div));
		assertTrue(wrong("4", 12, R.string.app_name).isEmpty());
	}

	@Test
	public void shownAnswersAreRoundedHalfEven() {
		// Rounding is half to even: 2.5 shows 2 and 3.5 shows 4, while 7.6 rounds to 8.
		assertEquals("2", helper.formatAnswer(str(R.string.cat_div), 2.5));
		assertEquals("4", helper.formatAnswer(str(R.string.cat_div), 3.5));
		assertEquals("-25", helper.formatAnswer(str(R.string.cat_sub), -25.0));
		assertEquals("8", helper.formatAnswer(str(R.string.cat_div), 7.6));
	}
}
