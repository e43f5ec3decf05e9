/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The links of one row's list column: rows of the target table, in order.
 */
public class LinkView implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Table target;
    final List<Row> rows = new ArrayList<Row>();
    private transient long nativePtr;

    LinkView(Table target) {
        this.target = target;
    }

    public void add(long rowIndex) {
        rows.add(target.getUncheckedRow(rowIndex));
    }

    public void insert(long pos, long rowIndex) {
        rows.add((int) pos, target.getUncheckedRow(rowIndex));
    }

    public void remove(long pos) {
        rows.remove((int) pos);
    }

    public void clear() {
        rows.clear();
    }

    public long size() {
        return rows.size();
    }

    public Row getUncheckedRow(long pos) {
        return rows.get((int) pos);
    }

    public long getNativePtr() {
        if (nativePtr == 0) {
            nativePtr = Table.register(this);
        }
        return nativePtr;
    }

    public static void nativeAdd(long nativeLinkViewPtr, long rowIndex) {
        ((LinkView) Table.lookup(nativeLinkViewPtr)).add(rowIndex);
    }

    public static void nativeClear(long nativeLinkViewPtr) {
        ((LinkView) Table.lookup(nativeLinkViewPtr)).clear();
    }
}
