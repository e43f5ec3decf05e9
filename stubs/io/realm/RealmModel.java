/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

/**
 * Marks a class whose objects Realm stores.
 */
public interface RealmModel {
}
