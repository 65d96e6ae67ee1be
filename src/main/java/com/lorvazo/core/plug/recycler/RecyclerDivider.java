/*
 * Reserves and paints divider space around the data rows of a BaseRecyclerAdapter list.
 * getItemOffsets reserves the room and onDraw fills it with mPaint, and both skip any position
 * that isDataItem rejects. The column count is 1 unless the layout manager is a GridLayoutManager.
 * New sizes from the setters take effect only when items are laid out again.
 */
package com.lorvazo.core.plug.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.base.BaseRecyclerAdapter;

/**
 * Gaps of the divider colour between the data items of a vertical list or grid: dividerHeight
 * below each item and, in a grid, dividerWidth between columns (shared so all cells keep one
 * width). Headers, footers and state views get none.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final RecyclerView.LayoutManager mLayoutManager;
    private final BaseRecyclerAdapter<?> mAdapter;
    private final Paint mPaint = new Paint();
    private int mDividerHeight = 1;
    private int mDividerWidth = 1;

    public RecyclerDivider(Context context, RecyclerView.LayoutManager layoutManager, BaseRecyclerAdapter<?> adapter) {
        mLayoutManager = layoutManager;
        mAdapter = adapter;
        mPaint.setColor(Color.LTGRAY);
    }

    public void setDividerColor(int color) {
        mPaint.setColor(color);
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    private int getSpanCount() {
        return mLayoutManager instanceof GridLayoutManager ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
    }

    private boolean isDataItem(int position) {
        // An empty data set counts as having no data rows, so whatever the adapter shows then gets
        // no gap.
        return position != RecyclerView.NO_POSITION && mAdapter.getDataCount() > 0
                && !mAdapter.isHeaderView(position) && !mAdapter.isFooterView(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!isDataItem(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount();
        // Header rows come first, so columns are counted from the first data row.
        int column = (position - mAdapter.getHeaderCount()) % spanCount;
        // The column gap is split so every cell gives up the same width. Example: with 3 columns
        // and a width of 6, column 0 gets left 0 and right 4, column 1 gets 2 and 2, and column 2
        // gets 4 and 0. Each cell loses 4, and each pair of neighbours sums to 6.
        outRect.set(column * mDividerWidth / spanCount, 0,
                mDividerWidth - (column + 1) * mDividerWidth / spanCount, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A fully transparent colour would draw nothing, so the loop is skipped.
        if (Color.alpha(mPaint.getColor()) == 0) {
            return;
        }
        boolean grid = getSpanCount() > 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isDataItem(parent.getChildAdapterPosition(child))) {
                continue;
            }
            int right = mLayoutManager.getDecoratedRight(child);
            // The bottom bar spans the decorated width, so it also covers the column gap beside
            // the cell.
            c.drawRect(mLayoutManager.getDecoratedLeft(child), child.getBottom(), right,
                    child.getBottom() + mDividerHeight, mPaint);
            if (grid) {
                // Fills the area from the cell's right edge to its decorated right edge, which is
                // the right offset reserved in getItemOffsets.
                c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), mPaint);
            }
        }
    }
}
