/*
 * Fills ImageViews with file bitmaps through the platform AsyncTask and an optional memory cache.
 * loadImage shows a cached bitmap at once. Otherwise it tags the view with a new BitmapWorkerTask,
 * shows the loading bitmap and starts the task. In the background the task waits while work is
 * paused, decodes a sampled bitmap and caches it. On the main thread it sets the result only if
 * the view's tag is still that task. setPauseWork and setExitTasksEarly steer tasks already
 * started, and the pause state is guarded by mPauseWorkLock.
 */
package com.selvenia.bokoredo.utilits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Shows picture files in ImageViews: the loading image at once, then the file's bitmap, decoded
 * off the main thread and sampled down toward the requested size (0 keeps the stored size).
 */
public class ImageFetcher {
    /**
     * Length in milliseconds of the fade from transparent to the bitmap.
     */
    private static final int FADE_IN_TIME = 200;

    private final Context mContext;
    /**
     * The smallest side a sampled decode keeps; any value up to 0 turns sampling off.
     */
    private final int mImageSize;
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = true;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    public ImageFetcher(Context context, int imageSize) {
        mContext = context;
        mImageSize = imageSize;
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /** While true, pending decodes are dropped. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks blocked in doInBackground; they then see mExitTasksEarly and
        // return null instead of staying blocked.
        setPauseWork(false);
    }

    /** While true, pending decodes wait. */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Wakes every waiting task; each re-checks mPauseWork in its loop, so a pause set
                // again before it runs keeps it waiting.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void loadImage(ImageView imageView, String filePath) {
        // Without addImageCache, every load decodes the file again.
        Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(filePath) : null;
        if (bitmap != null) {
            // Clearing the tag makes any older task for this view drop its result instead of
            // painting over the cached bitmap.
            imageView.setTag(null);
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapWorkerTask task = new BitmapWorkerTask(imageView, filePath);
        // The tag names the last load asked of this view; a recycled view drops older results.
        imageView.setTag(task);
        // If no loading image was set, this clears the view until the decode ends.
        imageView.setImageBitmap(mLoadingBitmap);
        task.execute();
    }

    public void flushCache() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    public void closeCache() {
        flushCache();
        mImageCache = null;
    }

    /**
     * Decodes the file with the largest power-of-two sampling that keeps both sides at least
     * mImageSize.
     */
    private Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded.
        // For an unreadable file both are -1, so the loop below does not run and the second decode
        // returns null.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        if (mImageSize > 0) {
            // Example: a 4000x3000 file with mImageSize 300 passes at 2000x1500, 1000x750 and
            // 500x375, then stops at 250x187. inSampleSize ends at 8 and the result is about
            // 500x375.
            while (options.outWidth / (options.inSampleSize * 2) >= mImageSize
                    && options.outHeight / (options.inSampleSize * 2) >= mImageSize) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView mImageView;
        private final String mFilePath;

        BitmapWorkerTask(ImageView imageView, String filePath) {
            mImageView = imageView;
            mFilePath = filePath;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (mPauseWorkLock) {
                // Loops as long as work is paused; a cancelled task leaves the wait at its next
                // wake-up.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // If interrupted, as by cancel(true), the task ends with no bitmap.
                        return null;
                    }
                }
            }
            if (isCancelled() || mExitTasksEarly) {
                return null;
            }
            Bitmap bitmap = decodeSampledBitmap(mFilePath);
            // The result is cached before the view is checked, so a decode for a view since reused
            // still serves later loads of the same path.
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(mFilePath, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // null means the decode failed or the task was dropped. A tag other than this task
            // means the view has since been given another load or a cached bitmap.
            if (bitmap == null || mExitTasksEarly || mImageView.getTag() != this) {
                return;
            }
            mImageView.setTag(null);
            if (mFadeInBitmap) {
                // Fades from transparent to the bitmap over FADE_IN_TIME, so the loading image is
                // gone from the first frame.
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(Color.TRANSPARENT),
                        new BitmapDrawable(mContext.getResources(), bitmap)});
                mImageView.setImageDrawable(transition);
                transition.startTransition(FADE_IN_TIME);
            } else {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
