/*
 * Robolectric tests of the home screen. They cover the grid of folders sorted newest first behind
 * a header row, previews that load later and fade in, the empty state, the banner shown after a
 * send, and the camera button's chain of permission requests. Folders are made on disk with
 * TestSupport.folder and their modification times are set by hand. Pausing and resuming the
 * activity makes the grid pick up folders added or deleted since it was built. Permission results
 * are delivered by calling onRequestPermissionsResult directly, and Snackbar texts are found by
 * walking the window's view tree.
 */
package com.selvenia.bokoredo.activities;

import static com.selvenia.bokoredo.TestSupport.endAnimations;
import static com.selvenia.bokoredo.TestSupport.folder;
import static com.selvenia.bokoredo.TestSupport.jpeg;
import static com.selvenia.bokoredo.TestSupport.pdfFolders;
import static com.selvenia.bokoredo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.utilits.FileUtilit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void listsFoldersNewestFirstAndOpensTheTappedOne() throws Exception {
        File older = folder("Alpha");
        File newer = folder("Beta", Color.RED);
        // Fixed timestamps decide the order regardless of creation speed. Beta's 1.5e12 ms is
        // later than Alpha's 1.0e12 ms, so Beta comes first.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1500000000000L);
        // A preview larger than a cell is sampled down toward the thumbnail size (150 px).
        Files.write(new File(newer, "preview/0.png").toPath(), jpeg(400, 600, Color.RED));

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridview);
        // With two columns, the header fills positions 0 and 1, so the count of 4 is two header
        // places plus two folders, and the cells start at child 2.
        assertEquals(2, grid.getNumColumns());
        // The header takes the first row (two places); the cells follow, newest first.
        assertEquals(4, grid.getAdapter().getCount());
        View betaCell = grid.getChildAt(2);
        assertEquals("Beta", ((TextView) betaCell.findViewById(R.id.nameView)).getText().toString());
        assertEquals("Alpha", ((TextView) grid.getChildAt(3).findViewById(R.id.nameView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textEmptyView).getVisibility());

        ImageView preview = betaCell.findViewById(R.id.imagePreviewView);
        // The preview arrives after layout, so the test polls until the view holds a
        // TransitionDrawable, whose layer 1 is the decoded bitmap.
        waitFor(() -> preview.getDrawable() instanceof TransitionDrawable);
        BitmapDrawable shown = (BitmapDrawable) ((TransitionDrawable) preview.getDrawable()).getDrawable(1);
        // A 400 px wide source halved once gives 200. Halving again would give 100, which is below
        // 150.
        assertEquals(200, shown.getBitmap().getWidth());
        // (50,75) lies inside the 200x300 bitmap. The loose channel limits allow for JPEG colour
        // error.
        int pixel = shown.getBitmap().getPixel(50, 75);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        betaCell.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Beta", next.getStringExtra("folder_name"));

        // The grid's own item click (keyboard, D-pad) opens the cell's folder past the header row.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getAdapter().getItemId(3));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alpha", next.getStringExtra("folder_name"));

        // Back from the camera with a new folder, the grid lists it first.
        folder("Gamma", Color.BLUE);
        controller.pause().resume();
        // Two header places plus three folders gives 5, and the adapter's item at position 2 is
        // the folder name itself.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Gamma", grid.getAdapter().getItem(2));

        // With every folder deleted, only the header row is left.
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            // Deletes each folder through the app's own file helper before the resume refresh.
            FileUtilit.deleteCurrentFolder(pdfFolders(), name);
        }
        controller.pause().resume();
        // Only the two header places remain.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void withoutFoldersShowsTheLogoAndTheEmptyMessage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No folder exists in this test, so the empty message and the logo are both shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmptyView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_logo).getVisibility());
    }

    @Test
    public void afterASendShowsTheBannerWithTheFolderName() {
        // A folderName extra is what makes Home show the banner, with that name inside it.
        Intent intent = new Intent().putExtra("folderName", "Trip");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_upload_info_view).getVisibility());
        TextView name = activity.findViewById(R.id.container_upload_info_view).findViewById(R.id.folderNameTextView);
        assertTrue(name.getText().toString().equals("Trip"));
    }

    /** The texts of the Snackbars shown on the screen. */
    private static ArrayList<String> snackbarTexts(View view, ArrayList<String> found) {
        // Matches by the design library's Snackbar text id, then recurses depth first into every
        // child. All texts go into the list passed in, which is also returned so the call fits
        // inside a waitFor lambda.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbarTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void cameraButtonAsksForCameraThenStorageAndEndsInTheCamera() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View button = activity.findViewById(R.id.cameraButton);

        // With nothing granted, the first click asks for CAMERA under the camera request code.
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(HomeActivity.CAMERA_PERMISSION_REQUEST_CODE, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand. The
        // Snackbar that follows points the user to settings, and it is polled for because it
        // appears after the call returns.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> snackbarTexts(activity.getWindow().getDecorView(), new ArrayList<>())
                .contains(activity.getString(R.string.include_camera_settings)));

        // Granting CAMERA at the application shadow makes later permission checks pass, so the
        // next click moves on to the storage request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        button.performClick();
        request = shadow.getLastRequestedPermission();
        assertEquals(HomeActivity.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> snackbarTexts(activity.getWindow().getDecorView(), new ArrayList<>())
                .contains(activity.getString(R.string.information_permission_good_write_read)));
        // Until both are granted, the camera does not open.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the click leads to the camera screen once animations have
        // ended.
        button.performClick();
        endAnimations();
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
