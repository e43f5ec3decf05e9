/*
 * Drives the camera screen under Robolectric with a shadowed Camera whose shutter returns a fixed
 * JPEG. openCamera runs before each test: it points the app's static PDF folder path at the test's
 * files folder, gives the shutter sound a length, builds the activity and creates its preview
 * surface by hand. shoot clicks the shutter, runs the save service that the click started with
 * that same intent, and waits for the preview file and the shown shot. The tests then check the
 * files on disk, the Realm entries, view visibility and the activities started from the confirm
 * dialogs.
 */
package com.selvenia.bokoredo.activities;

import static com.selvenia.bokoredo.TestSupport.endAnimations;
import static com.selvenia.bokoredo.TestSupport.jpeg;
import static com.selvenia.bokoredo.TestSupport.pdfFolders;
import static com.selvenia.bokoredo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.objects.Folder;
import com.selvenia.bokoredo.service.CameraActivityService;
import com.selvenia.bokoredo.utilits.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.PhotoCamera.class)
public class CameraActivityTest {

    /** Robolectric's camera with a picture: takePicture hands over JPEG bytes, as a device does. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The bytes that every takePicture delivers. The field is static, so openCamera sets it
         * again before each test.
         */
        static byte[] photo;
        /**
         * While set, open throws as a held camera would. The field is static and outlives a test,
         * so the test that sets it clears it in a finally block.
         */
        static boolean busy;

