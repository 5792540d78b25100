/*
 * Shows full-width header rows above a grid's items by wrapping the caller's adapter.
 * addHeaderView puts each header in a row frame that measures itself to the grid's inner width.
 * setAdapter hands the grid a HeaderAdapter around the caller's adapter and keeps the caller's
 * adapter in itemAdapter. HeaderAdapter puts headers.size() × columns() cells ahead of the items
 * and shifts every item position by that count. Adding a header after an adapter is set rebuilds
 * the wrapper, so the grid sees the new count.
 */
package com.zenlafen.lab.oasis.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row: its first cell
 * holds the header at the grid's full width, the other cells of that row stay empty at the same
 * height.
 */
public class HeaderGridView extends GridView {

    /**
     * Row frames, one per added header, in the order they were added; header row r is
     * headers.get(r).
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's adapter, not the wrapper, kept so that a header added later can wrap it again.
     */
    private ListAdapter itemAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The grid's measured width less its left and right padding, forced as EXACTLY
                // below, so the header spans the whole row and not just one column's cell.
                int width = HeaderGridView.this.getMeasuredWidth()
                        - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
        // With an adapter already set, wrapping it again makes the grid pick up the extra row;
        // with none, the header takes effect at the next setAdapter.
        if (itemAdapter != null) {
            setAdapter(itemAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        // A null adapter is passed straight through, so clearing the grid leaves no wrapper
        // holding the old items.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /**
     * Clamped to at least 1, so header cell counts stay positive and the division and modulo in
     * getView never divide by zero.
     */
    private int columns() {
        return Math.max(getNumColumns(), 1);
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            // Forwards change and invalidation from the caller's adapter, so the grid refreshes
            // when the items change even though it only knows the wrapper.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Example: 2 headers in a 3-column grid fill cells 0 to 5, so item 0 of the caller's
         * adapter sits at position 6.
         */
        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : items.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells report id -1; item ids come from the caller's adapter at the shifted
            // position.
            return position < headerCells() ? -1 : items.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells and their fillers report disabled, so the grid does not treat them as
            // selectable or clickable items.
            return position >= headerCells() && items.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With ITEM_VIEW_TYPE_IGNORE the grid does not recycle header views and fillers, so a
            // header is never handed back as convertView for an item, and the type count above
            // needs no extra type for them.
            return position < headerCells()
                    ? AdapterView.ITEM_VIEW_TYPE_IGNORE : items.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return items.getView(position - headerCells(), convertView, parent);
            }
            // position / columns() is the header row. For example, with 3 columns position 4 is
            // the second cell of row 1, which becomes a filler for headers.get(1).
            final View header = headers.get(position / columns());
            if (position % columns() == 0) {
                return header;
            }
            // The rest of the header's row: empty cells as tall as the header.
            return new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The filler reads the header's height from its last measure, so the row's
                    // cells line up with the header.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
        }
    }
}
