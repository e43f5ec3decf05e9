/*
 * Stores folders and the comments of their pages in the default Realm; Realm.init must have run
 * before any call. Every write goes through write(), which runs one Transaction between begin and
 * commit and closes the Realm in a finally block. Reads open and close a Realm of their own.
 * Folders are looked up by name with findFolder and pages by a scan of the folder's list with
 * findItem. Each finder returns its first match or null. On null, each write changes nothing, and
 * the reads give null for that name.
 */
package com.selvenia.bokoredo.db;

import com.selvenia.bokoredo.objects.Folder;
import com.selvenia.bokoredo.objects.FolderItem;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * The folders and the comments of their pages, kept in the default Realm. Each call opens the
 * Realm and closes it again; each write runs in its own transaction.
 */
public class DataBaseOperations {

    /**
     * The work done inside one write transaction, handed the open Realm.
     */
    private interface Transaction {
        void run(Realm realm);
    }

    private void write(Transaction transaction) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            transaction.run(realm);
            // If run throws, commitTransaction is skipped; the Realm is still closed by the
            // finally block, and the exception goes on to the caller.
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    public void addFolderToDB(final String nameFolder) {
        write(new Transaction() {
            @Override
            public void run(Realm realm) {
                // The name is not checked against existing folders; if two folders share a name,
                // lookups by name find only one of them.
                realm.createObject(Folder.class).setNameFolder(nameFolder);
            }
        });
    }

    public void addItemToFolder(final String nameFolder, final String fileName, final String comment) {
        write(new Transaction() {
            @Override
            public void run(Realm realm) {
                // For an unknown folder nothing is written. Otherwise the new page is created and
                // appended to the end of the folder's list.
                Folder folder = findFolder(realm, nameFolder);
                if (folder != null) {
                    FolderItem item = realm.createObject(FolderItem.class);
                    item.setName(fileName);
                    item.setComment(comment);
                    folder.getFolderItems().add(item);
                }
            }
        });
    }

    /**
     * The page's comment; null when it has none, or there is no such folder or page.
     */
    public String getCommentFromItem(String nameFolder, String fileName) {
        // The single name goes through the batch lookup, whose result always has exactly one
        // entry.
        return getAllCommentFromFolder(nameFolder, new String[]{fileName}).get(0);
    }

    /**
     * The comments of the named pages, in the order of the names, read with one open of the Realm.
     */
    public ArrayList<String> getAllCommentFromFolder(String nameFolder, String[] fileNames) {
        ArrayList<String> comments = new ArrayList<String>(fileNames.length);
        Realm realm = Realm.getDefaultInstance();
        try {
            Folder folder = findFolder(realm, nameFolder);
            for (String fileName : fileNames) {
                FolderItem item = findItem(folder, fileName);
                // A missing folder or page adds null, so the result always has one entry per name,
                // in the same order, for example three names giving three entries.
                comments.add(item != null ? item.getComment() : null);
            }
        } finally {
            realm.close();
        }
        return comments;
    }

    /**
     * Deletes the folder and all its pages.
     */
    public void deleteFolderFromDb(final String nameFolder) {
        write(new Transaction() {
            @Override
            public void run(Realm realm) {
                Folder folder = findFolder(realm, nameFolder);
                if (folder != null) {
                    // The pages are deleted first, while the folder and its list are still valid
                    // to read.
                    folder.getFolderItems().deleteAllFromRealm();
                    folder.deleteFromRealm();
                }
            }
        });
    }

    /**
     * operation 1 deletes the page, operation 2 sets its comment.
     */
    public void itemOperationsUpdateDelete(final int operation, final String nameFolder, final String fileName, final String comment) {
        write(new Transaction() {
            @Override
            public void run(Realm realm) {
                // findItem takes a null folder, so an unknown folder and an unknown page both give
                // null here and nothing is changed. Any operation value other than 1 or 2 also
                // changes nothing.
                FolderItem item = findItem(findFolder(realm, nameFolder), fileName);
                if (item != null && operation == 1) {
                    item.deleteFromRealm();
                } else if (item != null && operation == 2) {
                    item.setComment(comment);
                }
            }
        });
    }

    public void updateFolderName(final String oldName, final String newName) {
        write(new Transaction() {
            @Override
            public void run(Realm realm) {
                Folder folder = findFolder(realm, oldName);
                if (folder != null) {
                    // The new name is not checked against other folders.
                    folder.setNameFolder(newName);
                }
            }
        });
    }

    private Folder findFolder(Realm realm, String nameFolder) {
        // The string "nameFolder" must match Folder's field name; Realm's equalTo on strings is
        // case-sensitive by default.
        return realm.where(Folder.class).equalTo("nameFolder", nameFolder).findFirst();
    }

    private FolderItem findItem(Folder folder, String fileName) {
        if (folder != null) {
            for (FolderItem item : folder.getFolderItems()) {
                // When several pages share a name, the first in list order is the one read,
                // updated or deleted.
                if (item.getName().equals(fileName)) {
                    return item;
                }
            }
        }
        return null;
    }
}
