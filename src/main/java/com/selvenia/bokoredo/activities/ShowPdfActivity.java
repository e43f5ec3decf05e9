/*
 * Shows the files of one folder as pages in a ViewPager, one ShowPdfFragment per file, with
 * previous and next buttons, a header and footer that slide away on a tap, and a text comment per
 * file read from and written to DataBaseOperations. onCreate builds the shared ImageFetcher.
 * onResume then reads the folder and file name from the Intent, builds the file list and the
 * adapter, and jumps to the chosen file. The index file_num is shared by the buttons, the page
 * listener, the comment popups and the touch listener. The touch listener pans a zoomed image
 * inside the current fragment by writing that fragment's fields directly.
 */
package com.selvenia.bokoredo.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.utilits.FileUtilit;
import com.selvenia.bokoredo.utilits.ImageFetcher;

import java.io.File;
import java.util.ArrayList;

/**
 * The layout's onClick attributes are expected to call the public onClick... methods by name, so
 * their View parameter must stay even where it is unused.
 */
public class ShowPdfActivity extends FragmentActivity implements View.OnClickListener{

    private File fileFolder;
    private ShowPdfFragment currentFragment;
	private DemoCollectionPagerAdapter mAdapter;
	/**
	 * False while the header and footer are on screen; onClickImageView hides them when it is
	 * false and then flips it.
	 */
	private boolean isShowControllers;
	private ViewPager mPager;
	private String folder_name,mImageUrl;
	private ArrayList<String> file_list;
	private String select_file_name;
	/**
	 * Index into file_list of the page on screen. The buttons and onPageSelected keep it in step
	 * with the pager, and every comment call uses it.
	 */
	private int file_num;
	private TextView folderNameTextView;
	private ImageButton previewButton, nextButton;
	private ImageButton addCommect;
	public final static String EXTRA_IMAGE = "extra_image";
	private DataBaseOperations db;
	/**
	 * Return value of the touch listener. It is true only after a MOVE that applied a horizontal
	 * pan, so the pager does not also treat that drag as a page swipe.
	 */
	private boolean success;
	/**
	 * alert holds whichever comment container was last made visible; the cancel, edit and done
	 * handlers hide that view when their animation ends.
	 */
	private View alert, topContainerView, footerContainerView;
	/**
	 * Press position from ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int downX, downY;
	private boolean is_move;
	private ImageFetcher mImageFetcher;
	private ImageView mImageView;
	public final static String FILE_NAME = "file_name";
	public final static String FOLDER_NAME = "folder_name";
	private static final String IMAGE_CACHE_DIR = "images";
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";

	/**
	 * Fragments keyed by pager position, filled in DemoCollectionPagerAdapter.instantiateItem. The
	 * page and touch listeners look up the current fragment here, so the current position must
	 * have been created by the adapter first.
	 */
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pdf);
		is_move = false;

		db = new DataBaseOperations();
		SparseArray<ShowPdfFragment> fragmentSparseArray = new SparseArray<ShowPdfFragment>();
		addCommect = (ImageButton) findViewById(R.id.addCommect);
		folderNameTextView = (TextView) findViewById(R.id.folderNameTextView);
		previewButton = (ImageButton) findViewById(R.id.imagePreviewButton);
		nextButton = (ImageButton) findViewById(R.id.imageNextButton);
		topContainerView = findViewById(R.id.topContainerView);
		footerContainerView = findViewById(R.id.footerContainerView);
		isShowControllers = false;
		success = true;
		// Made here, before the pages that the system restores after a rotation load their images.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Half of the longer screen side, for example 960 on a 1080x1920 display, passed to
		// ImageFetcher as its size.
		int longest = (height > width ? height : width) / 2;
		mImageFetcher = new ImageFetcher(this, longest);
		mImageFetcher.setImageFadeIn(false);
	}
	/**

	 * Функция для скрытия шапки и нижней части экрана

	 */

	private void hideControls() {

        // Slides the header up by its own height and the footer down by its own height over 300
        // ms. The heights are read at call time, so the views must already be laid out.
        ObjectAnimator animY = ObjectAnimator.ofFloat(topContainerView, View.TRANSLATION_Y, -(topContainerView.getHeight()));
        animY.setDuration(300);
        animY.start();

        animY = ObjectAnimator.ofFloat(footerContainerView, View.TRANSLATION_Y, footerContainerView.getHeight());
        animY.setDuration(300);
        animY.start();
	}

	/**

	 * Функция для отображения шапки и нижней части экрана

	 */
	private void showControls()

	{

		// Returns both bars to translation 0, undoing hideControls.
		ObjectAnimator animY = ObjectAnimator.ofFloat(topContainerView, View.TRANSLATION_Y, 0);

		animY.setDuration(300);

		animY.start();

		animY = ObjectAnimator.ofFloat(footerContainerView, View.TRANSLATION_Y, 0);

		animY.setDuration(300);

		animY.start();

	}


    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending image work and writes the cache out while the activity is hidden; onResume
        // clears the early-exit flag again.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate made the fetcher; onPause stopped its work.
        mImageFetcher.setExitTasksEarly(false);
		// The list is rebuilt from the Intent extras on every resume, so the page shown comes from
		// the extras rather than from where the user last was.
		final Intent intent = getIntent();
		folder_name = intent.getStringExtra(FOLDER_NAME);
		select_file_name = intent.getStringExtra(FILE_NAME);
		file_list = FileUtilit.getFileListShowPdf(folder_name);
		// The selected name must be present in the list, because the index is passed straight to
		// file_list.get below.
		file_num = getFileIndexByName(select_file_name, file_list);
		checkItemOnComment(file_num);

		// Exactly one file, so both arrows start disabled; manageNavigationButtons at the end sets
		// the final state in every case.
		if (file_list.size() - 1 == 0) {
			disableButton(previewButton, R.drawable.gallery_left_disable);
			disableButton(nextButton, R.drawable.gallery_right_disable);
		} else {
			if (file_num == 0)
				disableButton(previewButton, R.drawable.gallery_left_disable);
			else if (file_num == file_list.size() - 1) {
				disableButton(nextButton, R.drawable.gallery_right_disable);
			}
		}

		//add ViewPager and load file from path
		mAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager(),
				file_list.get(file_num), file_num, file_list.size(), this,
				mImageFetcher);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(20);
		// Keeps two pages on each side alive, so neighbours stay in registeredFragments while the
		// user swipes.
		mPager.setOffscreenPageLimit(2);
		// Must come after setAdapter; it selects the page, and the listener added next handles
		// only later changes.
		mPager.setCurrentItem(file_num);
		mPager.addOnPageChangeListener(pageListener);
		mPager.setOnTouchListener(mTouchListener);

		manageNavigationButtons();
    }


    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }


    public void onClickBack(View v) {
        onBackPressed();
    }

	/* Show the previous picture */
	public void onClickShowPreviewPictureButton(View v) {
		// Stays at 0 on the first file, so the pager is asked for the same page again and nothing
		// moves.
		if (file_num > 0)
			file_num--;

		manageNavigationButtons();
		// The smooth scroll also fires onPageSelected, which sets file_num to the same value and
		// refreshes the comment icon.
		mPager.setCurrentItem(file_num, true);
	}

	/* Show the next picture */
	public void onClickShowNextPictureButton(View v) {
		if (file_num < file_list.size() - 1)
			file_num++;

		manageNavigationButtons();
		mPager.setCurrentItem(file_num, true);
	}

	/* Check current item if it contains comment */
	public void checkItemOnComment(int item) {
		// A null from the database means no comment; any other string, even an empty one, shows
		// the filled icon.
		if (getCommentCurrentItem(item) != null)
			addCommect.setImageResource(R.drawable.edit_2_addcomment);
		else
			addCommect.setImageResource(R.drawable.edit_2_addcomment_empty);
	}

	/* Get comment from current item */
	public String getCommentCurrentItem(int file_num) {
		// The comment is looked up by folder name plus file name, so two folders with the same
		// file name keep separate comments.
		return db.getCommentFromItem(folder_name,
				file_list.get(file_num));
	}

	/* Add comment to current item */
	public void addCommentToItem(String comment, int file_num) {
		// Operation code 2 is passed with folder, file and text; the same call is used whether the
		// text is new, edited or blank.
		db.itemOperationsUpdateDelete(2, folder_name, file_list.get(file_num),
				comment);
	}

	public void onClickImageView(View v) {
		if (!isShowControllers) {
			hideControls();
		} else {
			showControls();
		}
		isShowControllers = !isShowControllers;
	}

	/* Get index file on list by file name*/
	private int getFileIndexByName(String fileName, ArrayList<String> fileList) {
		// Returns the first exact match, or -1 when the name is absent or null, because a list
		// entry never equals null.
		int fileIndex = -1;
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).equals(fileName)) {
				fileIndex = i;
				break;
			}
		}
		return fileIndex;
	}

	/* Set picture button */
	private void enableButton(ImageButton button, int resId) {
		// Clickable and image are always set together, so a disabled arrow both looks greyed and
		// ignores taps.
		button.setClickable(true);
		button.setImageDrawable(getResources().getDrawable(resId));

	}

	private void disableButton(ImageButton button, int resId) {
		button.setClickable(false);
		button.setImageDrawable(getResources().getDrawable(resId));
	}

	/* Set priview buttons and file count */
	public void manageNavigationButtons() {

		// Both checks run on every call, so with one file (file_num 0, size 1) both arrows end up
		// disabled.
		if (file_num == 0)
			disableButton(previewButton, R.drawable.gallery_left_disable);
		else
			enableButton(previewButton, R.drawable.gallery_left_enable);

		if (file_num == file_list.size() - 1) {
			disableButton(nextButton, R.drawable.gallery_right_disable);
		} else
			enableButton(nextButton, R.drawable.gallery_right_enable);

		// Shows a one-based position, for example "3 of 10" when file_num is 2 in a list of 10.
		folderNameTextView.setText(Integer.toString(file_num + 1) + " of "
				+ Integer.toString(file_list.size()));
	}

	public void onClickAddComment(View v) {
		// The popup opens only after the press animation ends, so the button's feedback plays
		// first.
		Animation animButtonClick = AnimationUtils.loadAnimation(this,
				R.anim.button_press_animation);
		v.startAnimation(animButtonClick);
		animButtonClick.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// An existing comment opens the read-only view; otherwise the editor opens with
				// the stored value, which is null here.
				if (getCommentCurrentItem(file_num) != null) {
					alert = findViewById(R.id.container_read_comment);
					alert.setVisibility(View.VISIBLE);

					Animation anim = AnimationUtils.loadAnimation(
							ShowPdfActivity.this,
							R.anim.show_alert_window_drop);
					View popupWindow = findViewById(R.id.comment_show_view);
					popupWindow.startAnimation(anim);

					TextView readCommentTextView = (TextView) findViewById(R.id.read_text_comment);
					readCommentTextView.setText(getCommentCurrentItem(file_num));
					// Lets a long comment scroll inside its TextView.
					readCommentTextView
							.setMovementMethod(new ScrollingMovementMethod());
				} else {
					alert = findViewById(R.id.container_comment);
					alert.setVisibility(View.GONE);
					alert = findViewById(R.id.container_comment);
					alert.setVisibility(View.VISIBLE);

					EditText commentEditText = (EditText) alert.findViewById(R.id.comment_view);
					showPopupEdidtComment(commentEditText, getCommentCurrentItem(file_num));
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	public void showPopupEdidtComment(EditText commentView, String comment) {
		// Points alert at the edit container, so the cancel and done handlers hide this view.
		alert = findViewById(R.id.container_comment);
		alert.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.show_alert_window_drop);
		View popupWindow = findViewById(R.id.comment_edit_view);
		popupWindow.startAnimation(anim);
		
		// Focus is requested before showing the keyboard so that the keyboard attaches to this
		// field.
		commentView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.showSoftInput(commentView, InputMethodManager.SHOW_IMPLICIT);
		commentView.setText(comment);
	}

	public void onClickCancelCommentButton(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard at once; the explicit hide in onAnimationEnd runs after the popup
		// has slid out.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.hide_alert_window_drop);
		View popupWindow = findViewById(R.id.comment_edit_view);
		popupWindow.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// alert is the edit container here, set by showPopupEdidtComment.
				alert.setVisibility(View.GONE);
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(findViewById(R.id.comment_view).getWindowToken(), 0);
			}
		});

	}

	public void onClickCancelReadAlertButton(View v) {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.hide_alert_window_drop);
		View popupWindow = findViewById(R.id.comment_show_view);
		popupWindow.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// alert is the read container set in onClickAddComment.
				alert.setVisibility(View.GONE);
			}
		});

	}

	public void onClickEditCommentButton(View v) {
		
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.hide_alert_window_drop);
		View popupWindow = findViewById(R.id.comment_show_view);
		popupWindow.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the read view, then opens the editor prefilled with the stored comment, so
				// editing starts from the saved text.
				alert.setVisibility(View.GONE);
				alert = findViewById(R.id.container_comment);
				alert.setVisibility(View.VISIBLE);

				EditText commentEditText = (EditText) alert.findViewById(R.id.comment_view);
				showPopupEdidtComment(commentEditText, getCommentCurrentItem(file_num));
			}
		});
	}

	public void onClickDoneComment(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.hide_alert_window_drop);
		View popupWindow = findViewById(R.id.comment_edit_view);
		popupWindow.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(findViewById(R.id.comment_view).getWindowToken(), 0);
				alert.setVisibility(View.INVISIBLE);
				// The text is saved even when blank; the icon test below trims it, so "  " is
				// stored but shows the empty icon.
				addCommentToItem(((EditText) findViewById(R.id.comment_view)).getText().toString(), file_num);

				if (!((EditText) findViewById(R.id.comment_view)).getText().toString().trim().equals(""))
					addCommect.setImageResource(R.drawable.edit_2_addcomment);
				else
					addCommect.setImageResource(R.drawable.edit_2_addcomment_empty);
			}
		});

		
	}

	/**
	 * Takes the same arguments as DemoCollectionPagerAdapter; getItem builds its page from the
	 * name and number fields.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private String name;
		private int number;
		private int list_size;

		public ImagePagerAdapter(FragmentManager fm, String name, int number,
				int list_size) {
			super(fm);
		}

		@Override
		public int getCount() {
			return list_size;
		}

		@Override
		public Fragment getItem(int position) {
			return ShowPdfFragment.newInstance(folder_name, name, number,
					ShowPdfActivity.this);
		}
	}

	/**
	 * Adapter installed on the pager. Each position maps to file_list entry i, and the count is
	 * fixed at construction from the list size.
	 */
	public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
		private String name;
		private int number, list_size;
		private Context context;
		private ImageFetcher mImageFetcher;

		public DemoCollectionPagerAdapter(FragmentManager fm, String name,
				int number, int list_size, Context context,
				ImageFetcher imageFetcherParam) {
			super(fm);
			this.list_size = list_size;
			this.name = name;
			this.number = number;
			this.context = context;
			this.mImageFetcher = imageFetcherParam;

		}

		@Override
		public Fragment getItem(int i) {
			// The page is built from file_list and the position, not from the name and number
			// fields.
			return ShowPdfFragment.newInstance(folder_name,
					file_list.get(i), i, ShowPdfActivity.this);
		}

		// Every page passes through here, new ones from getItem and those restored after a rotation.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the fragment the FragmentManager already holds for this position, or a new
			// one from getItem.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return list_size;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 gives "OBJECT 1".
			return "OBJECT " + (position + 1);
		}
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The newly selected page must already be registered by instantiateItem.
			currentFragment = (ShowPdfFragment) registeredFragments
					.get(position);
			// voidImage is called on the newly selected fragment before the index and buttons are
			// updated.
			currentFragment.voidImage();
			file_num = position;
			manageNavigationButtons();
			checkItemOnComment(file_num);
		}
	};

	private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Looks up the fragment for file_num, which onPageSelected has already updated; the
			// pager's current item must be registered.
			currentFragment = (ShowPdfFragment) registeredFragments
					.get(file_num);
			// Reset on every event, so only a MOVE that passes the horizontal bounds check returns
			// true.
			success = false;
			// While a pinch is in progress, pan and tap handling is skipped and only the scale
			// detector below sees the event.
			if (!currentFragment.isScaleImageStart) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					currentFragment.prevX = (int) event.getX();
					currentFragment.prevY = (int) event.getY();
					currentFragment.x = (int) event.getX();
					currentFragment.y = (int) event.getY();
					// dx and dy are the finger's offset from the image's top-left corner, kept
					// fixed during the drag.
					currentFragment.dx = currentFragment.x
							- (int) currentFragment.showImageView.getX();
					currentFragment.dy = currentFragment.y
							- (int) currentFragment.showImageView.getY();
					// A drag is armed only when the press is a single finger.
					if (event.getPointerCount() == 1)
						currentFragment.isOneTouchStart = true;
					break;
				case MotionEvent.ACTION_UP:
					currentFragment.isOneTouchStart = false;
					// A release within 3px of the press counts as a tap
					if (!((downX > (int) event.getX() + 3)
							|| (downX < (int) event.getX() - 3)
							|| (downY > (int) event.getY() + 3) || (downY < (int) event
							.getY() - 3))) {
						// A tap toggles the header and footer.
						onClickImageView(null);
					}
					is_move = false;
					break;
				case MotionEvent.ACTION_MOVE:
					is_move = true;
					if (currentFragment.isOneTouchStart) {
						currentFragment.tempX = (int) event.getX()
								- currentFragment.dx;
						currentFragment.tempY = (int) event.getY()
								- currentFragment.dy;
						// Left edge of the scaled image, taking the scale as centred on the view.
						// Width 1000, scale 2, tempX -200 gives -200 + 500 - 1000 = -700.
						int imageLeftSide = (int) ((int) event.getX()
								- currentFragment.dx
								+ currentFragment.showImageView.getWidth()
								/ 2.0f - (currentFragment.showImageView
								.getWidth() * currentFragment.mScaleFactor) / 2.0f);
						int imageTopSide = (int) ((int) event.getY()
								- currentFragment.dy
								+ currentFragment.showImageView.getHeight()
								/ 2.0f - (currentFragment.showImageView
								.getHeight() * currentFragment.mScaleFactor) / 2.0f);
						// The move is allowed only if the scaled image still covers the view on
						// both sides. With the example above, the left edge is -700 and the right
						// edge is -700 + 2000 = 1300, which is at least 1000, so the image moves.
						if (imageLeftSide <= 0
								&& (imageLeftSide
										+ currentFragment.showImageView
												.getWidth()
										* currentFragment.mScaleFactor) >= currentFragment.showImageView
										.getWidth()) {
							currentFragment.showImageView
									.setX(currentFragment.tempX);
							success = true;
						}
						// Same check for the vertical axis; a vertical pan does not set success,
						// so the pager still receives the event.
						if (imageTopSide <= 0
								&& (imageTopSide
										+ currentFragment.showImageView
												.getHeight()
										* currentFragment.mScaleFactor) >= currentFragment.showImageView
										.getHeight())
							currentFragment.showImageView
									.setY(currentFragment.tempY);
					}
					break;
				}
			}
			// The scale detector gets every event, including ones handled above, so a pinch can
			// start at any point.
			currentFragment.mScaleGestureDetector.onTouchEvent(event);
			return success;
		}
	};

	@Override
	public void onClick(View v) {
		// Toggles the pager between low-profile and normal system UI, based on whether the
		// low-profile flag is set now.
		if ((mPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

}
