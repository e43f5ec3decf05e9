/*
 * Models one page for Realm as its file name and its comment. The getters and setters go through
 * the realmGet$/realmSet$ accessors. FolderItemRealmProxy overrides these for managed pages and
 * stores them in the row, where name is required and comment nullable. The plain fields serve
 * unmanaged pages, such as those createDetachedCopy returns.
 */
package com.selvenia.bokoredo.objects;

import io.realm.FolderItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * One page of a folder in the database: its file name (required) and its comment (may be null).
 */
public class FolderItem extends RealmObject implements FolderItemRealmProxyInterface {
    private String name;
    private String comment;

    public FolderItem() {
        // For a FolderItemRealmProxy this gives the proxy its row and Realm before the proxy's own
        // constructor body runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getComment() {
        return realmGet$comment();
    }

    public void setComment(String comment) {
        realmSet$comment(comment);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$comment() {
        return comment;
    }

    @Override
    public void realmSet$comment(String comment) {
        this.comment = comment;
    }
}
