/*
 * Keeps its own back stack of ActivityControllers, whose last element is the screen on top.
 * Opening pauses and stops the current top before setting up the new activity. After each tap,
 * time advances one second at a time; after each second, activities that were started are opened
 * and finishing ones are torn down, repeating until nothing changes. Then the top screen's
 * labelled views, any showing dialog and any new toast are printed, and a picture of the screen is
 * saved.
 */
package com.priberia.quickmaths;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game in Robolectric, the host here: launches SplashActivity as the launcher does,
 * then does the taps given in -Dtaps (view id names, or "back"), one after another on the screen
 * that is up, each followed by time passing. Each screen reached is printed and drawn to
 * target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class Start {
	/**
	 * Filled in start order by open; pass removes controllers whose activity is finishing.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * screens numbers the pictures; toasts remembers the cumulative toast count so that only a
	 * newly shown toast is printed.
	 */
	private int screens, toasts;

	@Test
	public void play() throws Exception {
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		pass();
		// Split on spaces or commas, so "a, b" gives "a" and "b"; an empty property yields one
		// empty token, which is skipped.
		for (String tap : System.getProperty("taps", "").trim().split("[\\s,]+")) {
			if (!tap.isEmpty()) {
				tap(tap);
				pass();
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent) throws Exception {
		// The intent must name its component, since the activity class is loaded by that name.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) {
			// The old top is paused and stopped first, as Android does when another screen covers
			// it.
			stack.get(stack.size() - 1).pause().stop();
		}
		// setup drives the new activity through creation until it is resumed and visible.
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Lets time pass as on a phone, following the screens that are started and finished. */
	private void pass() throws Exception {
		// Four one-second steps; the stack is settled after each step, so delayed posts run
		// against the screens current at that moment.
		for (int second = 0; second < 4; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			boolean changed = true;
			while (changed) {
				changed = false;
				// Iterates over a copy because open adds to the stack inside the loop.
				for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
					Intent next = shadowOf(controller.get()).getNextStartedActivity();
					if (next == null) {
						continue;
					}
					changed = true;
					// An intent without a component, such as the ACTION_SEND ones from sharing,
					// names no activity class to set up, so it is only printed.
					if (next.getComponent() == null) {
						System.out.println("Handed on: " + next + " " + next.getExtras());
					} else {
						open(next);
					}
				}
				for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
					if (controller.get().isFinishing()) {
						// Checked before removal, because top() refers to a different controller
						// afterwards.
						boolean wasTop = controller.get() == top();
						stack.remove(controller);
						controller.pause().stop().destroy();
						if (wasTop && !stack.isEmpty()) {
							stack.get(stack.size() - 1).restart().resume();
						}
						// A resumed or opened screen may start or finish others, so another round
						// is run.
						changed = true;
					}
				}
			}
		}
		show();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The shadow keeps the latest dialog even after it is dismissed, so only one still showing
		// counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void tap(String name) {
		System.out.println("> " + name);
		Dialog dialog = dialog();
		if (name.equals("back")) {
			// With a dialog showing, "back" does nothing.
			if (dialog == null) {
				top().onBackPressed();
			}
			return;
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// getIdentifier returns 0 for an unknown name, so app ids are tried first and framework
		// ids, as used by alert dialog buttons, second.
		int id = top().getResources().getIdentifier(name, "id", pkg);
		if (id == 0) {
			id = top().getResources().getIdentifier(name, "id", "android");
		}
		// While a dialog shows, only its views are searched.
		View view = id == 0 ? null : dialog != null ? dialog.findViewById(id) : top().findViewById(id);
		if (view == null || !view.isShown() || !view.isEnabled()) {
			System.out.println("  (nothing to tap there now)");
		} else {
			view.performClick();
		}
	}

	private void show() throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== The game has closed");
			return;
		}
		Activity activity = top();
		System.out.println("== " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		texts(root);
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			System.out.println("  Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
					+ shadowOf((AlertDialog) dialog).getMessage());
			texts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast toast = ShadowToast.getLatestToast();
			System.out.println("  Toast: " + (toast.getView() != null ? textOf(toast.getView()) : ShadowToast.getTextOfLatestToast()));
		}
		// Sized to the decor view's laid-out size, which the picture captures.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			// A half-transparent black layer dims the screen, and the dialog is then drawn centred
			// over it.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// Names run screen-01.png, screen-02.png and so on; the target directory must already
		// exist.
		File file = new File("target", String.format("screen-%02d.png", ++screens));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  Picture: " + file);
	}

	private void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getId() > 0 && (view instanceof TextView || view.hasOnClickListeners())) {
			String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
			System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "] " + text);
		}
	}

	/**
	 * Collects text depth first, concatenated without separators.
	 */
	private String textOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
