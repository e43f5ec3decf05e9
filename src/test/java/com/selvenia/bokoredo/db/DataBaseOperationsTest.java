/*
 * Robolectric tests of DataBaseOperations and the Realm model behind it. They cover comments
 * looked up per folder and page, updates and deletes through itemOperationsUpdateDelete with a
 * numeric operation code, and folder deletion taking its pages with it. The last two tests check
 * that a folder needs a name and that a hand-built table of another shape fails validation.
 */
package com.selvenia.bokoredo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvenia.bokoredo.objects.Folder;

import io.realm.FolderRealmProxy;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOperationsTest {
    private final DataBaseOperations db = new DataBaseOperations();

    /**
     * Pages are named by index, so comments[i] belongs to i.png, and a null entry gives a page
     * with no comment.
     */
    private void folderWithPages(String folder, String... comments) {
        db.addFolderToDB(folder);
        for (int i = 0; i < comments.length; i++) {
            db.addItemToFolder(folder, i + ".png", comments[i]);
        }
    }

    @Test
    public void aCommentReadsBackAndAPageWithoutOneReadsNull() {
        // G also has a 1.png, which shows that lookups are scoped by folder.
        folderWithPages("F", null, "second page");
        db.addFolderToDB("G");
        db.addItemToFolder("G", "1.png", "another folder");

        assertEquals("second page", db.getCommentFromItem("F", "1.png"));
        assertNull(db.getCommentFromItem("F", "0.png"));
        // A missing page and a missing folder both read as null rather than failing.
        assertNull(db.getCommentFromItem("F", "9.png"));
        assertNull(db.getCommentFromItem("None", "0.png"));

        // As used here, operation 2 sets a page's comment and operation 1 deletes the page.
        db.itemOperationsUpdateDelete(2, "F", "0.png", "now set");
        assertEquals("now set", db.getCommentFromItem("F", "0.png"));
        assertEquals("another folder", db.getCommentFromItem("G", "1.png"));
    }

    @Test
    public void deletingAPageAndAFolder() {
        folderWithPages("F", "a", "b");
        db.itemOperationsUpdateDelete(1, "F", "0.png", null);
        assertNull(db.getCommentFromItem("F", "0.png"));
        assertEquals("b", db.getCommentFromItem("F", "1.png"));

        db.deleteFolderFromDb("F");
        assertNull(db.getCommentFromItem("F", "1.png"));
        // Its pages went with it: a new folder of the same name starts empty.
        db.addFolderToDB("F");
        db.addItemToFolder("F", "1.png", null);
        assertNull(db.getCommentFromItem("F", "1.png"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFolderNeedsAName() {
        // The realm is closed in finally so it is released while the expected exception
        // propagates.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.createObject(Folder.class).setNameFolder(null);
        } finally {
            realm.close();
        }
    }

    @Test
    public void validateTableRefusesATableOfAnotherShape() {
        // A separate file keeps this hand-built schema away from the default realm the other tests
        // use.
        SharedRealm sharedRealm = SharedRealm.getInstance(new File(RuntimeEnvironment.getApplication().getFilesDir(), "other.realm").getPath());
        try {
            Table table = sharedRealm.getTable("class_Folder");
            // nameFolder is made nullable here, while the model refuses a null name, so validation
            // must reject the table and name that column.
            table.addColumn(RealmFieldType.STRING, "nameFolder", true);
            table.addColumn(RealmFieldType.STRING, "folderItems", true);
            FolderRealmProxy.validateTable(sharedRealm, false);
            fail("a table of another shape was accepted");
        } catch (RealmMigrationNeededException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("nameFolder"));
        } finally {
            sharedRealm.close();
        }
    }
}
