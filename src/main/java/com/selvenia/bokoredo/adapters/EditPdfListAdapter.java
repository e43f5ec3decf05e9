/*
 * Backs a list of file names from one folder, showing a preview image for each row. In normal
 * mode, tapping a row opens ShowPdfActivity. In edit mode, each row shows drag, remove and comment
 * controls wired to listeners the caller supplies. Comments and deletions are stored through
 * DataBaseOperations, keyed by folder name and file name. mIdMap gives getItemId an id per file
 * name, list_view keeps the last row view built for each position, and the mode and delete-marking
 * methods reset positionWillDeleted before asking the list to rebind.
 */
package com.selvenia.bokoredo.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.activities.ShowPdfActivity;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.logger.Log;
import com.selvenia.bokoredo.utilits.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;

public class EditPdfListAdapter extends BaseAdapter {
    private String folder_name;
    private boolean isEdit =false;
    private ArrayList<String> file_list;
    private Context mContext;
    private final int INVALID_ID = -1;
    private String path;
    private int count_position= 0;
    /**
     * Maps a file name to the index it had when added, which serves as its id; if a name appears
     * twice, the later index overwrites the earlier one.
     */
    HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
    /**
     * Holds one slot per position, null until getView builds that row, so it must stay the same
     * length as file_list.
     */
    private ArrayList<View> list_view = new ArrayList<>();
    private ImageFetcher mImageFetcher;
    /**
     * Holds the marked row's position, or -1 when no row is marked.
     */
    private int positionWillDeleted = -1;
    private OnLongClickListener mOnViewLongClickListener;
    private OnClickListener mOnRemoveClickListener;
    private OnClickListener mOnClickHideItemRightButtonsListener;
    private OnClickListener mAddComentListener;

