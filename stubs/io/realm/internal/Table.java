/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A table of rows with typed, named columns: text columns, nullable or required, and list
 * columns that link to the rows of another table. Tables and link lists are also reached through
 * handles ("native pointers"), as the generated proxies do.
 */
public class Table implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<Long, WeakReference<Object>> handles = new HashMap<Long, WeakReference<Object>>();
    private static long lastHandle;

    private final String name;
    /** Every table of the same store, for removing the links to a deleted row. */
    private final Map<String, Table> group;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<Row> rows = new ArrayList<Row>();
    private transient long nativePtr;

    private static class Column implements Serializable {
        private static final long serialVersionUID = 1L;
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table linkTarget;

        Column(String name, RealmFieldType type, boolean nullable, Table linkTarget) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.linkTarget = linkTarget;
        }
    }

    Table(String name, Map<String, Table> group) {
        this.name = name;
        this.group = group;
    }

    static synchronized long register(Object object) {
        for (Iterator<WeakReference<Object>> it = handles.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        handles.put(++lastHandle, new WeakReference<Object>(object));
        return lastHandle;
    }

    static synchronized Object lookup(long handle) {
        WeakReference<Object> reference = handles.get(handle);
        if (reference == null || reference.get() == null) {
            throw new IllegalStateException("Invalid native pointer " + handle);
        }
        return reference.get();
    }

    public String getName() {
        return name;
    }

    public long getNativePtr() {
        if (nativePtr == 0) {
            nativePtr = register(this);
        }
        return nativePtr;
    }

    public long addColumn(RealmFieldType type, String name, boolean nullable) {
        return addColumn(new Column(name, type, nullable, null));
    }

    public long addColumnLink(RealmFieldType type, String name, Table target) {
        return addColumn(new Column(name, type, false, target));
    }

    private long addColumn(Column column) {
        if (getColumnIndex(column.name) >= 0) {
            throw new IllegalArgumentException("Column '" + column.name + "' already exists in " + name);
        }
        columns.add(column);
        for (Row row : rows) {
            row.values = Arrays.copyOf(row.values, columns.size());
            if (column.linkTarget != null) {
                row.values[columns.size() - 1] = new LinkView(column.linkTarget);
            }
        }
        return columns.size() - 1;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columns.get((int) columnIndex).type;
    }

    /** The index of the named column, or -1. */
    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isColumnNullable(long columnIndex) {
        return columns.get((int) columnIndex).nullable;
    }

    public Table getLinkTarget(long columnIndex) {
        return columns.get((int) columnIndex).linkTarget;
    }

    /** This stand-in keeps no primary keys. */
    public boolean hasPrimaryKey() {
        return false;
    }

    public long getPrimaryKey() {
        return -1;
    }

    /** Same column names, types, nullability and link targets, in the same order. */
    public boolean hasSameSchema(Table other) {
        if (other.columns.size() != columns.size()) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            Column a = columns.get(i);
            Column b = other.columns.get(i);
            if (!a.name.equals(b.name) || a.type != b.type || a.nullable != b.nullable
                    || (a.linkTarget == null ? b.linkTarget != null : b.linkTarget == null || !a.linkTarget.name.equals(b.linkTarget.name))) {
                return false;
            }
        }
        return true;
    }

    public long size() {
        return rows.size();
    }

    long indexOf(Row row) {
        return rows.indexOf(row);
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    long addEmptyRow() {
        Row row = new Row(this, columns.size());
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).linkTarget != null) {
                row.values[i] = new LinkView(columns.get(i).linkTarget);
            }
        }
        rows.add(row);
        return rows.size() - 1;
    }

    /** Deletes the row and every link to it from the lists of the store's tables. */
    public void removeRow(Row row) {
        // Later rows shift down one place; Realm's deleteFromRealm instead moves the table's last
        // row into the freed place, so row order after a delete differs from Realm.
        rows.remove(row);
        row.attached = false;
        for (Table table : group.values()) {
            for (int i = 0; i < table.columns.size(); i++) {
                if (table.columns.get(i).linkTarget == this) {
                    for (Row linking : table.rows) {
                        for (Iterator<Row> it = ((LinkView) linking.values[i]).rows.iterator(); it.hasNext(); ) {
                            if (it.next() == row) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        // The isDefault flag is ignored in this stub, whereas Realm uses it to mark the value as a
        // default one.
        if (value == null) {
            setNull(columnIndex, rowIndex, isDefault);
            return;
        }
        checkText(columnIndex);
        rows.get((int) rowIndex).values[(int) columnIndex] = value;
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        checkText(columnIndex);
        if (!isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + getColumnName(columnIndex) + "' to null.");
        }
        rows.get((int) rowIndex).values[(int) columnIndex] = null;
    }

    private void checkText(long columnIndex) {
        if (getColumnType(columnIndex) != RealmFieldType.STRING) {
            throw new IllegalArgumentException("Column '" + getColumnName(columnIndex) + "' is not a text column.");
        }
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        ((Table) lookup(nativeTablePtr)).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        ((Table) lookup(nativeTablePtr)).setNull(columnIndex, rowIndex, isDefault);
    }

    public static long nativeGetLinkView(long nativeTablePtr, long columnIndex, long rowIndex) {
        return ((Table) lookup(nativeTablePtr)).getUncheckedRow(rowIndex).getLinkList(columnIndex).getNativePtr();
    }
}
