/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.log;

import android.util.Log;

public final class RealmLog {
    public static void debug(String message, Object... args) {
        Log.d("REALM", String.format(message, args));
    }
}
