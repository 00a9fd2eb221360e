/*
 * Stand-in for an outside library that the application sets up at start (not served here): it
 * only keeps the application context.
 */
package a.l;

import android.content.Context;

public final class a_2 {

    private static Context context;

    private a_2() {
    }

    /** Sets the library up. */
    public static void k(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
