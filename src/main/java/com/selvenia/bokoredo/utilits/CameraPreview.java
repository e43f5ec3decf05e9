package com.selvenia.bokoredo.utilits;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live picture. The preview starts when the surface is made; when the surface
 * goes, the preview stops and the camera is released, so that the activity can open it again.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private Activity mParent;
    /** True while the preview runs on this surface. */
    public boolean isLoaded = false;
    public boolean safeToTakePicture = false;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void addCamera(Camera camera) {
        mCamera = camera;
    }

    public void addParent(Activity parent) {
        mParent = parent;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // The back camera's picture is turned by the display's rotation.
            int degrees = mParent.getWindowManager().getDefaultDisplay().getRotation() * 90;
            mCamera.setDisplayOrientation((90 - degrees + 360) % 360);
            mCamera.startPreview();
            isLoaded = true;
            safeToTakePicture = true;
        } catch (IOException e) {
            Log.e("CameraPreview", e.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isLoaded = false;
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
