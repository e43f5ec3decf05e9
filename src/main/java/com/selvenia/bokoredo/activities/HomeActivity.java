/*
 * Shows the PDF folders kept under an internal app directory as a two-column thumbnail grid, opens
 * a folder's editor on tap, and starts the camera flow from a button. onCreate sets the shared
 * static FileUtilit.pdf_folder and creates that directory, which onResume then lists, newest first
 * by date. The first resume that finds folders builds the grid, its header, the image fetcher and
 * its cache; each later resume only hands the adapter the fresh list. Scroll callbacks measure
 * rows through getScroll to slide the header image up or down. On Android M and later the camera
 * button checks runtime permissions before a press animation reveals an overlay and launches
 * CameraActivity.
 */
package com.selvenia.bokoredo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.adapters.HomePdfGridAdapter;
import com.selvenia.bokoredo.components.HeaderGridView;
import com.selvenia.bokoredo.utilits.FileUtilit;
import com.selvenia.bokoredo.utilits.ImageCache;
import com.selvenia.bokoredo.utilits.ImageFetcher;
import com.selvenia.bokoredo.utilits.MarshMallowPermission;
import com.selvenia.bokoredo.utilits.Utils;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

public class HomeActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ImageGridFragment";
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private HomePdfGridAdapter adapter;
    private ImageFetcher mImageFetcher;
    private String[] folder_list;
    private String current_folder_name;
    private FrameLayout mediatorCameraActivity;
    private ImageView image_logo;
    private static final int REQUEST_CAMERA = 0;
    private RelativeLayout mLayout;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private MarshMallowPermission marshMallowPermission;
    private RelativeLayout spaceAnimation;
    private View allert;
    private HeaderGridView gridview;
    private LinearLayout headerView;
    private ImageView headerImage;
    private RelativeLayout stickyViewPlaceholder;
    private int firstVisible;
    /**
     * Maps the adapter position of whichever view was first visible to that view's measured
     * height, filled in by getScroll as the grid scrolls, so scrolled-away heights can be summed
     * later.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    /**
     * True while the header image is slid up and gone; it stops every onScroll callback from
     * restarting the same animation.
     */
    private boolean hideHeader = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        mLayout = (RelativeLayout) findViewById(R.id.home_container);
        // The static path must be set here, before onResume reads it, because onResume always runs
        // after onCreate.
        FileUtilit.pdf_folder = FileUtilit.getFullRootInternalAppPath(this,"pdf_folders");
        mediatorCameraActivity = (FrameLayout) findViewById(R.id.mediatorCameraActivity);
        marshMallowPermission = new MarshMallowPermission(this);
        // Creating the directory up front means the first listing in onResume reads an existing
        // folder, so the empty-state view shows instead of a missing path.
        if (!FileUtilit.isFileExists(FileUtilit.pdf_folder)) {
            File folder = new File(FileUtilit.pdf_folder);
            folder.mkdirs();
        }
        image_logo = (ImageView) findViewById(R.id.image_logo);
        // The folderName extra, set after a send, shows the upload banner with that name.
        if (getIntent().hasExtra("folderName")) {
            try {
                TextView fileNameTextView = (TextView) findViewById(R.id.folderNameTextView);
                fileNameTextView.setText(getIntent().getStringExtra("folderName"));
                allert = findViewById(R.id.container_upload_info_view);
                allert.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.show_alert_window_drop);
                findViewById(R.id.container_upload_info_view).startAnimation(anim);
            } catch (Exception e) {
                Log.e("error",e.toString());
            }


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay made visible by Updater just before CameraActivity opens is hidden again
        // here, so returning to this screen shows the grid rather than the overlay.
        mediatorCameraActivity.setVisibility(View.GONE);
        // Read on every resume, so folders added or removed while another activity was open show
        // up here.
        folder_list = FileUtilit.getSortedByDateNamesDir(FileUtilit.pdf_folder);
        if (folder_list.length > 0) {
            findViewById(R.id.textEmptyView).setVisibility(View.GONE);

            // The grid, header and adapter are built only on the first resume that finds folders.
            // Later resumes only refresh the adapter, below.
            if (gridview == null) {
                folder_list = FileUtilit.getSortedByDateNamesDir(FileUtilit.pdf_folder);
                if (folder_list.length > 0) {
                    mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
                    mImageFetcher = new ImageFetcher(this, mImageThumbSize);
                    mImageFetcher.setLoadingImage(R.drawable.empty_photo);
                    gridview = (HeaderGridView)findViewById(R.id.gridview );
                    headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_header, gridview, false);
                    stickyViewPlaceholder = (RelativeLayout)headerView.findViewById(R.id.stickyViewPlaceholder);
                    headerImage = (ImageView)headerView.findViewById(R.id.image_logo);
                    gridview.addHeaderView(headerView,null,false);
                    gridview.setNumColumns(2);
                    // With two columns, each column width is half of the grid's current width.
                    gridview.setColumnWidth(gridview.getWidth() / gridview.getNumColumns());
                    gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                            // Pause fetcher to ensure smoother scrolling when flinging
                            if (scrollState == SCROLL_STATE_FLING) {
                                // Before Honeycomb pause image loading on scroll to help with performance
                                if (!Utils.hasHoneycomb()) {
                                    mImageFetcher.setPauseWork(true);
                                }
                            } else {
                                mImageFetcher.setPauseWork(false);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int
                                totalItemCount) {
                        }
                    });
                    gridview.setOnItemClickListener(this);

                    // The adapter keeps the grid and the fetcher so it can load thumbnails into
                    // the cells it builds.
                    adapter = new HomePdfGridAdapter(this, folder_list, mImageFetcher,gridview);
                    gridview.setAdapter(adapter);
                    firstVisible = gridview.getFirstVisiblePosition();
                    gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                                totalItemCount) {
                            // Hides the header only once, when the estimated scroll passes 40 px
                            // and there are more than four items. For example, a first row whose
                            // top is at -50 with no earlier heights gives getScroll 50, which
                            // hides it.
                            if (getScroll() > 40 && !hideHeader && totalItemCount > 4) {
                                hideHeader = true;

                                Animation animationSlide = AnimationUtils.loadAnimation(
                                        HomeActivity.this,
                                        R.anim.slide_up);
                                headerImage.startAnimation(animationSlide);

                                // Hide the header image once it has slid up
                                animationSlide.setAnimationListener(new Animation
                                        .AnimationListener
                                        () {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        headerImage.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            // The header comes back only when the grid is scrolled all the way to
                            // the top, where getScroll returns 0, not at any small value.
                            if (getScroll() == 0 && hideHeader) {
                                hideHeader = false;

                                Animation animationSlide = AnimationUtils.loadAnimation(
                                        HomeActivity.this,
                                        R.anim.slide_down);
                                headerImage.startAnimation(animationSlide);

                                // Show the header image as it starts sliding down
                                animationSlide.setAnimationListener(new Animation
                                        .AnimationListener
                                        () {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Visibility is restored at the start, since a GONE view
                                        // would not be drawn while it slides down.
                                        headerImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                    });

                    mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
                    ImageCache.ImageCacheParams cacheParams =
                            new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
                    // The cache is given 0.25 as its memory size fraction and is attached to the
                    // same fetcher the adapter already holds.
                    cacheParams.setMemCacheSizePercent(0.25f);
                    mImageFetcher.addImageCache(cacheParams);
                }
            }
        } else {
            // Reached on any resume with no folders, including after the grid was built; the
            // adapter below is then still given the empty array.
            image_logo.setVisibility(View.VISIBLE);
            findViewById(R.id.textEmptyView).setVisibility(View.VISIBLE);
        }
        // Once the grid exists, every resume hands it the folders read above, so new folders show
        // and deleted ones go.
        if (adapter != null) {
            adapter.setFolderList(folder_list);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Estimates the grid's vertical scroll in pixels: the negative top of the first visible child
     * plus the stored heights of every earlier position. For example, with first visible position
     * 2, top -30 and stored heights of 200 for positions 0 and 1, it returns 30 + 400 = 430.
     * Positions never seen as first visible have no entry and add nothing.
     */
    private int getScroll() {
        View c = gridview.getChildAt(0); //this is the first visible row
        int scrollY = 0;
        try {
            // When the grid has no children, c is null, the exception is caught and the method
            // returns 0.
            scrollY = -c.getTop();
            listViewItemHeights.put(gridview.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < gridview.getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
            }
        } catch (Exception e) {
        }
        return scrollY;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The clicked item is taken as a folder name string and handed to EditPdfActivity as the
        // FOLDER_NAME extra.
        startActivity(new Intent(this,EditPdfActivity.class).putExtra(EditPdfActivity.FOLDER_NAME, (String) parent.getItemAtPosition(position)));
    }

    /**
     * On Android M and later each tap asks for at most one missing permission, camera first and
     * then storage, so a user may need several taps before the transition runs. Below M it runs
     * straight away.
     */
    public void onClickCameraButton(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!marshMallowPermission.checkPermissionForCamera()) {
                marshMallowPermission.requestPermissionForCamera();
            } else {
                if(!marshMallowPermission.checkPermissionForExternalStorage()){
                    marshMallowPermission.requestPermissionForExternalStorage();
                }else{
                    // Both permissions are checked again here, and only when both hold does the
                    // camera transition start.
                    if (marshMallowPermission.checkPermissionForExternalStorage() && marshMallowPermission.checkPermissionForCamera()) {
                        showAnimationTransition();
                    }else{
                        if(!marshMallowPermission.checkPermissionForCamera() && !marshMallowPermission.checkPermissionForExternalStorage()){
                            Snackbar.make(mLayout, R.string.include_permission_bf,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }else{
            showAnimationTransition();
        }
    }

    /**
     * Plays the press animation on the camera button; as it starts, an Updater thread shows the
     * overlay, and when it ends CameraActivity is started. The overlay stays visible until
     * onResume hides it.
     */
    public void showAnimationTransition(){
        Animation anim = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.button_press_animation
        );
        findViewById(R.id.cameraButton).startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // start thread, when animation will be started
                Thread thr = new Thread(new Updater());
                thr.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(HomeActivity.this,CameraActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }




    /**
     * Only the first grant result is checked, and an empty result array, as when the request is
     * cancelled, counts as a denial. A grant only shows a message; the user has to tap the camera
     * button again to go on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes compared here are this class's public constants, 3 for camera and 2
        // for storage.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Request for camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Snackbar.make(mLayout, R.string.information_permission_good_camera,
                        Snackbar.LENGTH_SHORT).show();
            } else {
                // Permission request was denied.
                Snackbar.make(mLayout, R.string.include_camera_settings,
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        }else if (requestCode == EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // Request for external storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Snackbar.make(mLayout, R.string.information_permission_good_write_read,
                        Snackbar.LENGTH_SHORT).show();
            } else {
                // Permission request was denied.
                Snackbar.make(mLayout, R.string.include_storage_settings,
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        }
    }
    /**
     * Runs on the background thread started in showAnimationTransition and moves all of its work
     * onto the UI thread, because views may only be changed on the main thread.
     */
    private class Updater implements Runnable{
        @Override
        public void run() {
            HomeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation backgroundAnimation = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.mediator_bg_animation);
                    // The overlay is made visible before its background animation is set, so the
                    // animation plays on a view that is shown.
                    mediatorCameraActivity.setVisibility(View.VISIBLE);
                    mediatorCameraActivity.setAnimation(backgroundAnimation);
                }
            });
        }
    }
}