    private DataBaseOperations db;
    public EditPdfListAdapter(Context context,
                              ArrayList<String> file_list,
                              boolean isEdit,
                              String folder_name,
                              String path,
                              OnLongClickListener OnViewLongClickListener,
                              OnClickListener OnRemoveClickListener,
                              OnClickListener OnClickHideItemRightButtonsListener,
                              OnClickListener add_coment_listener,
                              ImageFetcher imageFetcher)
    {
        mContext = context;
        mImageFetcher = imageFetcher;
        this.folder_name = folder_name;
        this.isEdit = isEdit;
        this.file_list = file_list;
        this.path = path;
        mOnViewLongClickListener = OnViewLongClickListener;
        mOnRemoveClickListener = OnRemoveClickListener;
        mOnClickHideItemRightButtonsListener = OnClickHideItemRightButtonsListener;
        mAddComentListener = add_coment_listener;
        db = new DataBaseOperations();
        for (int i = 0; i < file_list.size(); i++) {
            mIdMap.put(file_list.get(i), i);
            list_view.add(i, null);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to trigger the rebind.
     */
    public void setFileList(ArrayList<String> file_list){
        this.file_list = file_list;
        // A name already in mIdMap has its index replaced. list_view starts again with one null
        // slot per file, so views of the old list are not kept.
        list_view.clear();
        for (int i = 0; i < file_list.size(); i++) {
            mIdMap.put(file_list.get(i), i);
            list_view.add(i, null);
        }

    }
    public void setPreviewFolderPath(String path) {
        this.path = path;
    }

    public ArrayList<String> getFilesList(){
        return file_list;
    }

    public void disableSelectedDelete(){
        positionWillDeleted = -1;
        notifyDataSetChanged();
    }

    public void startEdit() {
        isEdit = true;
        positionWillDeleted = -1;
        notifyDataSetChanged();
    }

    public void stopEdit() {
        isEdit = false;
        positionWillDeleted = -1;
        notifyDataSetChanged();
    }

    /**
     * Slides the marked row's itemMoveContainer back to translationX 0 over 400 ms. The marked row
     * must already have been built by getView, because its view is read from list_view.
     */
    public void hideItemDeleteButton(int position){
        if (positionWillDeleted != -1){
            View view = list_view.get(positionWillDeleted);
            ObjectAnimator anim =
                    ObjectAnimator.ofFloat(view.findViewById(R.id.itemMoveContainer),
                            View.TRANSLATION_X,
                            0.0F);
            anim.setDuration(400);
            anim.start();
        }
        positionWillDeleted = -1;
    }

    /**
     * Removes the same index from list_view and file_list so slots stay aligned with positions.
     * Remaining names keep their ids, e.g. [a,b,c] with ids 0,1,2 becomes [a,c] with ids 0,2 after
     * deleting 1.
     */
    public void deletePosition(int position){
        Log.e("size", String.valueOf(list_view.size()));
        positionWillDeleted = -1 ;
        list_view.remove(position);
        // file_list.remove returns the removed name, which is then used to drop that name's id.
        mIdMap.remove(file_list.remove(position));
        notifyDataSetChanged();
    }

    /**
     * Deletes at once rather than only marking the row. The database call (code 1) must run first,
     * while file_list still holds the name at that index, and deletePosition then resets
     * positionWillDeleted to -1.
     */
    public void setPositionWillDelete(int positionWillDeleted){
        this.positionWillDeleted = positionWillDeleted;
        db.itemOperationsUpdateDelete(1, folder_name, file_list.get(positionWillDeleted), null);
        deletePosition(positionWillDeleted);
    }

    public void addCommentToItem(int position, String comment){
        // Code 2 stores the given comment text for this folder and file pair.
        db.itemOperationsUpdateDelete(2, folder_name, file_list.get(position), comment);
    }

    public String getComment(int position){
        return db.getCommentFromItem(folder_name, file_list.get(position));
    }

    public boolean isPositionWillDelete(int position){
        return position == this.positionWillDeleted;
    }

    public int getCount() {
        return file_list.size();
    }

    public Object getItem(int position) {
        return file_list.get(position);
    }

    /**
     * Bounds are checked against mIdMap's size, which matches the list size while names are
     * unique. After the example delete above, getItemId(1) passes 1 < 2 and returns 2, the id of
     * c.
     */
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        return mIdMap.get(file_list.get(position));
    }

    /**
     * A new row is inflated on every call; the passed-in view is only used to measure the delete
     * button's width. For the marked position the offset becomes minus that width, and with no
     * passed-in view it stays 0.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        count_position++;
        int offset = 0;
        if (view != null && this.positionWillDeleted == position) {
            offset = -view.findViewById(R.id.buttonItemDelete).getWidth();
        }
        LayoutInflater infalInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = infalInflater.inflate(R.layout.item_edit_pdf_list_view, null);
        view.setId(position);
        ImageView imageView = (ImageView)view.findViewById(R.id.imagePreviewView);
        // The preview path joins the preview folder and the file name, e.g. path "/p" and name
        // "3.png" give "/p/3.png".
        mImageFetcher.loadImage(imageView, path + "/" + file_list.get(position));

        if (isEdit) {
            view.findViewById(R.id.drugButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.removeButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.drugImageButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.removeImageButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.commentButton).setVisibility(View.VISIBLE);
            // Queries the database on each bind; a stored comment shows the comment_exist marker
            // and swaps in the other comment icon.
            if (getComment(position) != null) {
                view.findViewById(R.id.comment_exist).setVisibility(View.VISIBLE);
                view.findViewById(R.id.commentImageButtonExistComment).setVisibility(View.VISIBLE);
                view.findViewById(R.id.commentImageButton).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.comment_exist).setVisibility(View.GONE);
                view.findViewById(R.id.commentImageButton).setVisibility(View.VISIBLE);
                view.findViewById(R.id.commentImageButtonExistComment).setVisibility(View.INVISIBLE);
            }

            view.findViewById(R.id.drugButton).setOnLongClickListener(mOnViewLongClickListener);
            view.findViewById(R.id.removeButton).setOnClickListener(mOnRemoveClickListener);
            view.findViewById(R.id.itemMoveContainer).setOnClickListener(mOnClickHideItemRightButtonsListener);
            view.findViewById(R.id.commentButton).setOnClickListener(mAddComentListener);

        } else {
            if (getComment(position) != null) {
                view.findViewById(R.id.comment_exist).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.comment_exist).setVisibility(View.GONE);
            }
            view.findViewById(R.id.drugButton).setVisibility(View.GONE);
            view.findViewById(R.id.removeButton).setVisibility(View.GONE);
            view.findViewById(R.id.commentButton).setVisibility(View.GONE);
            view.findViewById(R.id.commentImageButton).setVisibility(View.GONE);
            view.findViewById(R.id.commentImageButtonExistComment).setVisibility(View.GONE);
            view.findViewById(R.id.drugImageButton).setVisibility(View.GONE);
            view.findViewById(R.id.removeImageButton).setVisibility(View.GONE);
            // The click listener captures position as final at bind time and sends folder_name and
            // file_name as extras.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(mContext, ShowPdfActivity.class);
                    myIntent.putExtra("folder_name", folder_name);
                    myIntent.putExtra("file_name", file_list.get(position));
                    mContext.startActivity(myIntent);
                }
            });
        }
        // Shifts the marked row's container left by the measured width, which exposes the delete
        // button behind it.
        if (positionWillDeleted == position) {
            view.findViewById(R.id.itemMoveContainer).setX(offset);
        }

        // Stores the row so hideItemDeleteButton can animate it later; set needs an existing slot
        // at this position.
        list_view.set(position, view);
        return view;
    }

    public void refreshFolderName(String folder_name) {
        this.folder_name = folder_name;
    }


}
