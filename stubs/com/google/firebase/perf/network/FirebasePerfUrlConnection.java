package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance Monitoring, which is not served here: connections are handed
 * back as they are, unmeasured.
 */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object urlConnection) {
        return urlConnection;
    }
}
