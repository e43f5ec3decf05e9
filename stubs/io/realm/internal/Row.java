/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import java.io.Serializable;

/**
 * One row of a table: a value per column (a String, or the row's LinkView for a list column).
 */
public class Row implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Table table;
    Object[] values;
    boolean attached = true;

    Row(Table table, int columnCount) {
        this.table = table;
        this.values = new Object[columnCount];
    }

    public Table getTable() {
        return table;
    }

    /** The row's place in its table; it moves when an earlier row is deleted. */
    public long getIndex() {
        return table.indexOf(this);
    }

    public boolean isAttached() {
        return attached;
    }

    public String getString(long columnIndex) {
        return (String) values[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        table.setString(columnIndex, getIndex(), value, false);
    }

    public void setNull(long columnIndex) {
        table.setNull(columnIndex, getIndex(), false);
    }

    public LinkView getLinkList(long columnIndex) {
        return (LinkView) values[(int) columnIndex];
    }
}
