/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A query on one model's table by the values of its text fields.
 */
public class RealmQuery<E extends RealmModel> {
    private final BaseRealm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Map<Long, String> conditions = new LinkedHashMap<Long, String>();

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        conditions.put(column, value);
        return this;
    }

    /**
     * The first row, in table order, that meets every condition, or null.
     */
    public E findFirst() {
        realm.checkIfValid();
        rows:
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getUncheckedRow(i);
            for (Map.Entry<Long, String> condition : conditions.entrySet()) {
                String value = row.getString(condition.getKey());
                if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                    continue rows;
                }
            }
            return realm.get(clazz, row, false);
        }
        return null;
    }
}
