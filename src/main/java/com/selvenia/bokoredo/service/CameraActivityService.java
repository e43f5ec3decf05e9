/*
 * Writes the latest camera shot to disk once for each start of the service. onStartCommand reads
 * the shot's bytes from ServiceHelper and the folder name and file number from the intent. It then
 * queues saveImage on a single background thread, so saves run one at a time in start order. Each
 * task calls stopSelf with its own startId, which stops the service only once no later start is
 * pending. saveImage decodes the bytes, turns landscape shots upright, and writes the full
 * picture, then a thumbnail-width copy.
 */
package com.selvenia.bokoredo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.IBinder;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.logger.Log;
import com.selvenia.bokoredo.utilits.FileUtilit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves one shot per start: original/<file_num>.png (JPEG data) and a copy scaled down to the
 * thumbnail width as preview/<file_num>.png, in the folder folder_name.
 */
public class CameraActivityService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The bytes are taken now: the next shot overwrites the field.
        final byte[] data = ServiceHelper.helperCameraByteArray;
        final String folderName = intent.getStringExtra("folder_name");
        // An intent without "file_num" names the files 0.
        final int fileNum = intent.getIntExtra("file_num", 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveImage(data, folderName, fileNum);
                } catch (Exception e) {
                    Log.e("CameraActivityService", e.toString());
                }
                stopSelf(startId);
            }
        });
        // After the process is killed, the system does not restart the service with a null intent;
        // starts still queued on the executor are lost.
        return START_NOT_STICKY;
    }

    private void saveImage(byte[] data, String folderName, int fileNum) throws IOException {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A landscape shot is turned upright, as the shot shown by CameraActivity is.
        if (picture.getWidth() > picture.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Example: a 4000x3000 picture becomes 3000x4000.
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        }
        String fileName = fileNum + FileUtilit.PNG_EXT;
        writeJpeg(picture, new File(FileUtilit.getFullOriginalFileDirPath(this, folderName), fileName));

        int previewWidth = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        if (picture.getWidth() > previewWidth) {
            // The aspect ratio is kept: 3000x4000 with a 300 px thumbnail width gives 300x400.
            // Pictures no wider than the thumbnail are written at their own size.
            int previewHeight = Math.round(picture.getHeight() * previewWidth / (float) picture.getWidth());
            picture = Bitmap.createScaledBitmap(picture, previewWidth, previewHeight, true);
        }
        writeJpeg(picture, new File(FileUtilit.getFullPreviewFileDirPath(this, folderName), fileName));
    }

    private void writeJpeg(Bitmap bitmap, File file) throws IOException {
        // Creates the folder's original or preview directory on first use; the mkdirs result is
        // not checked, so a failure shows as the stream's IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Override
    public void onDestroy() {
        // Already queued saves still run; the executor just takes no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
