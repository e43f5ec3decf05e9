/*
 * True on Honeycomb (API 11) and later.
 */
package com.selvenia.bokoredo.utilits;

import android.os.Build;

public class Utils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
