/*
 * Checks the typed-out text of FontTextView on the main looper: characters appear one delay apart,
 * the listener hears once per finished text, and a stopped animation keeps what it typed without
 * telling the listener.
 */
package com.priberia.quickmaths.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewTest {
	/**
	 * A one-element array lets the listener lambda count stops, since a captured local must stay
	 * effectively final.
	 */
	private final int[] stops = new int[1];

	private FontTextView view() {
		FontTextView view = new FontTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		view.setOnAnimationStopListener(() -> stops[0]++);
		return view;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void typesOneCharacterEachDelayThenTellsTheListener() {
		FontTextView view = view();
		view.animateText("abc");
		// With default timing the first character shows by 500 ms and each next one 250 ms later.
		idle(500);
		assertEquals("a", view.getText().toString());
		idle(250);
		assertEquals("ab", view.getText().toString());
		assertEquals(0, stops[0]);
		idle(250);
		assertEquals("abc", view.getText().toString());
		assertEquals(1, stops[0]);
		// A second call before the first is typed replaces it; only one more stop is counted.
		view.animateText("xy");
		view.animateText("12");
		idle(2000);
		assertEquals("12", view.getText().toString());
		assertEquals(2, stops[0]);
	}

	@Test
	public void stopKeepsThePartlyTypedTextAndNeverTellsTheListener() {
		FontTextView view = view();
		view.setCharacterDelay(100);
		view.animateText("1+2");
		idle(300);
		view.stopAnimation();
		idle(2000);
		assertEquals("1+", view.getText().toString());
		assertEquals(0, stops[0]);
	}
}
