/*
 * Stand-in for an outside library that the application sets up at start (not served here): no
 * part of the game calls the library afterwards, so setting it up does nothing.
 */
package a.l;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** Sets the library up. */
    public static void k(Context appContext) {
    }
}
