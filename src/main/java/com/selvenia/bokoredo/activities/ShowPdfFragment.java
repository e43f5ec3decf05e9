/*
 * Shows one page image from a document folder and lets the user pan it with one finger and
 * pinch-zoom it between 1x and 3x. newInstance puts the page name and folder into the arguments,
 * and onCreate reads them back and resolves the folder to a directory. onCreateView inflates the
 * layout, resets the gesture state and starts loading the image. onActivityCreated loads it again
 * with the fetcher of a hosting ShowPdfActivity. The touch listener and the scale listener share
 * the scale factor, the gesture flags and the view's position, and both keep the scaled image over
 * the view's bounds.
 */
package com.selvenia.bokoredo.activities;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.logger.Log;
import com.selvenia.bokoredo.utilits.FileUtilit;
import com.selvenia.bokoredo.utilits.ImageFetcher;

import java.util.ArrayList;

public class ShowPdfFragment extends Fragment {

    public static final String IMAGE_DATA_EXTRA = "extra_image_data";
    public static final String IMAGE_LIST_SIZE = "extra_image_data";
    public static final String IMAGE_CONTEXT = "image_context";
    public static final String IMAGE_NUM = "image_num";
    public static final String IMAGE_NAME = "image_name";
    public static final String IMAGE_FOLDER_NAME = "folder_name";
    public static final String FOLDER_NAME = "folder_name";
    public static final String FILE_NAME = "file_name";

    public String folder_name;
    public String path;
    public String name;
    public String select_file_name;
    public int num;
    public int file_num;
    private View rootView;
    public ArrayList<String> file_list;
    public Context context;
    public ImageView showImageView;
    public TextView textIdexCoordTextView;
    public Rect mContentRect;


    public int startX;
    public int startY;
    public int startWidth;
    public int stratHeight;
    private String mImageUrl;
    private ImageView mImageView;
    private ImageFetcher mImageFetcher;

