/*
 * Maps the Folder model onto the class_Folder table, which has a required string column nameFolder
 * and a list column folderItems that links to FolderItem rows. A managed instance gets its realm,
 * row and column indices from the current object context in realm$injectObjectContext. Each
 * accessor then checks the realm and reads or writes that row directly. The static methods cover
 * the other ways data crosses the table boundary: schema description and validation, creation from
 * JSON objects or streams, copying unmanaged objects in, bulk native inserts, and detached copies
 * out. They hand each FolderItem element to the matching FolderItemRealmProxy method and share an
 * identity cache, so an object met twice maps to one row or one copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses Folder so a managed object can be passed wherever a Folder is expected. The
 * realmGet$/realmSet$ overrides send field access to the database row instead of Java fields.
 */
public class FolderRealmProxy extends com.selvenia.bokoredo.objects.Folder
    implements RealmObjectProxy, FolderRealmProxyInterface {

    /**
     * Holds the column indices for this table, looked up by column name in the actual table. The
     * accessors therefore do not depend on the order in which columns were stored in the file.
     */
    static final class FolderColumnInfo extends ColumnInfo {
        long nameFolderIndex;
        long folderItemsIndex;

        /**
         * super(2) sizes the info for the two columns. addColumnDetails finds each column by name
         * and records its index, so both fields are valid once the constructor returns.
         */
        FolderColumnInfo(SharedRealm sharedRealm, Table table) {
            super(2);
            this.nameFolderIndex = addColumnDetails(table, "nameFolder", RealmFieldType.STRING);
            this.folderItemsIndex = addColumnDetails(table, "folderItems", RealmFieldType.LIST);
        }

        /**
         * Builds a copy with the requested mutability. The index fields are filled by copy(src,
         * this), because the superclass constructor only handles its own state.
         */
        FolderColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FolderColumnInfo(this, mutable);
        }

        /**
         * Copies every index field from one info object to another. A new column index field must
         * be added here as well, or copies would keep the field's default of zero and read the
         * wrong column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FolderColumnInfo src = (FolderColumnInfo) rawSrc;
            final FolderColumnInfo dst = (FolderColumnInfo) rawDst;
            dst.nameFolderIndex = src.nameFolderIndex;
            dst.folderItemsIndex = src.folderItemsIndex;
        }
    }

    /**
     * Built once when the class loads. createExpectedObjectSchemaInfo does not read FIELD_NAMES,
     * so it is safe that this runs before the static block below.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Wrapped as unmodifiable because getFieldNames hands out this same list to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nameFolder");
        fieldNames.add("folderItems");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stays null until realm$injectObjectContext runs; every accessor reads indices from it.
     */
    private FolderColumnInfo columnInfo;
    /**
     * Null until injection. The null check in realm$injectObjectContext uses it as the "already
     * injected" marker.
     */
    private ProxyState<com.selvenia.bokoredo.objects.Folder> proxyState;
    /**
     * Lazily created wrapper around the row's link list, reused by later calls to
     * realmGet$folderItems.
     */
    private RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsRealmList;

    /**
     * Once construction is marked finished, the setters stop taking their under-construction
     * branch and write straight to the row with the realm validity check.
     */
    FolderRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context carries everything needed to bind this instance: column info, realm, row,
        // whether field default values should be kept, and which fields to leave out.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FolderColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.selvenia.bokoredo.objects.Folder>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameFolder() {
        // Validity is checked before every row access, so a realm that can no longer be used fails
        // here instead of inside the native read.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameFolderIndex);
    }

    @Override
    public void realmSet$nameFolder(String value) {
        // While the object is being constructed, a value assigned by Folder's field initializer
        // reaches this setter. It is written only when the context accepts default values;
        // otherwise it is dropped and the column keeps whatever the caller writes next.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is required, so null is refused in both branches. For example, JSON with
            // "nameFolder": null fails here with IllegalArgumentException.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameFolder' to null.");
            }
            // The final true tells the table that this write is a default value, not a user
            // change.
            row.getTable().setString(columnInfo.nameFolderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'nameFolder' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.nameFolderIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<com.selvenia.bokoredo.objects.FolderItem> realmGet$folderItems() {
        // The list returned wraps the row's LinkView rather than a snapshot, so later changes to
        // the row's links show through the cached list.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (folderItemsRealmList != null) {
            return folderItemsRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.folderItemsIndex);
            folderItemsRealmList = new RealmList<com.selvenia.bokoredo.objects.FolderItem>(com.selvenia.bokoredo.objects.FolderItem.class, linkView, proxyState.getRealm$realm());
            return folderItemsRealmList;
        }
    }

    @Override
    public void realmSet$folderItems(RealmList<com.selvenia.bokoredo.objects.FolderItem> value) {
        // During construction this setter receives the default list from Folder's initializer. It
        // returns without writing when defaults are not accepted, or when the caller has excluded
        // folderItems because it will fill the list itself.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (proxyState.getExcludeFields$realm().contains("folderItems")) {
                return;
            }
            // An unmanaged list is rebuilt element by element. Null and already managed items are
            // kept as they are, and the rest are copied into this realm. The result then passes
            // the managed-element checks below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.selvenia.bokoredo.objects.FolderItem> original = value;
                value = new RealmList<com.selvenia.bokoredo.objects.FolderItem>();
                for (com.selvenia.bokoredo.objects.FolderItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Outside construction no conversion happens, so every element must already be a valid
        // managed object in this same realm.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.folderItemsIndex);
        // The old links are removed first, so the call replaces the list. A null value leaves the
        // list empty instead of failing.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // This check comes before the cast to RealmObjectProxy on the next lines, which an
            // unmanaged element could not satisfy.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links are stored by target row index. Because the list was already cleared, a
            // failure on a later element leaves only the earlier elements linked.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * nameFolder is described as not a primary key, not indexed and required, matching the
     * non-null checks in the setters and validateTable. folderItems is a list linking to the
     * FolderItem class.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Folder");
        builder.addProperty("nameFolder", RealmFieldType.STRING, false, false, true);
        builder.addLinkedProperty("folderItems", RealmFieldType.LIST, "FolderItem");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing file's class_Folder table against this model and returns the resolved
     * column indices. Any mismatch throws RealmMigrationNeededException with the realm path, and
     * the checks run in this order: table present, column count, no primary key, then each field's
     * name, type and nullability.
     */
    public static FolderColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_Folder")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Folder' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Folder");
        final long columnCount = table.getColumnCount();
        // For example, 3 columns with allowExtraColumns true only logs at debug level and
        // continues. 3 columns with it false throws, and 1 column always throws.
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
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Names map to types so the checks below can look fields up by name regardless of their
        // position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the checks because the nullability and link-target checks
        // address columns by index.
        final FolderColumnInfo columnInfo = new FolderColumnInfo(sharedRealm, table);

        // The model declares no primary key, so any primary key on the table counts as a mismatch.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        if (!columnTypes.containsKey("nameFolder")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nameFolder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nameFolder") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'nameFolder' in existing Realm file.");
        }
        // A nullable column is rejected because the setters refuse null and the schema marks the
        // field as required.
        if (table.isColumnNullable(columnInfo.nameFolderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nameFolder' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'nameFolder' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("folderItems")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'folderItems'");
        }
        if (columnTypes.get("folderItems") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'FolderItem' for field 'folderItems'");
        }
        // Besides the column being a list, its link target must have the same schema as the
        // class_FolderItem table.
        if (!sharedRealm.hasTable("class_FolderItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_FolderItem' for field 'folderItems'");
        }
        Table table_2 = sharedRealm.getTable("class_FolderItem");
        if (!table.getLinkTarget(columnInfo.folderItemsIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'folderItems': '" + table.getLinkTarget(columnInfo.folderItemsIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_Folder";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new managed Folder; the update flag is passed only to the FolderItem
     * elements. When the JSON has folderItems, that field is excluded from default values so the
     * JSON alone decides the list contents. Keys absent from the JSON leave the new row's fields
     * as construction left them.
     */
    public static com.selvenia.bokoredo.objects.Folder createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("folderItems")) {
            excludeFields.add("folderItems");
        }
        com.selvenia.bokoredo.objects.Folder obj = realm.createObjectInternal(com.selvenia.bokoredo.objects.Folder.class, true, excludeFields);

        final FolderRealmProxyInterface objProxy = (FolderRealmProxyInterface) obj;
        if (json.has("nameFolder")) {
            if (json.isNull("nameFolder")) {
                objProxy.realmSet$nameFolder(null);
            } else {
                objProxy.realmSet$nameFolder((String) json.getString("nameFolder"));
            }
        }
        if (json.has("folderItems")) {
            if (json.isNull("folderItems")) {
                objProxy.realmSet$folderItems(null);
            } else {
                // The list is emptied and then filled in array order, with each element created or
                // updated from its JSON object through FolderItemRealmProxy.
                objProxy.realmGet$folderItems().clear();
                JSONArray array = json.getJSONArray("folderItems");
                for (int i = 0; i < array.length(); i++) {
                    com.selvenia.bokoredo.objects.FolderItem item = FolderItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$folderItems().add(item);
                }
            }
        }
        return obj;
    }

    public static com.selvenia.bokoredo.objects.Folder createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Builds an unmanaged Folder first and copies it into the realm only after the whole
        // object has been read, so a read error part way through leaves no Folder row behind.
        com.selvenia.bokoredo.objects.Folder obj = new com.selvenia.bokoredo.objects.Folder();
        final FolderRealmProxyInterface objProxy = (FolderRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nameFolder")) {
                // skipValue consumes the null token so the reader stays in step with the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$nameFolder(null);
                } else {
                    objProxy.realmSet$nameFolder((String) reader.nextString());
                }
            } else if (name.equals("folderItems")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$folderItems(null);
                } else {
                    // A fresh empty list is installed before the array is read, so the appends
                    // below go into it and replace any list the Folder started with.
                    objProxy.realmSet$folderItems(new RealmList<com.selvenia.bokoredo.objects.FolderItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.selvenia.bokoredo.objects.FolderItem item = FolderItemRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$folderItems().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped, together with any nested value, instead of causing an
                // error.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object itself when it is already managed by a realm at the same path. An object
     * from a realm on another thread is refused before the path is compared. Otherwise the cache
     * is checked, and only an uncached object is copied.
     */
    public static com.selvenia.bokoredo.objects.Folder copyOrUpdate(Realm realm, com.selvenia.bokoredo.objects.Folder object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.selvenia.bokoredo.objects.Folder) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Copies an unmanaged Folder into a new row without accepting field defaults, so only the
     * source's values end up in the row.
     */
    public static com.selvenia.bokoredo.objects.Folder copy(Realm realm, com.selvenia.bokoredo.objects.Folder newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.selvenia.bokoredo.objects.Folder) cachedRealmObject;
        }

        // default values are not accepted for the new object
        com.selvenia.bokoredo.objects.Folder realmObject = realm.createObjectInternal(com.selvenia.bokoredo.objects.Folder.class, false, Collections.<String>emptyList());
        // The source is cached before its links are copied. If a FolderItem leads back to this
        // Folder, the copy reuses this new object instead of recursing forever.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        final FolderRealmProxyInterface realmObjectSource = (FolderRealmProxyInterface) newObject;
        final FolderRealmProxyInterface realmObjectCopy = (FolderRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$nameFolder(realmObjectSource.realmGet$nameFolder());

        // Each element is taken from the cache when it was copied earlier in this operation.
        // Otherwise copyOrUpdate copies it, so a shared item becomes a single row linked from
        // every place it appears.
        RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsList = realmObjectSource.realmGet$folderItems();
        if (folderItemsList != null) {
            RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsRealmList = realmObjectCopy.realmGet$folderItems();
            for (int i = 0; i < folderItemsList.size(); i++) {
                com.selvenia.bokoredo.objects.FolderItem folderItemsItem = folderItemsList.get(i);
                com.selvenia.bokoredo.objects.FolderItem cacheitem = (com.selvenia.bokoredo.objects.FolderItem) cache.get(folderItemsItem);
                if (cacheitem != null) {
                    folderItemsRealmList.add(cacheitem);
                } else {
                    folderItemsRealmList.add(FolderItemRealmProxy.copyOrUpdate(realm, folderItemsItem, update, cache));
                }
            }
        }

        return realmObject;
    }

    /**
     * Writes the object through native table calls without building managed proxies and returns
     * its row index. A proxy already in a realm at the same path just returns its existing row
     * index. Otherwise a new row is made and cached before its links are followed, which stops
     * cycles.
     */
    public static long insert(Realm realm, com.selvenia.bokoredo.objects.Folder object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(com.selvenia.bokoredo.objects.Folder.class);
        long tableNativePtr = table.getNativePtr();
        FolderColumnInfo columnInfo = (FolderColumnInfo) realm.schema.getColumnInfo(com.selvenia.bokoredo.objects.Folder.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$nameFolder = ((FolderRealmProxyInterface)object).realmGet$nameFolder();
        // A null name is not written, so the new row keeps the column's initial value.
        if (realmGet$nameFolder != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, realmGet$nameFolder, false);
        }
        RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsList = ((FolderRealmProxyInterface) object).realmGet$folderItems();
        if (folderItemsList != null) {
            // The native link view of the new row receives each element's row index. Elements
            // already in the cache are linked without being inserted again.
            long folderItemsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.folderItemsIndex, rowIndex);
            for (com.selvenia.bokoredo.objects.FolderItem folderItemsItem : folderItemsList) {
                Long cacheItemIndexfolderItems = cache.get(folderItemsItem);
                if (cacheItemIndexfolderItems == null) {
                    cacheItemIndexfolderItems = FolderItemRealmProxy.insert(realm, folderItemsItem, cache);
                }
                LinkView.nativeAdd(folderItemsNativeLinkViewPtr, cacheItemIndexfolderItems);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert that shares one table, column info and cache across all objects. Objects
     * already in the cache are skipped, and a managed object at the same path is only recorded
     * with its existing row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.selvenia.bokoredo.objects.Folder.class);
        long tableNativePtr = table.getNativePtr();
        FolderColumnInfo columnInfo = (FolderColumnInfo) realm.schema.getColumnInfo(com.selvenia.bokoredo.objects.Folder.class);
        com.selvenia.bokoredo.objects.Folder object = null;
        while (objects.hasNext()) {
            object = (com.selvenia.bokoredo.objects.Folder) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$nameFolder = ((FolderRealmProxyInterface)object).realmGet$nameFolder();
                if (realmGet$nameFolder != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, realmGet$nameFolder, false);
                }
                RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsList = ((FolderRealmProxyInterface) object).realmGet$folderItems();
                if (folderItemsList != null) {
                    long folderItemsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.folderItemsIndex, rowIndex);
                    for (com.selvenia.bokoredo.objects.FolderItem folderItemsItem : folderItemsList) {
                        Long cacheItemIndexfolderItems = cache.get(folderItemsItem);
                        if (cacheItemIndexfolderItems == null) {
                            cacheItemIndexfolderItems = FolderItemRealmProxy.insert(realm, folderItemsItem, cache);
                        }
                        LinkView.nativeAdd(folderItemsNativeLinkViewPtr, cacheItemIndexfolderItems);
                    }
                }
            }
        }
    }

    /**
     * Same flow as insert, except that a null name is written explicitly as null, and the link
     * list is cleared before it is filled from the source. The table has no primary key, so a new
     * row is created here instead of an existing one being matched.
     */
    public static long insertOrUpdate(Realm realm, com.selvenia.bokoredo.objects.Folder object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(com.selvenia.bokoredo.objects.Folder.class);
        long tableNativePtr = table.getNativePtr();
        FolderColumnInfo columnInfo = (FolderColumnInfo) realm.schema.getColumnInfo(com.selvenia.bokoredo.objects.Folder.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$nameFolder = ((FolderRealmProxyInterface)object).realmGet$nameFolder();
        if (realmGet$nameFolder != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, realmGet$nameFolder, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, false);
        }
        long folderItemsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.folderItemsIndex, rowIndex);
        // Clearing first means the row ends with exactly the source's elements, and a null source
        // list leaves it empty.
        LinkView.nativeClear(folderItemsNativeLinkViewPtr);
        RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsList = ((FolderRealmProxyInterface) object).realmGet$folderItems();
        if (folderItemsList != null) {
            for (com.selvenia.bokoredo.objects.FolderItem folderItemsItem : folderItemsList) {
                Long cacheItemIndexfolderItems = cache.get(folderItemsItem);
                if (cacheItemIndexfolderItems == null) {
                    cacheItemIndexfolderItems = FolderItemRealmProxy.insertOrUpdate(realm, folderItemsItem, cache);
                }
                LinkView.nativeAdd(folderItemsNativeLinkViewPtr, cacheItemIndexfolderItems);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Each object not yet cached gets a new row, and one already
     * managed at the same path only has its row index recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.selvenia.bokoredo.objects.Folder.class);
        long tableNativePtr = table.getNativePtr();
        FolderColumnInfo columnInfo = (FolderColumnInfo) realm.schema.getColumnInfo(com.selvenia.bokoredo.objects.Folder.class);
        com.selvenia.bokoredo.objects.Folder object = null;
        while (objects.hasNext()) {
            object = (com.selvenia.bokoredo.objects.Folder) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$nameFolder = ((FolderRealmProxyInterface)object).realmGet$nameFolder();
                if (realmGet$nameFolder != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, realmGet$nameFolder, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameFolderIndex, rowIndex, false);
                }
                long folderItemsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.folderItemsIndex, rowIndex);
                LinkView.nativeClear(folderItemsNativeLinkViewPtr);
                RealmList<com.selvenia.bokoredo.objects.FolderItem> folderItemsList = ((FolderRealmProxyInterface) object).realmGet$folderItems();
                if (folderItemsList != null) {
                    for (com.selvenia.bokoredo.objects.FolderItem folderItemsItem : folderItemsList) {
                        Long cacheItemIndexfolderItems = cache.get(folderItemsItem);
                        if (cacheItemIndexfolderItems == null) {
                            cacheItemIndexfolderItems = FolderItemRealmProxy.insertOrUpdate(realm, folderItemsItem, cache);
                        }
                        LinkView.nativeAdd(folderItemsNativeLinkViewPtr, cacheItemIndexfolderItems);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth levels of links. Objects past that depth, and a
     * null input, become null. For example, with maxDepth 1, the Folder is copied at depth 0 and
     * its items are copied at depth 1, the last level.
     */
    public static com.selvenia.bokoredo.objects.Folder createDetachedCopy(com.selvenia.bokoredo.objects.Folder realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.selvenia.bokoredo.objects.Folder unmanagedObject;
        // If the same object was first met deeper, say at depth 2, and is now reached at depth 1,
        // the same unmanaged object is refilled with minDepth lowered to 1. Its links can then go
        // one level further than before.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.selvenia.bokoredo.objects.Folder)cachedObject.object;
            } else {
                unmanagedObject = (com.selvenia.bokoredo.objects.Folder)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new com.selvenia.bokoredo.objects.Folder();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        final FolderRealmProxyInterface unmanagedCopy = (FolderRealmProxyInterface) unmanagedObject;
        final FolderRealmProxyInterface realmSource = (FolderRealmProxyInterface) realmObject;

        // Deep copy of nameFolder
        unmanagedCopy.realmSet$nameFolder(realmSource.realmGet$nameFolder());

        // Deep copy of folderItems
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$folderItems(null);
        } else {
            RealmList<com.selvenia.bokoredo.objects.FolderItem> managedfolderItemsList = realmSource.realmGet$folderItems();
            RealmList<com.selvenia.bokoredo.objects.FolderItem> unmanagedfolderItemsList = new RealmList<com.selvenia.bokoredo.objects.FolderItem>();
            // The unmanaged list is attached before it is filled, so the cache already holds a
            // complete object if an item leads back here.
            unmanagedCopy.realmSet$folderItems(unmanagedfolderItemsList);
            int nextDepth = currentDepth + 1;
            int size = managedfolderItemsList.size();
            for (int i = 0; i < size; i++) {
                com.selvenia.bokoredo.objects.FolderItem item = FolderItemRealmProxy.createDetachedCopy(managedfolderItemsList.get(i), nextDepth, maxDepth, cache);
                unmanagedfolderItemsList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object, for example a deleted one, yields a fixed string instead of failing
        // on a row read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Only the list size is printed, not its elements, for example Folder =
        // proxy[{nameFolder:Docs},{folderItems:RealmList<FolderItem>[3]}].
        StringBuilder stringBuilder = new StringBuilder("Folder = proxy[");
        stringBuilder.append("{nameFolder:");
        stringBuilder.append(realmGet$nameFolder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{folderItems:");
        stringBuilder.append("RealmList<FolderItem>[").append(realmGet$folderItems().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is based on realm path, table name and row index, the same three things equals
     * compares, so two proxies of one row hash alike. The row index is folded to 32 bits: 5 stays
     * 5, while 2^32 + 3 becomes 3 XOR 1, which is 2.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are the same class and refer to the same row index of
     * the same table in a realm at the same path. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FolderRealmProxy aFolder = (FolderRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFolder.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFolder.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aFolder.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
