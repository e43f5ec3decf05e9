/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import io.realm.RealmFieldType;

/**
 * A model's column indexes in its table; each proxy's subclass keeps them in fields.
 */
public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    /**
     * The index of the column, or -1 when the table has none of that name and type.
     */
    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        long index = table.getColumnIndex(columnName);
        return index >= 0 && table.getColumnType(index) == columnType ? index : -1;
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
