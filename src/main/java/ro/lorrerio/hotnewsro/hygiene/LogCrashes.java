/*
 * Sends every record to the Android log under one tag. Exceptions go at error level with text
 * built from the arguments; plain messages go at warning level.
 */
package ro.lorrerio.hotnewsro.hygiene;

import android.util.Log;

import java.util.Dictionary;

/**
 * Records errors to the Android log.
 */
class LogCrashes implements ICrashes {
    private static final String TAG = "Crashes";

    @Override
    public void recordException(Throwable throwable) {
        // String.valueOf keeps a message-less throwable from passing a null text.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    @Override
    public void recordException(String key, String value, Throwable throwable) {
        Log.e(TAG, key + ": " + value, throwable);
    }

    @Override
    public void recordException(Dictionary<String, String> properties, Throwable throwable) {
        Log.e(TAG, String.valueOf(properties), throwable);
    }

    @Override
    public void log(String message) {
        Log.w(TAG, message);
    }
}
