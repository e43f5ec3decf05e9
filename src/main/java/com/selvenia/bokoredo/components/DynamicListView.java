package com.selvenia.bokoredo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A ListView whose rows are put in a new order by dragging. A long press on a row's handle picks
 * the row up; while it is held the list takes the touch events, and the finger moving over
 * another row moves the picked item to that place in mFileList. Lifting the finger drops it.
 */
public class DynamicListView extends ListView {
    /** The list the adapter shows. */
    public ArrayList<String> mFileList;
    private int mPickedPosition = INVALID_POSITION;

    public View.OnLongClickListener mOnViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View handle) {
            int position = getPositionForView(handle);
            if (position == INVALID_POSITION) {
                return false;
            }
            mPickedPosition = position;
            return true;
        }
    };

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPickedPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPickedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mPickedPosition) {
                    mFileList.add(target, mFileList.remove(mPickedPosition));
                    mPickedPosition = target;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPickedPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return true;
    }
}
