/*
 * Stand-in for a Firebase Performance trace (not served here): times itself, keeps its attributes
 * and metrics, and logs them when it stops.
 */
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final boolean enabled;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private long startMillis;

    public Trace(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void incrementMetric(String metric, long by) {
        metrics.merge(metric, by, Long::sum);
    }

    public void stop() {
        if (enabled) {
            Log.i("FirebasePerformance", name + " took " + (System.currentTimeMillis() - startMillis)
                    + " ms, attributes " + attributes + ", metrics " + metrics);
        }
    }
}
