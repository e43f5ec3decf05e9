/*
 * Makes a grid whose adapter is wrapped so that each header added before setAdapter fills one
 * whole row of numColumns places, ahead of the adapter's items. Positions below headerPlaces()
 * belong to headers. The first place of each such row returns the header's full-width container,
 * and the other places return invisible spacers as tall as that header. Positions from
 * headerPlaces() on are shifted down by that count and passed to the wrapped adapter. The wrapper
 * reads mHeaderViewInfos and getNumColumns on every call, so the column count in use when the grid
 * asks decides which position maps to what.
 */
package com.selvenia.bokoredo.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows header views as full-width rows above its cells. A header takes the
 * first place of its row and the other places of that row stay empty; the adapter's cells keep
 * their own positions.
 */
public class HeaderGridView extends GridView {
    /**
     * Shared with the wrapper adapter, which reads it live; list order is the order of the header
     * rows from the top.
     */
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();

    /**
     * One header row: the container holding the caller's view, the object getItem returns for the
     * row's first place, and whether that place can be clicked.
     */
    private static class FixedViewInfo {
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a header row; call it before setAdapter.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The caller's view goes into a container that measures at the grid's full inner width, so
        // it spans every column instead of one.
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        info.viewContainer = container;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper is only made if at least one header exists at this moment; with none, the
        // caller's adapter is set as given.
        if (!mHeaderViewInfos.isEmpty()) {
            adapter = new HeaderViewGridAdapter(adapter);
        }
        super.setAdapter(adapter);
    }

    /** Takes the grid's whole inner width instead of one column's. */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width less its side padding, for example 720 - 16 - 16 = 688; the
            // parent's measure mode is kept and only the size is replaced.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int numColumns() {
            // Clamped to at least 1, so the divisions and modulos by the column count below never
            // see zero or a negative value.
            return Math.max(1, getNumColumns());
        }

        /** Places taken by the header rows, empty places included. */
        private int headerPlaces() {
            // Example: 2 headers on a 3-column grid take 6 places, positions 0 to 5, and the
            // adapter's item 0 sits at position 6.
            return mHeaderViewInfos.size() * numColumns();
        }

        @Override
        public int getCount() {
            return headerPlaces() + mAdapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Some places, the spacers in header rows, are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPlaces()) {
                // Only a row's first place can be enabled, and only if its header was added as
                // selectable. With 3 columns, position 3 is header 1's place and positions 4 and 5
                // are never enabled.
                return position % numColumns() == 0 && mHeaderViewInfos.get(position / numColumns()).isSelectable;
            }
            return mAdapter.isEnabled(position - headerPlaces());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPlaces()) {
                // A header's first place returns the data given to addHeaderView; its spacers
                // return null.
                return position % numColumns() == 0 ? mHeaderViewInfos.get(position / numColumns()).data : null;
            }
            return mAdapter.getItem(position - headerPlaces());
        }

        @Override
        public long getItemId(int position) {
            // Every header place, spacers included, reports id -1.
            return position < headerPlaces() ? -1 : mAdapter.getItemId(position - headerPlaces());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPlaces()) {
                // The header row is position / columns: with 3 columns, positions 3, 4 and 5 all
                // read header 1, and only position 3 returns the container itself.
                final ViewGroup header = mHeaderViewInfos.get(position / numColumns()).viewContainer;
                if (position % numColumns() == 0) {
                    return header;
                }
                // An empty place as tall as the header: the grid takes a row's height from its
                // last place.
                View placeholder = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The spacer takes whatever width it is offered and copies the header's
                        // height from its last measure.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
                placeholder.setVisibility(View.INVISIBLE);
                return placeholder;
            }
            // Item views, and the recycled convertView the grid hands back, go straight to the
            // wrapped adapter with the shifted position.
            return mAdapter.getView(position - headerPlaces(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPlaces()) {
                // The header place is ITEM_VIEW_TYPE_IGNORE so the grid never recycles a header
                // container into another position. Spacers take the one extra type just past the
                // wrapped adapter's types, which is why getViewTypeCount adds 1.
                return position % numColumns() == 0 ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getViewTypeCount();
            }
            return mAdapter.getItemViewType(position - headerPlaces());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty() && mHeaderViewInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged also
            // makes the grid re-read the header positions.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }
    }
}
