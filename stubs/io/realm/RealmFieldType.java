/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

/**
 * The column types the models use: text, and a list of links to rows of another table.
 */
public enum RealmFieldType {
    STRING,
    LIST
}