        /** Another app holds the camera while busy is set. */
        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        /** A device hands out a copy of its parameters; only setParameters changes the camera. */
        @Implementation
        protected Camera.Parameters getParameters() {
            // Because a copy is returned, edits to it reach the camera only through setParameters.
            // lockTogglesFocusAndItsIcon relies on this when it reads the focus mode back after
            // each click.
            return Camera.getParametersCopy(super.getParameters());
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once and on the caller's thread, with a null
            // camera. The shutter and raw callbacks are never called.
            jpeg.onPictureTaken(photo, null);
        }
    }

    private CameraActivity activity;

    @Before
    public void openCamera() {
        // A landscape shot, as a phone's camera gives it.
        PhotoCamera.photo = jpeg(600, 400, Color.BLUE);
        pdfFolders().mkdirs();
        // pdf_folder is static, so each test points it at its own files folder, which was created
        // on the line above.
        com.selvenia.bokoredo.utilits.FileUtilit.pdf_folder = pdfFolders().getPath();
        // The shutter sound plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraPreview preview = activity.findViewById(R.id.camera_surface);
        // The surface callback is called directly, so that the preview takes its creation path
        // inside the test.
        preview.surfaceCreated(preview.getHolder());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Takes a shot and runs the save service that it starts; returns the shot's folder. */
    private File shoot() {
        click(R.id.shootButton);
        // The shot starts a save service instead of saving inline. getNextStartedService takes the
        // intent that the activity sent.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(CameraActivityService.class.getName(), start.getComponent().getClassName());
        // The service is created and given the activity's own intent with flags 0 and start id 1.
        Robolectric.buildService(CameraActivityService.class, start).create().startCommand(0, 1);
        File folder = new File(pdfFolders(), start.getStringExtra("folder_name"));
        // A missing file_num gives -1, so the wait below would look for preview/-1.png and time
        // out.
        int num = start.getIntExtra("file_num", -1);
        // length is 0 both for a missing file and for an empty one, so this waits until bytes have
        // been written. waitFor runs the main looper between checks.
        waitFor(() -> new File(folder, "preview/" + num + ".png").length() > 0);
        // The decoded shot is shown last (an emptied ImageView still holds a drawable).
        waitFor(() -> activity.findViewById(R.id.camera_shoot_btn_block).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.imagePreviewView).getVisibility() == View.VISIBLE);
        return folder;
    }

    @Test
    public void aShotIsSavedShownRemovedAndTheCancelDeletesTheFolder() throws Exception {
        File folder = shoot();
        // The folder name is eight digits, an underscore and six digits.
        assertTrue(folder.getName().matches("\\d{8}_\\d{6}"));
        byte[] original = Files.readAllBytes(new File(folder, "original/0.png").toPath());
        // The saved original begins with the JPEG start marker 0xFF 0xD8, even though its name
        // ends in .png.
        assertEquals((byte) 0xFF, original[0]);
        assertEquals((byte) 0xD8, original[1]);
        Bitmap upright = BitmapFactory.decodeByteArray(original, 0, original.length);
        // The shot was 600 x 400, and the stored original is 400 x 600, with width and height
        // swapped.
        assertEquals(400, upright.getWidth());
        assertEquals(600, upright.getHeight());
        Bitmap preview = BitmapFactory.decodeFile(new File(folder, "preview/0.png").getPath());
        // The preview is scaled to the width of the thumbnail dimension resource.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size), preview.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagePreviewView).getVisibility());
        // Each Realm instance is closed in a finally block, so a failing assertion does not leave
        // it open.
        Realm realm = Realm.getDefaultInstance();
        try {
            Folder entry = realm.where(Folder.class).equalTo("nameFolder", folder.getName()).findFirst();
            assertNotNull(entry);
            assertEquals(1, entry.getFolderItems().size());
            assertEquals("0.png", entry.getFolderItems().get(0).getName());
        } finally {
            realm.close();
        }

        // Removing the shot deletes its Realm item and both files. The folder entry stays, because
        // findFirst below must not return null.
        click(R.id.removePdfButton);
        realm = Realm.getDefaultInstance();
        try {
            assertEquals(0, realm.where(Folder.class).equalTo("nameFolder", folder.getName()).findFirst().getFolderItems().size());
        } finally {
            realm.close();
        }
        assertFalse(new File(folder, "original/0.png").exists());
        assertFalse(new File(folder, "preview/0.png").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_start_btn_block).getVisibility());

        click(R.id.homeButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_confirm_cancel_view).getVisibility());
        activity.onClickPositiveCancelAlertButton(null);
        // endAnimations lets pending view animations finish and their listeners run before the
        // folder and the started activity are checked.
        endAnimations();
        assertFalse(folder.exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextShotThenDoneSavesAndOpensTheEditor() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 3 before the shot. After the 100 ms shutter sound and the
        // animations end, it must read 3 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        File folder = shoot();
        endAnimations();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.forwardButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_start_btn_block).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imagePreviewView).getVisibility());
        // The second shot goes into the same folder and is numbered 1.
        assertEquals(folder, shoot());
        assertTrue(new File(folder, "original/1.png").exists());

        click(R.id.correctButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_confirm_save_view).getVisibility());
        activity.onClickPositiveSaveAlertButton(null);
        endAnimations();
        // The editor opens above Home (the latest start is read first).
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPdfActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(folder.getName(), editor.getStringExtra("folder_name"));
        // Home was started before the editor, so it is read second.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBusyCameraLeavesTheScreenWithoutAPreview() {
        PhotoCamera.busy = true;
        try {
            // open throws here, so the preview never loads and the lock button leaves isLock
            // false.
            CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
            CameraPreview preview = screen.findViewById(R.id.camera_surface);
            preview.surfaceCreated(preview.getHolder());
            assertFalse(preview.isLoaded);
            screen.findViewById(R.id.lockButton).performClick();
            assertFalse(screen.isLock);
        } finally {
            PhotoCamera.busy = false;
        }
    }

    @Test
    public void theLimitOfPhotosShowsItsDialog() {
        // 49 presses of forward without a shot keep the limit dialog hidden, and the fiftieth
        // press shows it.
        for (int i = 0; i < 49; i++) {
            click(R.id.forwardButton);
            assertEquals(View.GONE, activity.findViewById(R.id.container_photo_limit_view).getVisibility());
        }
        click(R.id.forwardButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_photo_limit_view).getVisibility());
    }

    @Test
    public void lockTogglesFocusAndItsIcon() {
        // mCamera is private, so ReflectionHelpers reads it.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // Declares auto and fixed as the supported focus modes before the lock is clicked.
        parameters.set("focus-mode-values", "auto,fixed");
        camera.setParameters(parameters);
        click(R.id.lockButton);
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, camera.getParameters().getFocusMode());
        assertTrue(activity.isLock);
        // getCreatedFromResId gives the resource that the button's current drawable was made from.
        assertEquals(R.drawable.camera_1_locked, shadowOf(((ImageView) activity.findViewById(R.id.lockButton)).getDrawable()).getCreatedFromResId());
        click(R.id.lockButton);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        assertFalse(activity.isLock);
        assertEquals(R.drawable.camera_1_lock, shadowOf(((ImageView) activity.findViewById(R.id.lockButton)).getDrawable()).getCreatedFromResId());
    }
}
