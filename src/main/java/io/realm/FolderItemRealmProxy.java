/*
 * Backs a managed FolderItem with one table row. proxyState holds the Realm and row, and the
 * realmGet$/realmSet$ accessors read and write the name and comment columns at the indexes in
 * columnInfo. realm$injectObjectContext fills both fields when the object is built. validateTable
 * checks an opened file's FolderItem table against the expected shape and returns the column
 * indexes found. The static helpers create rows from JSON, copy unmanaged objects in, insert them
 * with native calls and make unmanaged copies. Each copy or insert helper keeps a cache map, so
 * one source object yields one result per pass.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Realm hands out instances of this subclass for stored pages, so getName and getComment on a
 * managed page reach the accessors below.
 */
public class FolderItemRealmProxy extends com.selvenia.bokoredo.objects.FolderItem
    implements RealmObjectProxy, FolderItemRealmProxyInterface {

    /**
     * Holds the column indexes for the two FolderItem fields as resolved against the actual table.
     */
    static final class FolderItemColumnInfo extends ColumnInfo {
        /**
         * Column positions in the opened file's table, looked up by name, so they hold wherever
         * the columns sit in that file.
         */
        long nameIndex;
        long commentIndex;

        FolderItemColumnInfo(SharedRealm sharedRealm, Table table) {
            // 2 is the number of columns this info tracks.
            super(2);
            this.nameIndex = addColumnDetails(table, "name", RealmFieldType.STRING);
            this.commentIndex = addColumnDetails(table, "comment", RealmFieldType.STRING);
        }

        FolderItemColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // The two indexes are copied after the base class copies its own details.
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FolderItemColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FolderItemColumnInfo src = (FolderItemColumnInfo) rawSrc;
            final FolderItemColumnInfo dst = (FolderItemColumnInfo) rawDst;
            dst.nameIndex = src.nameIndex;
            dst.commentIndex = src.commentIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private FolderItemColumnInfo columnInfo;
    private ProxyState<com.selvenia.bokoredo.objects.FolderItem> proxyState;

    FolderItemRealmProxy() {
        // proxyState is already set here because the FolderItem constructor runs first and calls
        // realm$injectObjectContext on this proxy. A field initializer on proxyState would reset
        // it to null after that call and break this line.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call changes nothing, so the context is taken only once per object.
        if (this.proxyState != null) {
            return;
        }
        // The column info from the context is cast to FolderItemColumnInfo, so the context must
        // belong to this class's table.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FolderItemColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.selvenia.bokoredo.objects.FolderItem>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        // checkIfValid throws if the Realm is closed or used from a thread other than the one that
        // opened it.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        // During construction a value is written only when default values are accepted; otherwise
        // it is dropped without error and the row keeps its initial value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is required, so null is refused on either path.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            // The trailing true marks the write as a default value.
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        // Unlike the construction path, this write needs the open Realm on its own thread, which
        // checkIfValid has just confirmed.
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$comment() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns null for a page stored without a comment.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.commentIndex);
    }

    @Override
    public void realmSet$comment(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A page without a comment keeps null in this nullable column.
            if (value == null) {
                row.getTable().setNull(columnInfo.commentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.commentIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Outside construction, null clears the column, so a page's comment can be removed by
            // setting null.
            proxyState.getRow$realm().setNull(columnInfo.commentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.commentIndex, value);
    }

    /**
     * name is a required string and comment an optional one; validateTable checks the stored file
     * against the same shape.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FolderItem");
        // The three flags after the type are primary key, indexed and required; only name is
        // required, and neither field is a key or indexed.
        builder.addProperty("name", RealmFieldType.STRING, false, false, true);
        builder.addProperty("comment", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static FolderItemColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Model tables are named "class_" followed by the model name.
        if (!sharedRealm.hasTable("class_FolderItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'FolderItem' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_FolderItem");
        final long columnCount = table.getColumnCount();
        // Fewer than 2 columns always fails. More passes only with allowExtraColumns, and is then
        // just logged; a file with 3 columns logs "expected 2 but was 3".
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 2 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 2 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 2 but was " + columnCount);
            }
        }
        // Maps each column name to its type, so the checks below do not depend on column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the checks because the nullability checks need the indexes it finds.
        final FolderItemColumnInfo columnInfo = new FolderItemColumnInfo(sharedRealm, table);

        // FolderItem declares no primary key, so any key in the file must be removed by a
        // migration.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // name must be non-nullable in the file and comment nullable; a mismatch in either
        // direction throws RealmMigrationNeededException.
        if (table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("comment")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'comment' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("comment") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'comment' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.commentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'comment' is required in existing Realm file. Either set @Required to field 'comment' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    public static com.selvenia.bokoredo.objects.FolderItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is made with default values accepted, so the setters below write while it is
        // under construction.
        com.selvenia.bokoredo.objects.FolderItem obj = realm.createObjectInternal(com.selvenia.bokoredo.objects.FolderItem.class, true, Collections.<String>emptyList());

        final FolderItemRealmProxyInterface objProxy = (FolderItemRealmProxyInterface) obj;
        // A key that is absent leaves its column unset. An explicit null throws
        // IllegalArgumentException for "name" and stores null for "comment".
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("comment")) {
            if (json.isNull("comment")) {
                objProxy.realmSet$comment(null);
            } else {
                objProxy.realmSet$comment((String) json.getString("comment"));
            }
        }
        return obj;
    }

    public static com.selvenia.bokoredo.objects.FolderItem createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The object is built unmanaged, so either field takes null here. A null name is refused
        // only when the value reaches the managed setter during copyToRealm.
        com.selvenia.bokoredo.objects.FolderItem obj = new com.selvenia.bokoredo.objects.FolderItem();
        final FolderItemRealmProxyInterface objProxy = (FolderItemRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys other than "name" and "comment" are skipped, value and all.
            if (name.equals("name") || name.equals("comment")) {
                String value = null;
                // A JSON null is consumed and passed on as a null value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    value = reader.nextString();
                }
                if (name.equals("name")) {
                    objProxy.realmSet$name(value);
                } else {
                    objProxy.realmSet$comment(value);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    public static com.selvenia.bokoredo.objects.FolderItem copyOrUpdate(Realm realm, com.selvenia.bokoredo.objects.FolderItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // Realm objects are tied to their thread, so an object from another thread's Realm
                // is refused rather than read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // An object already stored in a Realm at this path is returned as is, with no new
                // row.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // The cache maps each source object to the proxy already made for it in this pass, so a
        // source reached twice is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.selvenia.bokoredo.objects.FolderItem) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.selvenia.bokoredo.objects.FolderItem copy(Realm realm, com.selvenia.bokoredo.objects.FolderItem newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.selvenia.bokoredo.objects.FolderItem) cachedRealmObject;
        }

        // Default values are not accepted and the proxy constructor has ended construction. The
        // setters below therefore take the managed path, where a null name throws.
        com.selvenia.bokoredo.objects.FolderItem realmObject = realm.createObjectInternal(com.selvenia.bokoredo.objects.FolderItem.class, false, Collections.<String>emptyList());
        // Recorded before the fields are set, so any later lookup of the same source in this pass
        // reuses this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        final FolderItemRealmProxyInterface realmObjectSource = (FolderItemRealmProxyInterface) newObject;
        final FolderItemRealmProxyInterface realmObjectCopy = (FolderItemRealmProxyInterface) realmObject;
        realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectCopy.realmSet$comment(realmObjectSource.realmGet$comment());
        return realmObject;
    }

    public static long insert(Realm realm, com.selvenia.bokoredo.objects.FolderItem object, Map<RealmModel, Long> cache) {
        // Without a primary key there is nothing to update, so a plain insert is the same
        // operation.
        return insertOrUpdate(realm, object, cache);
    }

    /**
     * Returns the existing row index when the object is already managed by a Realm at this path.
     * FolderItem has no primary key, so a new row is written either way, nulls included.
     */
    public static long insertOrUpdate(Realm realm, com.selvenia.bokoredo.objects.FolderItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // The object is already stored here, so no row is written.
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(com.selvenia.bokoredo.objects.FolderItem.class);
        long tableNativePtr = table.getNativePtr();
        FolderItemColumnInfo columnInfo = (FolderItemColumnInfo) realm.schema.getColumnInfo(com.selvenia.bokoredo.objects.FolderItem.class);
        // The new row is filled through the table's native pointer, not through the proxy setters,
        // so neither checkIfValid nor the setters' null check on name runs. The false arguments
        // mark the writes as non-default.
        long rowIndex = OsObject.createRow(table);
        // Maps the source object to its new row index for the caller.
        cache.put(object, rowIndex);
        String realmGet$name = ((FolderItemRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$comment = ((FolderItemRealmProxyInterface)object).realmGet$comment();
        if (realmGet$comment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.commentIndex, rowIndex, realmGet$comment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.commentIndex, rowIndex, false);
        }
        return rowIndex;
    }

    public static com.selvenia.bokoredo.objects.FolderItem createDetachedCopy(com.selvenia.bokoredo.objects.FolderItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past maxDepth, or for a null object, the result is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.selvenia.bokoredo.objects.FolderItem unmanagedObject;
        if (cachedObject != null) {
            // A copy first made at this depth or shallower is reused as is. One first reached
            // deeper is refilled and its minDepth lowered: reached first at depth 2 and then at
            // depth 1, minDepth becomes 1 and both fields are copied again.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.selvenia.bokoredo.objects.FolderItem)cachedObject.object;
            } else {
                unmanagedObject = (com.selvenia.bokoredo.objects.FolderItem)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new com.selvenia.bokoredo.objects.FolderItem();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        final FolderItemRealmProxyInterface unmanagedCopy = (FolderItemRealmProxyInterface) unmanagedObject;
        final FolderItemRealmProxyInterface realmSource = (FolderItemRealmProxyInterface) realmObject;
        // Reading through realmGet$ runs checkIfValid, so the source's Realm must still be open on
        // this thread.
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$comment(realmSource.realmGet$comment());
        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
