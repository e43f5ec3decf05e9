package com.selvenia.bokoredo.logger;

/**
 * The app's logger; it hands every message on to android.util.Log.
 */
public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
