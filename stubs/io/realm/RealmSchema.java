/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each model's table from its proxy's expected schema on first use, and keeps the column
 * indexes that the proxy's validateTable finds in it.
 */
public class RealmSchema {
    private final BaseRealm realm;
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<Class<? extends RealmModel>, ColumnInfo>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    static Class<?> proxyClass(String className) throws ClassNotFoundException {
        return Class.forName("io.realm." + className + "RealmProxy");
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            try {
                // Unlike Realm, which creates or checks every model's table when the file is
                // opened, this stub makes a model's table, and the tables its lists link to, only
                // on the model's first use.
                createTable(clazz.getSimpleName());
                columnInfo = (ColumnInfo) proxyClass(clazz.getSimpleName())
                        .getMethod("validateTable", SharedRealm.class, boolean.class)
                        .invoke(null, realm.sharedRealm, false);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Not a Realm model: " + clazz.getName(), e);
            }
            columnInfos.put(clazz, columnInfo);
        }
        return columnInfo;
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        getColumnInfo(clazz);
        return realm.sharedRealm.getTable("class_" + clazz.getSimpleName());
    }

    private Table createTable(String className) throws ReflectiveOperationException {
        String tableName = "class_" + className;
        if (realm.sharedRealm.hasTable(tableName)) {
            return realm.sharedRealm.getTable(tableName);
        }
        Table table = realm.sharedRealm.getTable(tableName);
        OsObjectSchemaInfo info = (OsObjectSchemaInfo) proxyClass(className).getMethod("getExpectedObjectSchemaInfo").invoke(null);
        for (OsObjectSchemaInfo.Property property : info.getProperties()) {
            if (property.linkedClassName != null) {
                table.addColumnLink(property.type, property.name, createTable(property.linkedClassName));
            } else {
                table.addColumn(property.type, property.name, !property.required);
            }
        }
        return table;
    }
}
