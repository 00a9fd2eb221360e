/*
 * Stand-in for the crash-reporting service's start (no such service here): it notes the app key
 * and the start of the session in the Android log.
 */
package c.b.a;

import android.content.Context;
import android.util.Log;

public final class s {

    private s() {
    }

    /** Starts the crash-reporting session. */
    public static void f(Context context, String appKey) {
        Log.i("CrashReporting", "session started for " + context.getPackageName() + " with key " + appKey);
    }
}