    /**
     * The context is held only in a field, not in the arguments, so a fragment rebuilt by the
     * system from its arguments has no context.
     */
    public static ShowPdfFragment newInstance(String path, String name, int num, Context context) {
        final ShowPdfFragment mFragment = new ShowPdfFragment();
        mFragment.setContext(context);

        final Bundle args = new Bundle();

        args.putInt(IMAGE_NUM, num);
        args.putString(IMAGE_NAME, name);
        args.putString(IMAGE_FOLDER_NAME, path);
        mFragment.setArguments(args);


        return mFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageFetcher(ImageFetcher fetcher) {
        this.mImageFetcher = fetcher;
    }

    /**
     * FOLDER_NAME and IMAGE_FOLDER_NAME hold the same key, so folder_name gets the path that
     * newInstance stored. onCreate replaces any name or path set before it runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;

        name = getArguments().getString(IMAGE_NAME);
        num = getArguments().getInt(IMAGE_NUM);
        folder_name = getArguments().getString(FOLDER_NAME);
        path = FileUtilit.getFullOriginalFileDirPath(getActivity(), folder_name);
    }

    /**
     * Replaces the name, and the directory with the one for image_type. The next loadImage in
     * onCreateView or onActivityCreated uses them.
     */
    public ShowPdfFragment setImage(String name, int num, int index, Context context, String image_type) {

        displayImage(name, num, index, context, image_type);
        return this;
    }
    private void displayImage(String name, int num, int index, Context context, String image_type) {

        this.name = name;
        this.path = FileUtilit.getFullOriginalFileDirPath(context, image_type);

    }

    /**
     * Gesture state is reset on every view creation. Widths read here are 0 until the view has
     * been laid out, which is why onScaleBegin reads them again when they are 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_show_pdf, container, false);
        isScaleImageStart = false;
        isOneTouchStart = false;
        mScaleFactor = 1.0f;
        showImageView = (ImageView) rootView.findViewById(R.id.showFullImage);
        mCurrentViewport = new RectF(showImageView.getX(), showImageView.getY(),
                showImageView.getX() + showImageView.getWidth(),
                showImageView.getY() + showImageView.getHeight());
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), mScaleGestureListener);
        tempWidth = showImageView.getWidth();
        tempHeight = showImageView.getHeight();
        startX = 0;
        startY = 0;
        startWidth = showImageView.getWidth();
        stratHeight = showImageView.getHeight();
        tempX = 0;
        tempY = 0;
        tempWidth = showImageView.getWidth();
        tempHeight = showImageView.getHeight();
        // mImageFetcher is only set through setImageFetcher, so any exception from this load is
        // logged rather than thrown. onActivityCreated loads the image again.
        try {
            mImageFetcher.loadImage(showImageView, path + "/" + name);

        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        return rootView;
    }

    /**
     * Returning to the fragment drops any zoom but keeps the pan offset. voidImage resets both.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScaleFactor = 1.0f;
        showImageView.setScaleX(mScaleFactor);
        showImageView.setScaleY(mScaleFactor);
    }

    public void voidImage() {
        mScaleFactor = 1.0f;
        showImageView.setX(0);
        showImageView.setY(0);
        showImageView.setScaleX(mScaleFactor);
        showImageView.setScaleY(mScaleFactor);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the host activity's fetcher, replacing one passed to setImageFetcher, so all pages
        // can share it. For any other host, only the load from onCreateView applies.
        if (ShowPdfActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((ShowPdfActivity) getActivity()).getImageFetcher();
            mImageFetcher.loadImage(showImageView, path + "/" + name);
        }
    }

    /**
     * Drops the view's reference to the loaded drawable so the image can be freed along with the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (showImageView != null) {
            showImageView.setImageDrawable(null);
        }
    }

    public float mScaleFactor;
    public boolean isOneTouchStart = false;
    public boolean isScaleImageStart = false;
    public int x, y;
    public int tempWidth, tempHeight, tempX, tempY;
    public int dx, dy;
    public int prevX, prevY;
    /**
     * Handles one-finger drags only while no pinch is running. Every event, including multi-touch,
     * is still passed to the scale detector, and its result is returned.
     */
    public final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!(event.getPointerCount() > 1) && !isScaleImageStart) {
                switch (event.getAction()) {
                    // dx and dy are the offset from the view's left and top to the finger.
                    // Subtracting them on MOVE keeps the grabbed point under the finger.
                    case MotionEvent.ACTION_DOWN:
                        prevX = (int) event.getX();
                        prevY = (int) event.getY();
                        x = (int) event.getX();
                        y = (int) event.getY();
                        dx = x - (int) showImageView.getX();
                        dy = y - (int) showImageView.getY();
                        if (event.getPointerCount() == 1) {
                            isOneTouchStart = true;
                        }
                        break;
                    // Worked example with width 100, scale 2 and new X of -30: upLeftX =
                    // -30+50-100 = -80, and the right edge is -80+200 = 120 >= 100, so the view
                    // moves. A new X of 60 gives upLeftX 10 > 0 and the move is refused. At scale
                    // 1 only X = 0 passes both tests, so an unzoomed image cannot be dragged.
                    case MotionEvent.ACTION_MOVE:
                        if (isOneTouchStart) {
                            tempX = ((int) event.getX() - dx);
                            tempY = ((int) event.getY() - dy);
                            // Left/top edge of the scaled image at the new position
                            int upLeftX = (int) ((int) event.getX() - dx + showImageView.getWidth() / 2.0f - showImageView.getWidth() * mScaleFactor / 2.0f);
                            int upLeftY = (int) ((int) event.getY() - dy + showImageView.getHeight() / 2.0f - showImageView.getHeight() * mScaleFactor / 2.0f);

                            // Move only while the scaled image still covers the view
                            if (!(upLeftX > 0)) {
                                if (!(upLeftX + showImageView.getWidth() * mScaleFactor >= showImageView.getWidth())) {

                                } else {
                                    showImageView.setX(tempX);
                                }
                            }
                            if (!(upLeftY > 0)) {
                                if (!(upLeftY + showImageView.getHeight() * mScaleFactor >= showImageView.getHeight())) {

                                } else {
                                    showImageView.setY(tempY);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isOneTouchStart = false;
                        break;
                }
            }
            return mScaleGestureDetector.onTouchEvent(event);
        }
    };
    public ScaleGestureDetector mScaleGestureDetector;
    public RectF mCurrentViewport;
    public final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private float lastSpanX;
        private float lastSpanY;

        private PointF viewportFocus = new PointF();


        // The pinch flag stops the touch listener from panning, and clearing isOneTouchStart ends
        // any drag in progress. tempWidth and tempHeight are filled here if they were read as 0
        // before layout.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            lastSpanX = scaleGestureDetector.getCurrentSpanX();
            lastSpanY = scaleGestureDetector.getCurrentSpanY();
            isScaleImageStart = true;
            if (tempWidth == 0) {
                tempWidth = showImageView.getWidth();
            }
            if (tempHeight == 0) {
                tempHeight = showImageView.getHeight();
            }
            isOneTouchStart = false;
            return true;
        }

