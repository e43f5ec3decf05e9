/*
 * Runs a document-shooting screen on the legacy android.hardware.Camera API. It opens the back
 * camera into a CameraPreview and takes a picture on the shoot button. The JPEG bytes go two ways:
 * to CameraActivityService, through the static ServiceHelper field, for saving, and to
 * LoadColorImageTask, which decodes, turns and shrinks a copy for display. The first shot of a
 * session creates a timestamped folder with original and preview subfolders and registers it in
 * the database; each shot then adds a numbered .png item and advances file_num. The
 * safeToTakePicture flag gates the shoot, forward, delete and correct handlers while a capture is
 * in progress, and onPostExecute sets it again. Dialog handlers show and hide overlay views with
 * animations, then return home, delete the session folder or open EditPdfActivity.
 */
package com.selvenia.bokoredo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.service.CameraActivityService;
import com.selvenia.bokoredo.service.ServiceHelper;
import com.selvenia.bokoredo.utilits.CameraPreview;
import com.selvenia.bokoredo.utilits.FileUtilit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity {

    private Camera mCamera;
    private CameraPreview mPreview;

    /**
     * Raw JPEG bytes from the latest picture callback.
     */
    private byte[] dataPicTaken;

    private Animation press_button;

    private File previewPictureFile;
    private File originalPictureFile;
    private Bitmap thumbnailBitmapResult;
    private Bitmap bitmapResult;
    private Bitmap previewBitmap;
    private Bitmap emptyBitmap;

    private ProgressBar progressBar;
    private ImageView previewImage;

    private View alert;

    /**
     * True while focus is locked by onClickLockButton; it flips after each press so that the next
     * press takes the other branch.
     */
    public boolean isLock = false;
    /**
     * Gate read by the button handlers. It is cleared when a capture starts
     * (onVisibleShootButtonBlock) and set again in LoadColorImageTask.onPostExecute once the photo
     * is on screen.
     */
    private boolean safeToTakePicture = false;
    /**
     * Set through saveStateTakePhoto(true) when the save dialog opens. While it is true, onResume
     * shows the last photo and the save dialog again instead of reopening the camera.
     */
    private boolean alertStopTakePhoto = false;

    /**
     * Timestamp name of the current session folder; it stays empty until the first shot creates
     * the folder.
     */
    private String folder_name;
    /**
     * Number used for the next shot's file name. For example, after three shots the files are
     * 0.png, 1.png and 2.png and this is 3; deleteLatestImage lowers it by one.
     */
    private int file_num;
    /**
     * onClickForwardButton counts its presses in numPhoto and shows the limit dialog once numPhoto
     * reaches limitPhoto.
     */
    private int limitPhoto;
    private int numPhoto;

    /**
     * File name under the session's original folder that getTemplateFile points to; several
     * handlers delete it.
     */
    private String template_picture = "tmp_image.png";

    private String alertText;

    private boolean isSaved;
    private boolean isResume;
    private boolean isCameraStop;

    /**
     * Every task in this list is cancelled in onPause.
     */
    private List<AsyncTask> asyncTaskList;

    /**
     * Static, so it belongs to the class rather than to one activity instance; it holds the last
     * displayed photo so that onResume can show it under the save dialog.
     */
    private static Bitmap currentTakePhoto;

    /**
     * Stream volumes read just before the shutter sound plays, so that the music volume can be put
     * back afterwards.
     */
    int oldSystemVolume, oldMusicVolume;
    AudioManager audioMgr = null;
    private MediaPlayer mPlayer;
    long startTime,endTime;

    private DataBaseOperations db;
    /**
     * Built in onCreate and handed to takePicture as the JPEG callback.
     */
    private Camera.PictureCallback mPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MediaPlayer.create returns null when the sound cannot be prepared, so every use of
        // mPlayer below checks for null.
        mPlayer = MediaPlayer.create( this, R.raw.screen_sound);
        if (mPlayer != null) {
            // Once the shutter sound has played, the music volume goes back to the user's.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // audioMgr is assigned in onPostExecute before mPlayer.start, so it is set by
                    // the time playback completes.
                    audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, oldMusicVolume, 0);
                }
            });
        }
        db = new DataBaseOperations();

        //load animations
        press_button = AnimationUtils.loadAnimation(this, R.anim.button_press_animation);

        //init data
        limitPhoto = 49;
        numPhoto = 0;
        file_num = 0;
        folder_name = "";
        isLock = false;

        isCameraStop = false;
        isResume = false;
        isSaved = false;

        // Allows the first shot before any capture has run.
        safeToTakePicture = true;

        asyncTaskList = new ArrayList<>();

        // create a push called event when pictures were aviable for viewing
        mPicture = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // The camera delivers this callback on the thread that opened it, which here is
                // the main thread, so UI and field access are direct.
                dataPicTaken = data;

                try {
                    // Saving starts before the display decode, so the service has the bytes even
                    // if the decode task fails or is cancelled.
                    createFolderRunServiceForSaveImage(data);
                    new LoadColorImageTask().execute(data); // Load the bitmap
                }catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(CameraActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * On the first call only, creates <pdf_folder>/<yyyyMMdd_HHmmss>/original and /preview and
     * records the folder in the database. Every call then passes the bytes to the save service and
     * adds a database item for the shot. A failure in either step only shows a toast. If
     * startService or addItemToFolder throws, file_num is not advanced.
     */
    public void createFolderRunServiceForSaveImage (byte[] helperCameraByteArray) {
        if (folder_name == "") {
            String timeStamp = "";
            try {
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File original_folder = new File(FileUtilit.pdf_folder, File.separator + timeStamp
                        + File.separator + "original");
                File pictureFolderPreview = new File(FileUtilit.pdf_folder, File.separator + timeStamp
                        + File.separator + "preview");
                original_folder.mkdirs();
                pictureFolderPreview.mkdirs();
            } catch(Exception e) {
                Toast.makeText(getApplicationContext(), "folder " + e.toString(),
                        Toast.LENGTH_SHORT).show();
            }

            try {
                db.addFolderToDB(timeStamp);
            } catch(Exception e) {
                Toast.makeText(getApplicationContext(), "realm " + e.toString(),
                        Toast.LENGTH_SHORT).show();
            }

            // folder_name is set here even when mkdirs or the database call failed, because both
            // failures are caught above.
            folder_name = timeStamp; // save the current folder
        }

        try {
            // The service gets the image bytes through this static field; the Intent carries only
            // the folder name and the number.
            ServiceHelper.helperCameraByteArray = helperCameraByteArray;
            startService(new Intent(this, CameraActivityService.class)
                    .putExtra("folder_name", folder_name)
                    .putExtra("file_num", file_num));

            // The item name matches the number the service was given; for example, file_num 2
            // gives "2.png" before the counter moves on to 3.
            db.addItemToFolder(folder_name, String.valueOf(file_num)+".png", null);

            file_num++;
        } catch(Exception e) {
            Toast.makeText(getApplicationContext(), "file_num " + e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Path of tmp_image.png inside the current session's original folder; it is built from
     * folder_name each time it is called.
     */
    public File getTemplateFile() {
        return new File(FileUtilit.pdf_folder, File.separator + folder_name
                + File.separator + "original" + File.separator + template_picture);
    }

    /** Basic Android things */

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Each resume either rebuilds the camera screen or, while the save dialog is pending, shows
     * the stored photo and that dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;

        if(!alertStopTakePhoto) {
            initCameraPreview();
        } else {
            // previewImage and progressBar come from an earlier initCameraPreview;
            // alertStopTakePhoto only becomes true from onClickCorrectButton, which runs after the
            // layout exists.
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImage.setImageBitmap(currentTakePhoto);
            previewImage.setVisibility(View.VISIBLE);

            isCameraStop = true;
            progressBar.setVisibility(View.GONE);

            alert = findViewById(R.id.container_confirm_save_view);
            alert.setVisibility(View.VISIBLE);
        }
    }

    public void initCameraPreview() {
        // Inflates the layout again on every call, so all views found later in this method are new
        // instances.
        setContentView(R.layout.activity_camera);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mCamera = getCameraInstance();
        progressBar.setVisibility(View.GONE);
        // Tints the spinner's indeterminate drawable by multiplying it with the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF59B290, PorterDuff.Mode.MULTIPLY);
        previewImage = (ImageView)findViewById(R.id.imagePreviewView);

        mPreview = (CameraPreview) findViewById(R.id.camera_surface); // Camera preview surface from the layout
        mPreview.setMinimumHeight((int) (mPreview.getWidth() * 0.75));
        mPreview.addCamera(mCamera);
        mPreview.addParent(this);

        // A camera that another app holds cannot be opened, and then there is no preview.
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            setFocusParameters(params);
            mPreview.refreshDrawableState();
            mCamera.startPreview();
        }
    }

    /** A camera refuses a focus mode that it does not list, so only a listed one is applied. */
    private void setFocusParameters(Camera.Parameters params) {
        // For example, FOCUS_MODE_FIXED on a camera that lists only auto and continuous modes is
        // dropped, and then none of the other values in params are applied either.
        if (params.getSupportedFocusModes().contains(params.getFocusMode())) {
            mCamera.setParameters(params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // cancel(true) interrupts a running task; AsyncTask then calls onCancelled instead of
        // onPostExecute, so a cancelled decode never touches the views.
        for(AsyncTask item: asyncTaskList) {
            item.cancel(true);
        }
    }

    @Override
    protected void onStop() {
        isResume = false;
        super.onStop();
    }

    /**
     * Records whether the save dialog is open, for onResume to read.
     */
    public void saveStateTakePhoto(boolean alertState) {
        alertStopTakePhoto = alertState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /** Camera algorithm */

    public static Camera getCameraInstance(){
        // Camera.open throws a RuntimeException when the camera is in use or missing; that case is
        // logged and null is returned, and callers check for it.
        Camera c = null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e){
            Log.e("open camera",e.toString());
        }
        return c;
    }

    private static Camera getCamera(){
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera mcamera = null;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                try{
                    mcamera = Camera.open(cameraId);
                }
                catch (RuntimeException e) {
                    continue;
                }
            }
        }


        return mcamera;
    }

    /**
     * When a HomeActivity already lies below this screen in the task, FLAG_ACTIVITY_CLEAR_TOP
     * finishes this screen and anything above that HomeActivity.
     */
    private void onHomeActivity() {
        Intent intent =  new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void onVisibleStartButtonBlock() {
        findViewById(R.id.camera_start_btn_block).setVisibility(View.VISIBLE);
        findViewById(R.id.camera_shoot_btn_block).setVisibility(View.GONE);
    }

    /**
     * Runs the swap only while no capture is in progress and clears the gate. onClickShootButton
     * calls it after setCameraPicture, because if the gate were cleared first, setCameraPicture
     * would skip the picture.
     */
    private void onVisibleShootButtonBlock() {
        if(safeToTakePicture) {
            if (mCamera != null) {
                findViewById(R.id.camera_start_btn_block).setVisibility(View.GONE);
                findViewById(R.id.camera_shoot_btn_block).setVisibility(View.VISIBLE);

                safeToTakePicture = false;
            }
        }
    }

    /**
     * Passes only a JPEG callback, so no shutter or raw callbacks occur.
     */
    private void setCameraPicture(Camera.PictureCallback picture) {
        if(safeToTakePicture) {
            if (mCamera != null) {
                mCamera.takePicture(null, null, picture);
            }
        }
    }

    private Bitmap resizeImageWidth(Bitmap value, int w_target) {
        Bitmap result = value;

        int w_source = value.getWidth();
        float k = w_source / w_target;
        int h_target = (int) (value.getHeight() / k);

        if(w_target < result.getWidth()) {
            result = Bitmap.createScaledBitmap(value, w_target, h_target, false);
        }

        return result;
    }

    /** Camera activity button's listeners */

    // home_button
    public void onClickHomeButton(View view) {
        // Does nothing until the preview reports itself loaded.
        if(mPreview.isLoaded) {
            findViewById(R.id.homeButton).startAnimation(press_button);

            // Once a session folder exists, leaving needs confirmation through the cancel dialog;
            // otherwise the screen goes home when the press animation ends.
            if(folder_name != "") {
                alert = findViewById(R.id.container_confirm_cancel_view);
                alert.setVisibility(View.VISIBLE);

                Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
                findViewById(R.id.confirm_cancel_view).startAnimation(alert_anim);

                getTemplateFile().delete();
            } else {
                // press_button is shared by all buttons, so this listener stays on it until
                // another handler replaces it; the empty listeners set elsewhere do that
                // replacing.
                press_button.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onHomeActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    // forward_button
    public void onClickForwardButton(View view) {
        if(safeToTakePicture) {
            startTime = System.currentTimeMillis();
            findViewById(R.id.forwardButton).startAnimation(press_button);
            safeToTakePicture = false;

            try{
                mPreview.safeToTakePicture = true;
                mCamera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.getParameters().setFocusAreas(null);

                safeToTakePicture = true;

                // With limitPhoto 49, presses 1 to 49 raise numPhoto to 49 and show the start
                // block again; the 50th press finds 49 > 49 false and opens the limit dialog.
                if(limitPhoto > numPhoto) {
                    numPhoto++;
                    onVisibleStartButtonBlock();
                } else {
                    alert = findViewById(R.id.container_photo_limit_view);
                    alert.setVisibility(View.VISIBLE);

                    Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
                    findViewById(R.id.photo_limit_view).startAnimation(alert_anim);
                }

                // takePicture stops the preview, so it is restarted here before the next shot.
                mCamera.stopPreview();
                mCamera.startPreview();
                previewImage.setVisibility(View.GONE);

                // Releases the references to the previous shot's bitmaps and clears the image
                // view.
                bitmapResult = null;
                previewBitmap = null;
                previewImage.setImageBitmap(null);
            } catch (Exception e) {
                Toast.makeText(this, "Press Forward: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            press_button.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // shoot_button
    public void onClickShootButton(View view) {
        // Order matters: the picture is requested while the gate is still open, then the buttons
        // are swapped and the gate closes until the decoded photo is shown.
        if(mPreview.isLoaded) {
            setCameraPicture(mPicture);

            findViewById(R.id.shootButton).startAnimation(press_button);
            // The shoot block is hidden first; onVisibleShootButtonBlock shows it again only if it
            // runs its swap, so it stays hidden when no capture could start.
            findViewById(R.id.camera_shoot_btn_block).setVisibility(View.GONE);
            findViewById(R.id.camera_surface).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            onVisibleShootButtonBlock();
            mPreview.safeToTakePicture = false;
        }
    }

    // lock_button
    public void onClickLockButton(View view) {
        // Without a camera (another app holds it) there is no focus to lock.
        if (mCamera == null) {
            return;
        }
        ImageButton lock_button_tmp = (ImageButton) findViewById(R.id.lockButton);
        // getParameters returns a copy; the mode takes effect through setParameters.
        Camera.Parameters params = mCamera.getParameters();
        // Unlocking returns to auto focus with the camera's default focus areas. Locking switches
        // to fixed focus and cancelAutoFocus stops any focus pass that is running.
        if (isLock) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            params.setFocusAreas(null);

            lock_button_tmp.setImageResource(R.drawable.camera_1_lock);
        } else {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            mCamera.cancelAutoFocus();

            lock_button_tmp.setImageResource(R.drawable.camera_1_locked);
        }
        setFocusParameters(params);
        isLock = !isLock;
    }

    // trash_button
    public void onClickRemovePdfButton(View view) {
        // Runs only when no capture is in progress.
        if(safeToTakePicture) {
            findViewById(R.id.removePdfButton).startAnimation(press_button);

            mPreview.safeToTakePicture = true;
            mCamera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.getParameters().setFocusAreas(null);

            // This removes the last shot's files and its database item and lowers file_num, so the
            // next shot takes its number.
            deleteLatestImage();
            onVisibleStartButtonBlock();

            // Restarts the preview, which takePicture stopped, and hides the frozen photo.
            mCamera.stopPreview();
            mCamera.startPreview();
            previewImage.setVisibility(View.GONE);

            getTemplateFile().delete();

            press_button.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // hardware "Back"-button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act once. The key is consumed even before the
        // preview is loaded, so back does nothing until then.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mPreview.isLoaded) {
                // With a session folder, back opens the same cancel dialog as the home button;
                // without one it goes home directly.
                if(folder_name != "") {
                    alert = findViewById(R.id.container_confirm_cancel_view);
                    alert.setVisibility(View.VISIBLE);

                    Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
                    findViewById(R.id.confirm_cancel_view).startAnimation(alert_anim);
                } else {
                    onHomeActivity();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // CANCEL DIALOG

    public void onClickPositiveCancelAlertButton(View view) {
        // With no shots counted, the folder is removed at once; in every case it is removed again
        // when the hide animation ends, just before going home.
        if(file_num == 0) {
            FileUtilit.deleteCurrentFolder(FileUtilit.getInternalAppDir(), folder_name);
        }

        alert = findViewById(R.id.container_confirm_cancel_view);
        Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        findViewById(R.id.confirm_cancel_view).startAnimation(alert_anim);

        alert_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alert.setVisibility(View.INVISIBLE);
                FileUtilit.deleteCurrentFolder(FileUtilit.getInternalAppDir(), folder_name);
                onHomeActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Dismisses the cancel dialog and stays on the camera, clearing the pending-save flag.
     */
    public void onClickNegativeCancelAlertButton(View view) {

        alertStopTakePhoto = false;
        alert = findViewById(R.id.container_confirm_cancel_view);
        // The container stays visible while the hide animation plays and is made invisible only
        // when the animation ends.
        alert.setVisibility(View.VISIBLE);

        Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        findViewById(R.id.confirm_cancel_view).startAnimation(alert_anim);

        alert_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alert.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // SAVE DIALOG

    public void onClickPositiveSaveAlertButton(View view) {
        // Clears the pending-save flag before leaving, so a later resume opens the camera
        // normally.
        saveStateTakePhoto(false);
        alert = findViewById(R.id.container_confirm_save_view);
        Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        findViewById(R.id.confirm_save_view).startAnimation(alert_anim);

        alert_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // HomeActivity is started first and EditPdfActivity second, so the editor for
                // folder_name opens above home.
                onHomeActivity();
                alert.setVisibility(View.INVISIBLE);
                isSaved = true;
                Intent intent = new Intent(CameraActivity.this, EditPdfActivity.class);
                intent.putExtra("folder_name", folder_name);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Closes the save dialog and stays on the camera; clearing alertStopTakePhoto makes the next
     * onResume reopen the camera rather than the dialog.
     */
    public void onClickNegativeSaveAlertButton(View view) {

        alertStopTakePhoto = false;
        alert = findViewById(R.id.container_confirm_save_view);
        Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        findViewById(R.id.confirm_save_view).startAnimation(alert_anim);

        alert_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alert.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // LIMITED PHOTO DIALOG

    public void onClickPositiveLimitPhotoAlertButton(View view) {

        // Hides the limit dialog; the container ends as GONE rather than INVISIBLE.
        alert = findViewById(R.id.container_photo_limit_view);
        Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        findViewById(R.id.photo_limit_view).startAnimation(alert_anim);

        alert_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alert.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // CORRECT_BUTTON
    public void onClickCorrectButton(View view) {
        // Opens the save dialog only while no capture is in progress; saveStateTakePhoto(true)
        // makes onResume bring the dialog back after the screen is paused.
        if(safeToTakePicture) {

            findViewById(R.id.correctButton).startAnimation(press_button);

            // Replaces any earlier listener on the shared press animation, so an earlier go-home
            // listener no longer fires.
            press_button.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            alert = findViewById(R.id.container_confirm_save_view);
            alert.setVisibility(View.VISIBLE);

            Animation alert_anim = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
            findViewById(R.id.confirm_save_view).startAnimation(alert_anim);

            saveStateTakePhoto(true);
            getTemplateFile().delete();
        }
    }

    /** Save and Load photo methods */

    private void deleteLatestImage() {
        // Delete png image
        file_num--;

        // file_num was lowered first, so it now names the latest shot; for example, a counter of 2
        // becomes 1 and 1.png is removed from both folders.
        File pictureFileOriginal = new File(FileUtilit.getInternalAppDir(), File.separator + folder_name
                + File.separator + "original"
                + File.separator + Integer.toString(file_num) + ".png");

        File pictureFilePreview = new File(FileUtilit.getInternalAppDir(), File.separator + folder_name
                + File.separator + "preview"
                + File.separator + Integer.toString(file_num) + ".png");

        pictureFileOriginal.delete();
        pictureFilePreview.delete();
        // The matching database item for the same file name is passed to
        // itemOperationsUpdateDelete.
        db.itemOperationsUpdateDelete(1, folder_name, Integer.toString(file_num) + ".png", null);

        /** Deleting template file*/
        getTemplateFile().delete();
    }

    // Decodes the taken photo, turns it upright and scales it down to the target width
    private class LoadColorImageTask extends AsyncTask<byte[], Void, Bitmap> {
        private Bitmap previewBitmap;
        private static final int w_target = 900; // Lower the size of resolution
        private File pictureFile;
        private Bitmap largeBitmap;

        public LoadColorImageTask() {}

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            try{
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes the full picture. RGB_565 uses 2 bytes per pixel instead of 4, so a
                // 4000x3000 frame takes about 24 MB rather than 48 MB.
                opt.inJustDecodeBounds = false;
                opt.inPreferredConfig = Bitmap.Config.RGB_565; // Keep the picture in a slightly reduced-color format
                opt.inDither = true;
                opt.inMutable = true; // Decode into a mutable bitmap

                largeBitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length, opt);
                Matrix matrix;

                // Halves both sides with filtering; for example, 4000x3000 becomes 2000x1500.
                float get_small_height = largeBitmap.getHeight()/2.0f;
                float get_small_width = largeBitmap.getWidth()/2.0f;

                Bitmap tempImg = Bitmap.createScaledBitmap(largeBitmap, (int)get_small_width, (int)get_small_height, true);
                // Collects a size report (start size, k and final size) while the image is
                // processed.
                alertText = ""; // Test param for debug Alert window

                try {
                    // A landscape result is turned a quarter turn to portrait; for example,
                    // 2000x1500 becomes 1500x2000.
                    if (tempImg.getWidth() > tempImg.getHeight()) {
                        matrix = new Matrix();
                        matrix.postRotate(90); // Rotate to 90 degrees

                        tempImg = Bitmap.createBitmap(tempImg, 0, 0, tempImg.getWidth(), tempImg.getHeight(), matrix, true);
                    }
                }catch(Exception e) {
                    Log.e("Image rotate origin", e.toString());
                }

                alertText += "Start size: " + String.valueOf(tempImg.getWidth())
                        + "x" + String.valueOf(tempImg.getHeight()) + "\n";

                // Scales down only wider images, keeping the aspect ratio: 1500 wide gives k of
                // about 1.667 and a 900x1200 result. An image 900 or narrower keeps its size.
                float k = ((float)tempImg.getWidth())/w_target;
                if(w_target < tempImg.getWidth()) {
                    tempImg = Bitmap.createScaledBitmap(tempImg, w_target, (int) (tempImg.getHeight() / k), true);
                }

                alertText += "k = " + String.valueOf(k) + "\n";
                alertText += "Final size: " + String.valueOf(tempImg.getWidth())
                        + "x" + String.valueOf(tempImg.getHeight());

                return tempImg;
            } catch(Exception e) {
                // A Toast cannot be made on this background thread.
                Log.e("Image load origin", e.toString());
            }
            // Any failure gives null, and onPostExecute then skips all of its steps, including
            // reopening safeToTakePicture.
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result){
            super.onPostExecute(result);
            if(result != null) {
                try {
                    try{
                        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        previewImage.setImageBitmap(result);
                        previewImage.setVisibility(View.VISIBLE);

                        // Kept in the static field so that onResume can show this photo again
                        // under the save dialog.
                        currentTakePhoto = Bitmap.createScaledBitmap(result, result.getWidth(), result.getHeight(), true);

                        isCameraStop = true;
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), " previewImage " + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    try{
                        progressBar.setVisibility(View.GONE);

                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), " pb.setVisibility " + e.toString(), Toast.LENGTH_SHORT).show();
                    }try{

                        audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        oldSystemVolume = audioMgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                        oldMusicVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // A silent system stream sets music to 0 so that the shutter sound is
                        // muted; otherwise music is set to 6 for the sound. It is restored in the
                        // completion listener, or right away when there is no player.
                        if (oldSystemVolume == 0)
                            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, oldSystemVolume, 0);
                        else
                            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
                        if (mPlayer != null) {
                            mPlayer.start();
                        } else {
                            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, oldMusicVolume, 0);
                        }
                        // Logs the milliseconds since the last forward press set startTime.
                        endTime = System.currentTimeMillis();
                        Log.e("end",String.valueOf(endTime-startTime));
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "sound " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    try {

                        // Reopens the button handlers for the next action now that the photo is
                        // shown.
                        safeToTakePicture = true;
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "safeToTakePicture " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "onPostExecute " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
