/*
 * Robolectric tests that drive the page-editing screen for a three-page folder "Doc" through real
 * clicks, touches and main-looper idling, then check the page files on disk, the comments in the
 * database and the activities started. The @Before method writes the page images, registers the
 * folder and its pages, points FileUtilit.pdf_folder at the test root and launches the screen with
 * the folder-name extra. The helpers fetch laid-out rows, click and idle, read a page's colour
 * back from its file, and send touches to the list. Edits happen after editSelectorButton, and the
 * disk and database checks follow doneSelectorButton.
 */
package com.selvenia.bokoredo.activities;

import static com.selvenia.bokoredo.TestSupport.PAGE_COLORS;
import static com.selvenia.bokoredo.TestSupport.endAnimations;
import static com.selvenia.bokoredo.TestSupport.folder;
import static com.selvenia.bokoredo.TestSupport.pdfFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.utilits.FileUtilit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditPdfActivityTest {
    /**
     * Seeds the folder's pages and comments before launch and reads comments back after the screen
     * has acted, so checks see stored state and not just the views.
     */
    private final DataBaseOperations db = new DataBaseOperations();
    private File folder;
    private EditPdfActivity activity;
    private ListView list;

    /** "Doc": three pages, red, green and blue; the green one (1.png) has a comment. */
    @Before
    public void openFolder() throws Exception {
        // The page files are created on disk here, while the database rows added below carry the
        // comments. Both must agree on the names 0.png to 2.png.
        folder = folder("Doc", PAGE_COLORS);
        db.addFolderToDB("Doc");
        db.addItemToFolder("Doc", "0.png", null);
        db.addItemToFolder("Doc", "1.png", "green page");
        db.addItemToFolder("Doc", "2.png", null);
        // Set before the activity is built, so the screen starts with the test root as its PDF
        // folder.
        FileUtilit.pdf_folder = pdfFolders().getPath();
        Intent intent = new Intent().putExtra(EditPdfActivity.FOLDER_NAME, "Doc");
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list is laid out before any test reads rows.
        activity = Robolectric.buildActivity(EditPdfActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.pagesPdflistView);
    }

    /**
     * Idles the main looper first so pending adapter and layout work lands, then turns an adapter
     * position into a child index. For example, position 1 with first visible position 0 gives
     * child 1. A row that is not laid out comes back null from getChildAt.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Idling after the click runs posted work such as list refreshes before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int colorOf(String page) {
        // Samples pixel (10,10) of the decoded file. Red above 200 wins, then green above 200, and
        // anything else counts as BLUE, so this only separates the three page colours. A pixel of
        // (0,255,0) fails the red test and passes the green one.
        int pixel = BitmapFactory.decodeFile(new File(folder, page).getPath()).getPixel(10, 10);
        return Color.red(pixel) > 200 ? Color.RED : Color.green(pixel) > 200 ? Color.GREEN : Color.BLUE;
    }

    /**
     * Sends a touch to the list at the target's position in list coordinates, which is what the
     * list's own dispatch expects.
     */
    private void touch(int action, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        long now = SystemClock.uptimeMillis();
        // Converts window coordinates to list-relative ones and adds 5 px to land inside the view.
        // For example, a target at (300,120) in a list at (0,100) is touched at (305,25).
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] - listAt[0] + 5, at[1] - listAt[1] + 5, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void listsThePagesMarksTheCommentedOneAndOpensTheTappedOne() {
        // Each of the three pages has a row, and only 1.png was given a comment, so only row 1
        // shows the marker.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.comment_exist).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.comment_exist).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.comment_exist).getVisibility());

        // Tapping a row outside edit mode opens the viewer on that page, identified by the
        // folder_name and file_name extras.
        row(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPdfActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Doc", viewer.getStringExtra("folder_name"));
        assertEquals("1.png", viewer.getStringExtra("file_name"));
    }

    @Test
    public void aPageDraggedToTheTopIsRenumberedWithItsComment() {
        click(R.id.editSelectorButton);
        // Row 1 holds the green page, and its handle is where the drag starts.
        View handle = row(1).findViewById(R.id.drugButton);
        // A press comes before the long click, in the order a finger gives them, and the moves and
        // release then target row 0.
        touch(MotionEvent.ACTION_DOWN, handle);
        handle.performLongClick();
        View top = row(0);
        touch(MotionEvent.ACTION_MOVE, top);
        touch(MotionEvent.ACTION_MOVE, top);
        touch(MotionEvent.ACTION_UP, top);
        // Done writes the new order to disk and the database.
        click(R.id.doneSelectorButton);

        // Moving green to the top renumbers the files: green becomes 0.png, red 1.png and blue
        // stays 2.png. The preview copy follows, and the comment moves with the page to 0.png,
        // leaving 1.png without one.
        assertEquals(Color.GREEN, colorOf("original/0.png"));
        assertEquals(Color.RED, colorOf("original/1.png"));
        assertEquals(Color.BLUE, colorOf("original/2.png"));
        assertEquals(Color.GREEN, colorOf("preview/0.png"));
        assertEquals("green page", db.getCommentFromItem("Doc", "0.png"));
        assertNull(db.getCommentFromItem("Doc", "1.png"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.comment_exist).getVisibility());
    }

    @Test
    public void aPageIsRemovedAndAnotherCommented() {
        click(R.id.editSelectorButton);
        // Removing row 0 drops the red page, leaving green at position 0 and blue at position 1.
        row(0).findViewById(R.id.removeButton).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // The commented page shows its comment; the other one opens the editor.
        row(0).findViewById(R.id.commentButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_read_comment).getVisibility());
        assertEquals("green page", ((TextView) activity.findViewById(R.id.read_text_comment)).getText().toString());
        // The handler is called directly with a null view, and endAnimations lets the dialog
        // finish closing before the next row is clicked.
        activity.onClickCancelReadAlertButton(null);
        endAnimations();
        row(1).findViewById(R.id.commentButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_comment).getVisibility());
        ((EditText) activity.findViewById(R.id.comment_view)).setText("blue page");
        activity.onClickDoneComment(null);
        endAnimations();

        click(R.id.doneSelectorButton);
        // Three pages became two, so 2.png is gone. Green is renumbered to 0.png and blue to
        // 1.png, each keeping its own comment.
        assertFalse(new File(folder, "original/2.png").exists());
        assertEquals(Color.GREEN, colorOf("original/0.png"));
        assertEquals(Color.BLUE, colorOf("preview/1.png"));
        assertEquals("green page", db.getCommentFromItem("Doc", "0.png"));
        assertEquals("blue page", db.getCommentFromItem("Doc", "1.png"));
    }

    @Test
    public void anEmptiedFolderIsDeleted() {
        click(R.id.editSelectorButton);
        // Each removal shifts the next page up to row 0, so three clicks on row 0 clear the list.
        for (int i = 0; i < 3; i++) {
            row(0).findViewById(R.id.removeButton).performClick();
        }
        // Confirming an empty list deletes the whole folder and sends the user home.
        click(R.id.doneSelectorButton);
        assertFalse(folder.exists());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Nothing was sent: Home shows no banner.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(View.GONE, homeActivity.findViewById(R.id.container_upload_info_view).getVisibility());
    }

    @Test
    public void renamingRefusesATakenNameAndMovesTheFolder() throws Exception {
        // A second folder named "Taken" exists so the rename below collides with it.
        folder("Taken");
        EditText name = activity.findViewById(R.id.edit_text_view);
        // Tapping the title opens the rename field prefilled with the current name.
        click(R.id.folderNameTextView);
        assertEquals("Doc", name.getText().toString());
        name.setText("Tak");
        name.append("/");
        name.append("\"");
        // The field refuses "/" and '"', so both appends leave the text as "Tak".
        assertEquals("Tak", name.getText().toString());

        name.setText("Taken");
        activity.onClickDoneRenameAlertButton(null);
        endAnimations();
        // A taken name shows the refusal view and leaves the folder where it was.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_change_name_none_edit_view).getVisibility());
        assertTrue(folder.exists());

        name.setText("Fresh");
        activity.onClickDoneRenameAlertButton(null);
        endAnimations();
        // A free name moves the directory with its files, updates the title and carries the
        // database comments over to "Fresh".
        assertFalse(folder.exists());
        assertTrue(new File(pdfFolders(), "Fresh/original/2.png").exists());
        assertEquals("Fresh", ((TextView) activity.findViewById(R.id.folderNameTextView)).getText().toString());
        assertEquals("green page", db.getCommentFromItem("Fresh", "1.png"));
    }

    @Test
    public void deletingTheFolderGoesHome() {
        click(R.id.binButton);
        // The bin asks for confirmation first, and the positive handler deletes and goes home.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_edit_delete_folder_view).getVisibility());
        activity.onClickPositiveDeleteFolderAlertButton(null);
        endAnimations();
        assertFalse(folder.exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMailButtonOpensThePdfScreen() {
        click(R.id.emailButton);
        endAnimations();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePdfActivity.class.getName(), next.getComponent().getClassName());
        // The extra key here is "folderName", unlike the "folder_name" key the viewer receives.
        assertEquals("Doc", next.getStringExtra("folderName"));
    }
}
