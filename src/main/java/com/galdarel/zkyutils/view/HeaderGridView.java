/*
 * Wraps a grid's adapter so that header views fill whole rows ahead of the items. addHeaderView
 * puts each view in a row that measures at the grid's inner width and stores that row. setAdapter
 * then swaps in HeaderAdapter, which reserves headerRows.size() times columns positions and shifts
 * every other call down to the wrapped adapter. Placeholders copy the header's measured height, so
 * the next row of items starts below the header.
 */
package com.galdarel.zkyutils.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header rows. Each header takes one row, that is numColumns adapter
 * positions: its first position is the header (clickable), the others are invisible placeholders.
 * With 2 columns and one header the first item is at position 2. Add headers before setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FullWidthRow wrappers, not the caller's views, in the order they were added; a
     * row's index times columns is its first position.
     */
    private final List<View> headerRows = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FullWidthRow(getContext());
        row.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerRows.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers yet, or a null adapter, the given adapter goes to the grid unwrapped, so
        // headers added later have no effect on it.
        super.setAdapter(headerRows.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // A count of zero or less falls back to 1, so the division and modulo by columns() never
        // divide by zero.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** Measures its header at the grid's full inner width instead of one column's. */
    private class FullWidthRow extends FrameLayout {

        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Before the grid has been measured its width is 0, so the result is not positive and
            // the incoming spec is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header row. The grid places the next row below the row's last cell, so
     * it takes the header's height (the header is measured first, being earlier in the row).
     */
    private static class Placeholder extends View {
        private final View headerRow;

        Placeholder(Context context, View headerRow) {
            super(context);
            this.headerRow = headerRow;
            // INVISIBLE rather than GONE, so the placeholder still takes up its cell.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With 3 columns and a 120 px header, both placeholders in that row measure 120 px
            // tall.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), headerRow.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerPositions() {
            // With 2 headers and 3 columns, positions 0 to 5 belong to headers and the first
            // wrapped item is at position 6.
            return headerRows.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerPositions() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because placeholder positions are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headers = headerPositions();
            // Only the first cell of each header row is enabled: with 3 columns, positions 0 and 3
            // are, and 1, 2, 4 and 5 are not.
            return position < headers ? position % columns() == 0 : adapter.isEnabled(position - headers);
        }

        @Override
        public Object getItem(int position) {
            int headers = headerPositions();
            // Header cells have no item; any other position maps back to the wrapped adapter by
            // subtracting the header positions.
            return position < headers ? null : adapter.getItem(position - headers);
        }

        @Override
        public long getItemId(int position) {
            int headers = headerPositions();
            // Header cells report -1 as their id.
            return position < headers ? -1 : adapter.getItemId(position - headers);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headers = headerPositions();
            if (position >= headers) {
                return adapter.getView(position - headers, convertView, parent);
            }
            // position / columns picks the header row: with 3 columns, positions 3 to 5 map to row
            // 1.
            View headerRow = headerRows.get(position / columns());
            // Each call builds a new Placeholder; convertView is not used for header cells.
            return position % columns() == 0 ? headerRow : new Placeholder(parent.getContext(), headerRow);
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerPositions();
            // ITEM_VIEW_TYPE_IGNORE keeps the grid's recycler from storing header rows and
            // placeholders, so they are never handed to the wrapped adapter as convertView.
            return position < headers ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headers);
        }

        @Override
        public int getViewTypeCount() {
            // No extra type is counted for header cells, since views of the ignored type are not
            // recycled.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // Empty is judged by the wrapped adapter alone; headers are not counted.
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notifications reach the
            // grid, which then rereads getCount with the header positions included.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
