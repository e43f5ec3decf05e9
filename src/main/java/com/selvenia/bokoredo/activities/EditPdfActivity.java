/*
 * Shows the pages of one saved document folder as a reorderable list, lets the user delete pages,
 * attach comments and rename or delete the folder, and writes the result back to disk and the
 * database. The folder name arrives in the FOLDER_NAME extra, and refreshActivity builds the page
 * lists, the image fetcher and the adapter from that folder's preview directory. Edits stay in
 * memory while the user works; saveFiles compares the adapter's order with the snapshot taken at
 * load, renames the page images to match and rewrites the comment rows. saveFiles runs from the
 * Done button and from onPause. Overlay dialogs share the alert and item_container fields, so each
 * show and hide handler depends on the one that ran before it.
 */
package com.selvenia.bokoredo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.adapters.EditPdfListAdapter;
import com.selvenia.bokoredo.components.DynamicListView;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.utilits.FileUtilit;
import com.selvenia.bokoredo.utilits.ImageFetcher;
import com.selvenia.bokoredo.utilits.Utils;

import java.io.File;
import java.util.ArrayList;

public class EditPdfActivity extends Activity {

	/**
	 * Name of the folder being edited; it is used to build the original and preview paths and as
	 * the database key, so it must change together with the folder on disk.
	 */
	private String current_folder_name;
	/**
	 * Pending rename that saveFiles applies; an empty string means no rename is waiting.
	 */
	private String new_folder_name;
	private DataBaseOperations db;
	/**
	 * Page names in the order on screen, always built as "0.png" up to "n-1.png" from the number
	 * of preview files; the same list object is handed to the list view and the adapter.
	 */
	private ArrayList<String> file_list;
	/**
	 * Snapshot of the page order taken when the list was built; isFilesListChanged compares
	 * file_list with it to decide whether saveFiles must rewrite anything.
	 */
	private ArrayList<String> first_file_list;
	private DynamicListView list_view;
	private EditPdfListAdapter adapter;
	/**
	 * True while the list is in edit mode; the home and email buttons do nothing while it is set.
	 */
	private boolean editMode = false;
	private String preview_path;
	/**
	 * Row that the last delete, hide or comment click came from; its id is the position used by
	 * the later delete, comment and edit handlers, so those handlers rely on a row click having
	 * set it first.
	 */
	private View item_container;

	/**
	 * Container of the overlay shown most recently; each hide handler makes this view invisible or
	 * gone at the end of its animation, so it must still point at the overlay being closed.
	 */
	private View alert;

	/**
	 * Intent extra key that carries the folder name into this screen.
	 */
	public static final String FOLDER_NAME = "folder_name";

	private FrameLayout bg_edit_button;

	private Animation press_button;

