/*
 * Models a document folder for Realm as a name and an ordered list of FolderItem pages.
 * setNameFolder and getFolderItems go through the realmGet$/realmSet$ accessors rather than the
 * fields. A subclass that overrides those accessors, as a managed Realm object does, therefore
 * takes over storage, while an unmanaged instance just uses the plain fields.
 */
package com.selvenia.bokoredo.objects;

import io.realm.FolderRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A document folder in the database: its name (required) and its pages.
 */
public class Folder extends RealmObject implements FolderRealmProxyInterface {
    /**
     * DataBaseOperations queries this field by the string "nameFolder", so renaming it breaks
     * folder lookups.
     */
    private String nameFolder;
    private RealmList<FolderItem> folderItems;

    public Folder() {
        // A managed proxy subclass gets its Realm context here, before its own constructor body
        // runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setNameFolder(String nameFolder) {
        realmSet$nameFolder(nameFolder);
    }

    public RealmList<FolderItem> getFolderItems() {
        return realmGet$folderItems();
    }

    @Override
    public String realmGet$nameFolder() {
        return nameFolder;
    }

    @Override
    public void realmSet$nameFolder(String nameFolder) {
        this.nameFolder = nameFolder;
    }

    @Override
    public RealmList<FolderItem> realmGet$folderItems() {
        return folderItems;
    }

    @Override
    public void realmSet$folderItems(RealmList<FolderItem> folderItems) {
        this.folderItems = folderItems;
    }
}
