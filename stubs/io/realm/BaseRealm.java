/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

/**
 * One open instance on a Realm file. Every instance on the same file shares one store (SharedRealm).
 */
public abstract class BaseRealm implements Closeable {
    /**
     * What a proxy's constructor reads while the Realm builds it.
     */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>();

    final long threadId;
    final SharedRealm sharedRealm;
    final RealmSchema schema;
    private boolean closed;

    BaseRealm(SharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
        this.threadId = Thread.currentThread().getId();
        this.schema = new RealmSchema(this);
    }

    public String getPath() {
        return sharedRealm.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    public void beginTransaction() {
        // Only checks the instance: unlike Realm, which starts a write transaction here, this stub
        // has no transactions, so writes made without one are not rejected.
        checkIfValid();
    }

    /**
     * Writes the whole store to the Realm file.
     */
    public void commitTransaction() {
        checkIfValid();
        sharedRealm.commit();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            sharedRealm.close();
        }
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }

    <E extends RealmModel> E get(Class<E> clazz, Row row, boolean acceptDefaultValue) {
        return newProxy(clazz, row, acceptDefaultValue, Collections.<String>emptyList());
    }

    /**
     * Builds io.realm.&lt;Model&gt;RealmProxy bound to row; its constructor takes the context set here.
     */
    <E extends RealmModel> E newProxy(Class<E> clazz, Row row, boolean acceptDefaultValue, List<String> excludeFields) {
        objectContext.set(new RealmObjectContext(this, row, schema.getColumnInfo(clazz), acceptDefaultValue, excludeFields));
        try {
            // Unlike Realm, which makes the proxy through its schema mediator, this stub loads the
            // proxy class by name and calls its no-argument constructor.
            Constructor<?> constructor = RealmSchema.proxyClass(clazz.getSimpleName()).getDeclaredConstructor();
            constructor.setAccessible(true);
            return clazz.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the proxy of " + clazz.getName(), e);
        } finally {
            objectContext.remove();
        }
    }

    static final class RealmObjectContext {
        private final BaseRealm realm;
        private final Row row;
        private final ColumnInfo columnInfo;
        private final boolean acceptDefaultValue;
        private final List<String> excludeFields;

        RealmObjectContext(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}
