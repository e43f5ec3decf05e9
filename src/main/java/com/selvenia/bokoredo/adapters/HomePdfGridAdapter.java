/*
 * Backs a grid of folder names. Each cell shows the name and a preview image loaded from that
 * folder's preview/0.png under FileUtilit.pdf_folder, and tapping a cell opens EditPdfActivity for
 * that folder. Cells passed back in by the grid are reused, and each cell's id is set to its
 * position so the click handler can look up the folder with v.getId(). The redraw flag is only
 * stored and returned here.
 */
package com.selvenia.bokoredo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.activities.EditPdfActivity;
import com.selvenia.bokoredo.utilits.FileUtilit;
import com.selvenia.bokoredo.utilits.ImageFetcher;

public class HomePdfGridAdapter extends BaseAdapter {
    private String[] folder_list;
    private Context mContext;
    private AbsListView.LayoutParams mImageViewLayoutParams;
    private ImageFetcher mImageFetcher;
    private int mItemHeight = 0;
    private int mActionBarHeight = 0;
    private int position = -1;
    private GridView gridview;
    private int count_position= 0;
    private boolean redraw;

    public HomePdfGridAdapter (Context context, String[] folder_list, ImageFetcher imageFetcher, GridView gridView){
        mContext = context;
        this.folder_list = folder_list;
        this.gridview = gridView;
        mImageFetcher = imageFetcher;
        redraw = true;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to trigger the rebind.
     */
    public void setFolderList(String[] folder_list){
        this.folder_list = folder_list;
    }

    public void setRedraw(boolean flag){
        this.redraw = flag;
    }

    public boolean getRedraw(){
        return this.redraw;
    }

    @Override
    public int getCount() {
        return folder_list.length;
    }

    @Override
    public Object getItem(int position) {
        return folder_list[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot rather than the folder when the array
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        count_position++;
        // The field this.position counts how many cells have been inflated, while the position
        // parameter shadows it for the rest of the method.
        if (view == null) {
            final LayoutInflater layoutInflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_pdf_list_view, parent, false);
            this.position++;
        }

        // Rebinding the id on every call makes a reused cell's click handler read the folder now
        // shown at that position.
        view.setId(position);
        android.graphics.Path path = new android.graphics.Path();
        path.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), 5, 5, android.graphics.Path.Direction.CW);
        Canvas canvas = new Canvas();
        canvas.clipPath(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.onDrawForeground(canvas);
        }
        // For a folder named "Book", the path is pdf_folder followed by "/Book/preview/0.png".
        String path_image = FileUtilit.pdf_folder + "/" + folder_list[position] + "/preview/0.png";

        ImageView imageView = (ImageView)view.findViewById(R.id.imagePreviewView);
        ((TextView)view.findViewById(R.id.nameView)).setText(folder_list[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry in the array makes the tap do nothing.
                if (folder_list[v.getId()] != null){
                    Intent myIntent = new Intent(mContext, EditPdfActivity.class);
                    myIntent.putExtra("folder_name", folder_list[v.getId()]);
                    mContext.startActivity(myIntent);
                }
            }
        });
        mImageFetcher.loadImage(imageView, path_image);
        return view;
    }

}