	private EditText changeFolderNameEditText;
	/**
	 * Characters that may not be typed into the folder name, since the name becomes a directory
	 * name.
	 */
	private String blockCharacterSet = "~`'\\\"'\"'/";
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// The inserted text is dropped only when the whole of it appears in the blocked set,
			// so typing "/" returns an empty replacement, while typing "a" returns null and the
			// input is kept as typed.
			if (source != null && blockCharacterSet.contains(("" + source))) {
				return "";
			}
			return null;
		}
	};

	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_pdf);

		press_button = AnimationUtils.loadAnimation(EditPdfActivity.this, R.anim.button_press_animation);

		// INIT DATA BASE
		db = new DataBaseOperations();

		list_view = (DynamicListView) findViewById(R.id.pagesPdflistView);
		bg_edit_button = (FrameLayout) findViewById(R.id.bg_edit_button);

		// Pauses image loading during a fling so fast scrolling is not slowed by decoding;
		// mImageFetcher is created in refreshActivity, which runs before the list can be scrolled.
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// Work is paused only when Utils.hasHoneycomb() is false; any scroll state
					// other than a fling resumes loading.
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// default value
		current_folder_name = "";

		// Without the extra the name stays the empty string, and the preview path then points at
		// the parent folder itself.
		if (getIntent().getStringExtra(FOLDER_NAME) != null) {
			current_folder_name = getIntent().getStringExtra(FOLDER_NAME);

			setCurrentFolderName(current_folder_name);
		}

		new_folder_name = "";

		// INITIALIZATE COMPONENTS
		refreshActivity();

		// get the text view or this activity from layout
		TextView folderNameText = (TextView) findViewById(R.id.folderNameTextView);

		// show the folder name
		folderNameText.setText(current_folder_name);

		changeFolderNameEditText = (EditText) findViewById(R.id.edit_text_view);

		// Applies the blocked-character filter to every rename typed into this field.
		changeFolderNameEditText.setFilters(new InputFilter[] { filter });
		// The keyboard request is posted so that it runs after the focus change has been handled;
		// hasFocus is not checked, so it runs on losing focus as well as gaining it.
		changeFolderNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				changeFolderNameEditText.post(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(changeFolderNameEditText, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Redraws the rows when the screen comes back into view; the adapter is null only if
		// refreshActivity failed before creating it.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen commits pending deletions, reorders and renames, so work is kept even
		// when the Done button was never pressed.
		saveFiles();
	}

	public void setCurrentFolderName(String folder_name) {
		current_folder_name = folder_name;
	}

	/**
	 * Writes the in-memory state to disk and to the database. An empty list removes the whole
	 * folder, a pending rename moves the folder first, and a changed order is rewritten so that
	 * file i.png always holds the page shown at position i.
	 */
	private void saveFiles() {// save all the changes in the files
		// the files are first renamed to temp_##.png and then to ##.png
		// so that a reordered file doesn't overwrite another one;
		// ## is the page number

		if (isFilesListEmpty()) {
			// With no pages left the folder is removed and the lists are rebuilt from the now
			// missing folder.
			deleteThisFolder();// the folder has no pages

			refreshActivity();
		} else {
			if (!new_folder_name.equals("")) {
				// If the target folder already exists, the move is skipped, but the new name is
				// still adopted below.
				if (FileUtilit.isFileExists(FileUtilit.getFullInternalAppPath(new_folder_name)) == false) {
					changeCurrentName(new_folder_name);
				}

				current_folder_name = new_folder_name;
				new_folder_name = "";

				refreshActivity();
			}

			// if the order of pages was changed
			if (isFilesListChanged()) {
				// the current order of pages
				ArrayList<String> order = adapter.getFilesList();
				// Copied into an array because both the comment lookup and the delete helper take
				// a String array.
				String[] orderStr = new String[order.size()];

				// set it to an array
				for (int i = 0; i < orderStr.length; ++i) {
					orderStr[i] = order.get(i);
				}

				// we copy all the comments in order with the new order
				ArrayList<String> comments = db.getAllCommentFromFolder(current_folder_name, orderStr);

				// delete the folder from DB because the names of the files
				// are changed below
				db.deleteFolderFromDb(current_folder_name);
				// now set this folder again int DB
				db.addFolderToDB(current_folder_name);

				// paths of the original and preview folders of the
				// current folder
				String path_F = FileUtilit.getFullInternalAppPath(current_folder_name + File.separator + "original"
						+ File.separator);

				String path_F2 = FileUtilit.getFullInternalAppPath(current_folder_name + File.separator + "preview"
						+ File.separator);

				// delete the files that don't appear in the list
				FileUtilit.deleteInvertFilesInFolder(path_F, orderStr);
				FileUtilit.deleteInvertFilesInFolder(path_F2, orderStr);

				// get all the files in the folder and convert the name to
				// temp_#.png
				for (int i = 0; i < orderStr.length; ++i) {
					String from = orderStr[i];
					String to = "temp_" + Integer.toString(i) + ".png";

					// create the files we want
					File original_file_F = new File(path_F + from);
					if (original_file_F.isFile()) {
						original_file_F.renameTo(new File(path_F + to));
					}

					File preview_file_F2 = new File(path_F2 + from);
					if (preview_file_F2.isFile()) {
						preview_file_F2.renameTo(new File(path_F2 + to));
					}

				}

				// get all the temp_#.png files and convert the name to #.png
				for (int i = 0; i < orderStr.length; ++i) {
					String from = "temp_" + Integer.toString(i) + ".png";
					String to = Integer.toString(i) + ".png";

					File original_file_F = new File(path_F + from);

					db.addItemToFolder(current_folder_name, Integer.toString(i) + ".png", comments.get(i));

					if (original_file_F.isFile()) {
						original_file_F.renameTo(new File(path_F + to));
					}

					File preview_file_F2 = new File(path_F2 + from);

					if (preview_file_F2.isFile()) {
						preview_file_F2.renameTo(new File(path_F2 + to));
					}
				}

				// Rebuilds the lists from the renamed files so that first_file_list matches the
				// saved order and a later saveFiles call finds nothing to change.
				refreshActivity();

				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Builds the page lists, the image fetcher, the click listeners and a new adapter for the
	 * current folder, and leaves the screen out of edit mode. Any exception is logged and the rest
	 * of the setup is skipped.
	 */
	public void refreshActivity() {

		// INITIALIZATE COMPONENTS

		try {
			// get the path of the folder that have the files
			preview_path = FileUtilit.pdf_folder + "/" + current_folder_name + "/preview";

			File positionPath = new File(preview_path);

			// make a new array lis for save the paths by order
			file_list = new ArrayList<String>(positionPath.list().length);

			for (int i = 0; i < positionPath.list().length; ++i) {
				// Names are generated from the count rather than read from disk, which requires
				// the preview files to be named 0.png up to n-1.png, the scheme that saveFiles
				// writes.
				file_list.add(i, Integer.toString(i) + ".png");
			}

			// same list but this save the order when the page open
			first_file_list = new ArrayList<String>(positionPath.list().length);
			for (int i = 0; i < positionPath.list().length; ++i) {
				first_file_list.add(i, Integer.toString(i) + ".png");
			}

			// The list view gets the same list object that the adapter receives.
			list_view.mFileList = file_list;

			setEditStatus(false);

			// initialize the adapter
			// this will make the connection between the activity and the
			// listView

			View.OnClickListener mOnDeleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The delete control sits four levels below the row container, whose id serves
					// as the row position.
					item_container = (View) v.getParent().getParent().getParent().getParent();

					adapter.setPositionWillDelete(item_container.getId());

				}
			};

			View.OnClickListener mOnHideDeleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The hide control is a direct child of the row container.
					item_container = (View) v.getParent();

					adapter.hideItemDeleteButton(item_container.getId());
				}
			};

			View.OnClickListener OnClickCommentListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item_container = (View) v.getParent().getParent().getParent().getParent();

					// An existing comment opens the read-only window; a row without one opens the
					// edit window with empty text.
					if (adapter.getComment(item_container.getId()) != null) {

						alert = findViewById(R.id.container_read_comment) ;
						alert.setVisibility(View.VISIBLE);

						Animation alert_show = AnimationUtils.loadAnimation(EditPdfActivity.this,
								R.anim.show_alert_window_drop);

						View alert_view = findViewById(R.id.comment_show_view);

						alert_view.startAnimation(alert_show);

						TextView textView = (TextView) findViewById(R.id.read_text_comment);
						textView.setText(adapter.getComment(item_container.getId()));
						textView.setMovementMethod(new ScrollingMovementMethod());

					} else {
						alert = findViewById(R.id.container_comment);
						alert.setVisibility(View.VISIBLE);

						EditText comment_edit_text = (EditText)alert.findViewById(R.id.comment_view) ;
						
						// show the keyboard and the focus to the edit text
						showPopupEdidtComment(comment_edit_text, "");
					}
				}
			};

			// A new fetcher is made on every rebuild, and the scroll listener set in onCreate uses
			// whichever one was created last.
			mImageFetcher = new ImageFetcher(this, 0);
			mImageFetcher.setLoadingImage(R.drawable.empty_photo);

			adapter = new EditPdfListAdapter(this, file_list, false, current_folder_name,
					preview_path, list_view.mOnViewLongClickListener, mOnDeleteListener,
					mOnHideDeleteListener, OnClickCommentListener, mImageFetcher);
			list_view.setAdapter(adapter);
			list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			Log.e("error", e.toString());
		}

	}
	
	/**
	 * Shows the comment edit overlay with its drop animation, focuses the given field, asks for
	 * the keyboard and fills the field with the given text.
	 */
	public void showPopupEdidtComment(EditText eT, String text) {

		alert = findViewById(R.id.container_comment);
		alert.setVisibility(View.VISIBLE);

		Animation alert_show = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.show_alert_window_drop);

		View alert_view = findViewById(R.id.comment_edit_view);

		alert_view.startAnimation(alert_show);
		
		eT.requestFocus();
		// show the keyboard
		InputMethodManager imm = (InputMethodManager) EditPdfActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(eT, InputMethodManager.SHOW_IMPLICIT);

		eT.setText(text);
	}
	
	// delete the entire folder
	private void deleteThisFolder() {
		// Removes the current folder from the app's internal directory.
		File path_F = FileUtilit.getInternalAppDir();
		FileUtilit.deleteCurrentFolder(path_F, current_folder_name);
	}

	/**
	 * Rebuilds the page lists from the preview folder, like refreshActivity, but keeps the
	 * existing adapter and passes it the new path and list. There is no catch here, so a missing
	 * folder throws to the caller.
	 */
	private void refreshListView() {

		// INITIALIZATE COMPONENTS
		// get the path of the folder that have the files
		preview_path = FileUtilit.pdf_folder + "/" + current_folder_name + "/preview/";

		File positionPath = new File(preview_path);

		// make a new array lis for save the paths by order
		file_list = new ArrayList<String>(positionPath.list().length);

		for (int i = 0; i < positionPath.list().length; ++i) {
			file_list.add(i, Integer.toString(i) + ".png");
		}

		// same list but this save the order when the page open
		first_file_list = new ArrayList<String>(positionPath.list().length);
		for (int i = 0; i < positionPath.list().length; ++i) {
			first_file_list.add(i, Integer.toString(i) + ".png");
		}

		list_view.mFileList = file_list;

		adapter.setPreviewFolderPath(preview_path);
		adapter.setFileList(file_list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Moves the folder on disk and updates the title and the adapter to the new name; it does not
	 * touch the database, so callers must update that themselves.
	 */
	private void changeCurrentName(String name) {

		String path_F = FileUtilit.getFullInternalAppPath(current_folder_name);
		String new_path_F = FileUtilit.getFullInternalAppPath(name);

		FileUtilit.moveFolder(path_F, new_path_F, false);

		// set current name and other components with the new name
		current_folder_name = name;
		// get the text view from row view
		TextView text_view = (TextView) findViewById(R.id.folderNameTextView);
		text_view.setText(current_folder_name);

		adapter.refreshFolderName(name);

	}

	// check if user change the order of pages
	private boolean isFilesListChanged() {

		// A deletion changes the size, and a reorder changes at least one entry; for example,
		// 1.png, 0.png against 0.png, 1.png differs at index 0.
		if (file_list.size() != first_file_list.size()) {
			return true;
		}
		for (int i = 0; i < file_list.size(); ++i) {
			if (file_list.get(i).equals(first_file_list.get(i)) == false) {
				return true;
			}
		}
		return false;
	}

	// check if there is not pages in the array list of preview forlder
	private boolean isFilesListEmpty() {
		// An empty list means every page was deleted, which leads callers to remove the whole
		// folder.
		return (file_list.size() == 0);
	}

	public void onClickHomeButton(View view) {// if is edit selector dont do
												// any

		if (editMode == false) {

			View home_button = findViewById(R.id.homeButton);
			home_button.startAnimation(press_button);
			// The listener is set on the shared press animation each time, so only the listener of
			// the last button pressed runs when the animation ends.
			press_button.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {

					Intent intent = new Intent(EditPdfActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Do nothing
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	public void onClickItemDeleteButton(View view) {
		// Deletes the row that the last delete click recorded in item_container.
		if (adapter != null) {
			if (item_container != null) {
				adapter.deletePosition(item_container.getId());
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onClickSendMailButton(View view) {// if is edit selector dont do
													// any

		if (editMode == false) {

			View emailButton = findViewById(R.id.emailButton);
			emailButton.startAnimation(press_button);
			press_button.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// Passes the folder name under the "folderName" key, which differs from the
					// FOLDER_NAME key this screen reads.
					Intent intent = new Intent(EditPdfActivity.this, CreatePdfActivity.class);
					// send the name of the pdf
					intent.putExtra("folderName", current_folder_name);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Do nothing
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	// when user delete a folder
	public void onClickTrashButton(View view) {
		View trashButton = findViewById(R.id.binButton);
		trashButton.startAnimation(press_button);
		// An empty listener replaces any home or email listener still set on the shared animation,
		// so pressing the bin does not navigate away.
		press_button.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Only opens the delete confirmation; the folder is removed in
		// onClickPositiveDeleteFolderAlertButton.
		alert = findViewById(R.id.container_edit_delete_folder_view);
		alert.setVisibility(View.VISIBLE);

		Animation alert_show = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.show_alert_window_drop);

		View delete_view = findViewById(R.id.edit_delete_folder_view);

		delete_view.startAnimation(alert_show);

	}

	public void onClickEditSelectorButton(View view) {
		setEditStatus(true);
		adapter.startEdit();
	}

	/**
	 * Leaves edit mode; if every page was deleted the folder is removed and the user returns home,
	 * otherwise the changes are saved and the list is rebuilt from disk.
	 */
	public void onClickDoneSelectorButton(View view) {
		setEditStatus(false);
		adapter.stopEdit();

		if (isFilesListEmpty()) {// delete the folder

			deleteThisFolder();

			Intent intent = new Intent(EditPdfActivity.this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("folder_name", current_folder_name);
			startActivity(intent);
		} else {
			saveFiles();
			refreshListView();
		}
	}

	public void onClickFolderNameEdit(View view) {// show the rename window
		alert = findViewById(R.id.container_change_name_edit_view);
		alert.setVisibility(View.VISIBLE);

		Animation alert_show = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.show_alert_window_drop);

		View alert_view = findViewById(R.id.change_name_edit_view);

		alert_view.startAnimation(alert_show);

		TextView folderNameText = (TextView) findViewById(R.id.folderNameTextView);
		// Pre-fills the rename field with the name shown in the title.
		changeFolderNameEditText.setText(folderNameText.getText().toString());
		changeFolderNameEditText.requestFocus();
	}

	/**
	 * Switches between the Edit and Done buttons, swaps the email and home icons for their
	 * disabled versions while editing, and changes the background behind the edit button.
	 */
	private void setEditStatus(boolean active) {

		if (active == true) {

			editMode = active;

			View edit_button = findViewById(R.id.editSelectorButton);
			edit_button.setVisibility(View.GONE);

			View done_button = findViewById(R.id.doneSelectorButton);
			done_button.setVisibility(View.VISIBLE);

			ImageView j = ((ImageView) findViewById(R.id.emailButton));
			j.setImageResource(R.drawable.edit_2_sendmail_disable);

			ImageView p = ((ImageView) findViewById(R.id.homeButton));
			p.setImageResource(R.drawable.camera_1_home_disable);

			bg_edit_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_h_r_active));

		} else {

			editMode = active;

			View edit_button = findViewById(R.id.editSelectorButton);
			edit_button.setVisibility(View.VISIBLE);

			View done_button = findViewById(R.id.doneSelectorButton);
			done_button.setVisibility(View.GONE);

			ImageView j = ((ImageView) findViewById(R.id.emailButton));
			j.setImageResource(R.drawable.edit_2_sendmail);

			ImageView p = ((ImageView) findViewById(R.id.homeButton));
			p.setImageResource(R.drawable.camera_1_home);

			bg_edit_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_h_r_not_active));

		}

	}

	public void onClickPositiveDeleteFolderAlertButton(View view) {

		// The folder is deleted at once, before the hide animation starts; navigation home waits
		// for the animation to end.
		FileUtilit.deleteCurrentFolder(FileUtilit.getInternalAppDir(), current_folder_name);
		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View delete_view = findViewById(R.id.edit_delete_folder_view);

		delete_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// alert still points at the delete-folder container set by onClickTrashButton.
				alert.setVisibility(View.INVISIBLE);

				Intent intent = new Intent(EditPdfActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void onClickNegativeDeleteFolderAlertButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View delete_view = findViewById(R.id.edit_delete_folder_view);

		delete_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				alert.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void onClickCancelReadAlertButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.comment_show_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// alert is the read-comment container that the comment click listener set.
				alert.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	// when user click edit comment in the read comment window
	public void onClickEditCommentButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.comment_show_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// Hides the read window and then opens the edit window filled with the comment of
				// the row stored in item_container.
				alert.setVisibility(View.GONE);

				alert = findViewById(R.id.container_comment);
				alert.setVisibility(View.VISIBLE);

				EditText comment_edit_text = (EditText)alert.findViewById(R.id.comment_view) ;
				
				showPopupEdidtComment(comment_edit_text,
						adapter.getComment(item_container.getId()));

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void onClickCancelRenameAlertButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.change_name_edit_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The keyboard is hidden using the window token of the comment field.
				InputMethodManager imm = (InputMethodManager) getSystemService(EditPdfActivity.this.INPUT_METHOD_SERVICE);
				EditText et2 = (EditText) findViewById(R.id.comment_view);
				imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				alert.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

		});
	}

	public void onClickCancelCommentButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.comment_edit_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				InputMethodManager imm = (InputMethodManager) getSystemService(EditPdfActivity.this.INPUT_METHOD_SERVICE);
				EditText et2 = (EditText) findViewById(R.id.comment_view);
				imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);

				alert.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void onClickDoneComment(View view) {

		InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard right away; it is hidden again when the animation ends.
		imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.comment_edit_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				InputMethodManager imm = (InputMethodManager) getSystemService(EditPdfActivity.this.INPUT_METHOD_SERVICE);
				EditText et2 = (EditText) findViewById(R.id.comment_view);
				imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);

				alert.setVisibility(View.INVISIBLE);
				// The typed comment is saved to the row recorded by the last comment click;
				// without a recorded row the text is dropped.
				if (item_container != null) {

					EditText et = (EditText) findViewById(R.id.comment_view);
					adapter.addCommentToItem(item_container.getId(), et.getText().toString());
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	public void onClickDoneRenameAlertButton(View view) {// when user press OK
															// after put the new
															// name

		if (changeFolderNameEditText.getText().toString().equals("") == false) {

			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
					R.anim.hide_alert_window_drop);

			View alert_view = findViewById(R.id.change_name_edit_view);

			alert_view.startAnimation(alert_hide);

			// The progress bar replaces the title only when the name actually changes.
			if (changeFolderNameEditText.getText().toString().equals(current_folder_name) == false) {
				findViewById(R.id.folderNameProgressBar).setVisibility(View.VISIBLE);
				findViewById(R.id.folderNameTextView).setVisibility(View.GONE);
			}

			alert_hide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {

					InputMethodManager imm = (InputMethodManager) getSystemService(EditPdfActivity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(changeFolderNameEditText.getWindowToken(), 0);

					alert.setVisibility(View.INVISIBLE);

					// get the new name
					String new_folder_name = changeFolderNameEditText.getText().toString();

					if (new_folder_name.equals(current_folder_name) == false) {

						// An existing folder with that name opens the "name not available" window
						// and leaves everything unchanged.
						if (FileUtilit.isFileExists(FileUtilit.getFullInternalAppPath(new_folder_name)) == true) {

							// show the none edit window because this name exist
							alert = findViewById(R.id.container_change_name_none_edit_view);
							alert.setVisibility(View.VISIBLE);

							Animation alert_show = AnimationUtils.loadAnimation(EditPdfActivity.this,
									R.anim.show_alert_window_drop);

							View alert_view = findViewById(R.id.change_name_none_edit_view);

							alert_view.startAnimation(alert_show);

						} else {// change name

							// The database is renamed first, then the folder is moved on disk, and
							// then the list is rebuilt from the new preview path.
							db.updateFolderName(current_folder_name, new_folder_name);

							// move the folder to the new name
							changeCurrentName(new_folder_name);

							current_folder_name = new_folder_name;

							refreshListView();

							// set the new name in the text view
							TextView text_view = (TextView) findViewById(R.id.folderNameTextView);
							text_view.setText(new_folder_name);
						}
						
						// The progress bar is hidden in both branches once a different name has
						// been handled.
						findViewById(R.id.folderNameProgressBar).setVisibility(View.GONE);
						findViewById(R.id.folderNameTextView).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Do nothing
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
		}
	}

	// if the name its not availble
	public void onClickNoneRenameAlertButton(View view) {

		Animation alert_hide = AnimationUtils.loadAnimation(EditPdfActivity.this,
				R.anim.hide_alert_window_drop);

		View alert_view = findViewById(R.id.change_name_none_edit_view);

		alert_view.startAnimation(alert_hide);

		alert_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// alert points at the "name not available" container set by the rename handler.
				alert.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	@Override
	public void onBackPressed() {

		// Back always goes to the home screen without calling super; onPause then saves any
		// pending changes as this screen leaves.
		Intent intent = new Intent(EditPdfActivity.this, HomeActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