        // Clears both flags, so a new drag needs a fresh ACTION_DOWN.
        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            isScaleImageStart = false;
            isOneTouchStart = false;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            float currentSpanX = scaleGestureDetector.getCurrentSpanX();
            float currentSpanY = scaleGestureDetector.getCurrentSpanY();

            // Cap zooming in at 3x, zooming out stays allowed
            if (mScaleFactor < 3.0f) {
                // Example: a factor of 2.5 pinched by 1.5 gives 3.75, which is cut to 3.
                mScaleFactor = Math.min(mScaleFactor * scaleGestureDetector.getScaleFactor(), 3.0f);
            } else if (scaleGestureDetector.getScaleFactor() > 1.0f) {
                mScaleFactor = 3.0f;
            } else {
                mScaleFactor *= scaleGestureDetector.getScaleFactor();
            }
            // The cast truncates the factor, so any factor below 1 gives a size of 0 and takes the
            // reset branch. For example, 0.8 falls back to 1 with the view at 0. Factors from 1 to
            // under 2 give exactly the view's size, which passes the test.
            tempWidth = showImageView.getWidth() * (int) mScaleFactor;
            tempHeight = showImageView.getHeight() * (int) mScaleFactor;
            if (!(tempWidth < showImageView.getWidth())) {
                showImageView.setScaleX(mScaleFactor);
                int upLeftX = (int) (showImageView.getX() + showImageView.getWidth() / 2.0f - showImageView.getWidth() * mScaleFactor / 2.0f);
                // With width 100, scale 2 and X -80: upLeftX is -130 and the right edge is 70. The
                // view shifts right by 30 to X -50, so its right edge meets the view's edge.
                if (showImageView.getWidth() * mScaleFactor + upLeftX < showImageView.getWidth()) {
                    showImageView.setX(showImageView.getX() + (showImageView.getWidth() - (upLeftX + showImageView.getWidth() * mScaleFactor)));
                } else if (upLeftX > 0) {
                    // Setting X to w*s/2 - w/2 makes upLeftX exactly 0, so the left edge meets the
                    // view's edge. With width 100 and scale 2, X becomes 50.
                    showImageView.setX(showImageView.getWidth() * mScaleFactor / 2 - showImageView.getWidth() / 2);
                }
            } else {
                mScaleFactor = 1.0f;
                tempWidth = showImageView.getWidth();
                showImageView.setX(0);
            }

            // tempHeight was computed before the width branch could reset the factor. A factor
            // below 1 resets both axes, because both sizes truncate to 0.
            if (!(tempHeight < showImageView.getHeight())) {
                showImageView.setScaleY(mScaleFactor);
                int upLeftY = (int) (showImageView.getY() + showImageView.getHeight() / 2.0f - showImageView.getHeight() * mScaleFactor / 2.0f);
                if (showImageView.getHeight() * mScaleFactor + upLeftY < showImageView.getHeight()) {
                    showImageView.setY(showImageView.getY() + (showImageView.getHeight() - (upLeftY + showImageView.getHeight() * mScaleFactor)));
                } else if (upLeftY > 0) {
                    showImageView.setY(showImageView.getHeight() * mScaleFactor / 2 - showImageView.getHeight() / 2);
                }

            } else {
                mScaleFactor = 1.0f;
                tempHeight = showImageView.getHeight();
                showImageView.setY(0);
            }


            lastSpanX = currentSpanX;
            lastSpanY = currentSpanY;
            return true;
        }
    };
}
