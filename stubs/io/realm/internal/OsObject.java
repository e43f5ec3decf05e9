/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

public class OsObject {
    public static long createRow(Table table) {
        return table.addEmptyRow();
    }
}
