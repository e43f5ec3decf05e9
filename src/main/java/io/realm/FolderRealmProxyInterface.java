/*
 * Declares getter and setter pairs for a folder's name string and its RealmList of FolderItem
 * entries.
 */
package io.realm;

import com.selvenia.bokoredo.objects.FolderItem;

public interface FolderRealmProxyInterface {
    public String realmGet$nameFolder();
    public void realmSet$nameFolder(String nameFolder);
    public RealmList<FolderItem> realmGet$folderItems();
    public void realmSet$folderItems(RealmList<FolderItem> folderItems);
}
