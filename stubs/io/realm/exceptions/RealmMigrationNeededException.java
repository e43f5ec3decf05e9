/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.exceptions;

/**
 * The Realm file's tables do not have the shape the models expect.
 */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(canonicalRealmPath + ": " + detailMessage);
    }
}
