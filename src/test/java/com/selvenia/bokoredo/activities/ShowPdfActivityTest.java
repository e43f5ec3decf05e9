/*
 * Robolectric tests of the page viewer, opened on 1.png of the three-page folder "Doc". They check
 * the pager position and its "n of m" counter, the previous and next icons, a tap toggling the
 * bars, pinch zoom, state after recreation, and adding, reading and editing a comment. The page on
 * screen is reached through activity.registeredFragments, keyed by pager position. Multi-pointer
 * touches are built by the event helper and dispatched to the pager, and endAnimations settles bar
 * and dialog animations before each check.
 */
package com.selvenia.bokoredo.activities;

import static com.selvenia.bokoredo.TestSupport.PAGE_COLORS;
import static com.selvenia.bokoredo.TestSupport.endAnimations;
import static com.selvenia.bokoredo.TestSupport.folder;
import static com.selvenia.bokoredo.TestSupport.pdfFolders;
import static com.selvenia.bokoredo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.utilits.FileUtilit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfActivityTest {
    private final DataBaseOperations db = new DataBaseOperations();
    private ShowPdfActivity activity;
    private ViewPager pager;

    @Before
    public void openSecondPage() throws Exception {
        folder("Doc", PAGE_COLORS);
        db.addFolderToDB("Doc");
        for (int i = 0; i < 3; i++) {
            db.addItemToFolder("Doc", i + ".png", null);
        }
        FileUtilit.pdf_folder = pdfFolders().getPath();
        // The viewer takes the same two extras the editing screen sends when a row is tapped.
        Intent intent = new Intent().putExtra("folder_name", "Doc").putExtra("file_name", "1.png");
        activity = Robolectric.buildActivity(ShowPdfActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    private String counter() {
        // In this screen the title view shows the page counter.
        return ((TextView) activity.findViewById(R.id.folderNameTextView)).getText().toString();
    }

    private int iconOf(int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ShowPdfFragment currentPage() {
        // Assumes a fragment is registered for the current position. If none is, the cast receives
        // null and field access then fails.
        return (ShowPdfFragment) activity.registeredFragments.get(pager.getCurrentItem());
    }

    /**
     * xy holds x,y pairs, and count is half its length, so four floats make two pointers with ids
     * 0 and 1. An odd trailing value is dropped by the integer division.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state, device, edge flags, source and flags are all 0, and the x and y
        // precision are 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsTheTappedPageAndSteps() {
        // file_name 1.png opens pager item 1, and the counter is 1-based, so it reads "2 of 3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 3", counter());
        ImageView image = currentPage().showImageView;
        // Waits for the page bitmap to load so the later steps run against a ready page.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.imageNextButton).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 3", counter());
        // On the last page the next icon switches to its disabled form.
        assertEquals(R.drawable.gallery_right_disable, iconOf(R.id.imageNextButton));
        activity.findViewById(R.id.imagePreviewButton).performClick();
        // Two steps back from item 2 reach item 0, where the previous icon is disabled and next is
        // enabled again.
        activity.findViewById(R.id.imagePreviewButton).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1 of 3", counter());
        assertEquals(R.drawable.gallery_left_disable, iconOf(R.id.imagePreviewButton));
        assertEquals(R.drawable.gallery_right_enable, iconOf(R.id.imageNextButton));
    }

    @Test
    public void aTapHidesAndShowsTheBarsAndAPinchZooms() {
        View top = activity.findViewById(R.id.topContainerView);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
        endAnimations();
        // A single tap slides the top bar up by its own height, and the second tap brings it back
        // to 0. The 0.5 tolerance absorbs float rounding.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
        endAnimations();
        assertEquals(0f, top.getTranslationY(), 0.5f);

        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 200));
        // The pointer index is packed into the action, so this is POINTER_DOWN for pointer 1.
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 170, 220));
        for (int step = 1; step <= 10; step++) {
            // Each step moves both fingers 10 px further apart on each axis. The gap grows from
            // about 28 px at (20,20) to about 311 px at (220,220) after ten steps, far beyond a
            // 1.5 ratio.
            pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150 - 10 * step, 200 - 10 * step, 170 + 10 * step, 220 + 10 * step));
        }
        // The fragment's scale factor and the image view's scale are both checked.
        assertTrue(currentPage().mScaleFactor > 1.5f);
        assertTrue(currentPage().showImageView.getScaleX() > 1.5f);
    }

    @Test
    public void aRecreatedScreenKeepsItsPagesAndTouches() {
        Intent intent = new Intent().putExtra("folder_name", "Doc").putExtra("file_name", "1.png");
        // recreate() destroys the activity and builds a new one. The fields are reassigned so the
        // helpers act on the new instance, and a tap must still reach the new pages.
        activity = Robolectric.buildActivity(ShowPdfActivity.class, intent).setup().recreate().get();
        pager = activity.findViewById(R.id.pager);
        ImageView image = currentPage().showImageView;
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        View top = activity.findViewById(R.id.topContainerView);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
        endAnimations();
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
    }

    @Test
    public void aCommentIsAddedReadAndEdited() {
        // Before any comment the icon is the empty variant, and the click opens the editor.
        assertEquals(R.drawable.edit_2_addcomment_empty, iconOf(R.id.addCommect));
        activity.findViewById(R.id.addCommect).performClick();
        endAnimations();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_comment).getVisibility());
        ((EditText) activity.findViewById(R.id.comment_view)).setText("first");
        activity.onClickDoneComment(null);
        endAnimations();
        assertEquals("first", db.getCommentFromItem("Doc", "1.png"));
        // Saving stores the comment for 1.png and switches the icon to its filled form.
        assertEquals(R.drawable.edit_2_addcomment, iconOf(R.id.addCommect));

        // Now that a comment exists, the same button opens the reader instead of the editor.
        activity.findViewById(R.id.addCommect).performClick();
        endAnimations();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_read_comment).getVisibility());
        assertEquals("first", ((TextView) activity.findViewById(R.id.read_text_comment)).getText().toString());
        activity.onClickEditCommentButton(null);
        endAnimations();
        EditText edit = activity.findViewById(R.id.comment_view);
        // The editor opened from the reader is prefilled with the stored text.
        assertEquals("first", edit.getText().toString());
        edit.setText("second");
        activity.onClickDoneComment(null);
        endAnimations();
        assertEquals("second", db.getCommentFromItem("Doc", "1.png"));
    }
}
