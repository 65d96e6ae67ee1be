/*
 * Arranges children in rows of at most numColumns, wrapping early when a child would cross the
 * right padding edge, and can force every child to one column width and a height in proportion to
 * it. onMeasure does all the placement: it measures each child, stores its left and top in the
 * custom LayoutParams, and records the y of each divider between rows in mLines. onLayout only
 * reads those stored positions and onDraw strokes the recorded dividers, so both depend on a
 * measure pass having run first.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow布局 <br>
 */

public class FlowLayout extends ViewGroup {
	
	/** Horizontal Spacing*/
	private int mHorizontalSpacing;
	/** Vertical Spacing*/
	private int mVerticalSpacing;

	/**
	 * Used as a divisor for the column width and in the row-break test, so it must be above zero.
	 */
	private int numColumns = 3;
	
	//是否等比例大小
	private boolean mEqual;
	//高度和宽度的比例
	private float mHeightRatio;
	//是否有分割线
	private boolean mDividerLine;
	//分割线的高度
	private int mDividerHeight;
	//分割线的颜色
	private int mDividerColor;
	
	//分割线的位置
	private List<Integer> mLines = new ArrayList<Integer>();
	
	/**
	 * Its stroke width equals the divider height, so each line fills the vertical span reserved
	 * for it.
	 */
	private Paint mPaint;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; clearing this flag lets the divider lines be drawn.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FlowLayout);
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
			numColumns = a.getInt(R.styleable.FlowLayout_columns, 3);
				
			mEqual = a.getBoolean(R.styleable.FlowLayout_equal, false);
			mHeightRatio = a.getFloat(R.styleable.FlowLayout_heightRatio, 0f);
			mDividerLine = a.getBoolean(R.styleable.FlowLayout_dividerLine, false);
			// Defaults to 2 pixels when the attribute is absent.
			mDividerHeight = a.getDimensionPixelSize(R.styleable.FlowLayout_dividerHeight, 2);
			mDividerColor = a.getColor(R.styleable.FlowLayout_dividerColor, UIUtil.getColor(R.color.line_blue));
		} finally {
			a.recycle();
		}
		// Runs after the attributes are read because the paint takes the divider colour and
		// height.
		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Divider positions are rebuilt on every measure pass, so lines from an earlier layout
		// never remain.
		mLines.clear();
		// 可用区域的右边界(不含右padding)
		int contentRight = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int paddingTop = getPaddingTop(); // 当前行的顶部位置
		int maxWidth = contentRight - getPaddingLeft(); // 子view可用的总宽度
		// Example: 330 px of content width, 3 columns and 15 px spacing give (330 - 30) / 3 = 100
		// px per item; integer division drops any remainder.
		int itemWidth = (maxWidth - (numColumns-1)*mHorizontalSpacing)/numColumns;
		int paddingLeft = getPaddingLeft(); // 当前子view的左边位置
		int widthUsed = 0; // 已使用的最大宽度
		int intervalWidth = mHorizontalSpacing; // 子view之间的水平间距
		int intervalHeight = 0; // 当前行的最大高度
		int visibleCount = 0; // 已排好的可见子view数,按它分列
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			LayoutParams params = (LayoutParams) childView.getLayoutParams();
			// The params are changed before measureChild so the forced width and ratio height feed
			// this measurement; hidden children get them too.
			if(mEqual){
				params.width = itemWidth;
			}
			if(mHeightRatio > 0){
				params.height = (int)(itemWidth*mHeightRatio);
			}
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			// 只有可见的子view才参与布局计算
			if (childView.getVisibility() == View.VISIBLE) {
				int childWidth = childView.getMeasuredWidth();
				// 列数已满或宽度不够时换行
				if ((visibleCount > 0 && visibleCount%numColumns == 0) || (paddingLeft + childWidth) > contentRight) {
					paddingTop += intervalHeight + mVerticalSpacing;
					// paddingLeft sits one spacing past the last child, so subtracting the spacing
					// gives that row's right edge.
					widthUsed = Math.max(widthUsed, paddingLeft - intervalWidth);
					if(mDividerLine) {
						// Example: a 50 px row at top 0, 20 px spacing and a 2 px divider give
						// paddingTop 70, a stored value of 62 and a next row at 72; onDraw strokes
						// at 61, the middle of the 22 px gap from 50 to 72.
						mLines.add(mDividerHeight + paddingTop - mVerticalSpacing / 2);
						paddingTop += mDividerHeight;
						// A divider spans the full width, so the measured width grows to the right
						// content edge.
						widthUsed = Math.max(widthUsed, contentRight);
					}
					paddingLeft = getPaddingLeft();
					intervalHeight = 0;
				}
				// Saved for onLayout, which places children only from these values.
				params.x = paddingLeft;
				params.y = paddingTop;
				paddingLeft += childWidth + intervalWidth;
				intervalHeight = Math.max(intervalHeight, childView.getMeasuredHeight());
				visibleCount++;
			}
		}
		// Closes the last row, which the loop never wraps past.
		widthUsed = Math.max(widthUsed, paddingLeft - intervalWidth);
        int actualWidth = widthUsed + getPaddingRight();
        int actualHeight = paddingTop + intervalHeight + getPaddingBottom();
        // resolveSize caps the content size by an AT_MOST spec and uses the spec size outright for
        // EXACTLY.
        setMeasuredDimension(resolveSize(actualWidth, widthMeasureSpec),
                resolveSize(actualHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			int width = childView.getMeasuredWidth();
			int height = childView.getMeasuredHeight();
			LayoutParams params = (LayoutParams) childView.getLayoutParams();
			// Coordinates are relative to this view; the l, t, r, b arguments are not used.
			childView.layout(params.x, params.y, params.x + width, params.y + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineSize = mLines.size();
		for (int i = 0; i < lineSize; i++) {
			// Drawn along the middle of the reserved span, which the stroke then fills as a level band.
			canvas.drawLine(this.getPaddingLeft(), mLines.get(i)-mDividerHeight/2f, this.getWidth()-this.getPaddingRight(), mLines.get(i)-mDividerHeight/2f, mPaint);
		}
	}
	
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint
				.setDither(true);
		mPaint.setColor(mDividerColor);
		mPaint.setStrokeWidth(mDividerHeight);
	}

	/**
	 * layout 参数 <br>
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** left */
		int x;
		/** top */
		int y;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params types makes the framework convert them through
		// generateLayoutParams, so the casts in onMeasure and onLayout hold.
		return (p instanceof LayoutParams);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over; x and y stay 0 until the next measure.
		return new LayoutParams(p.width, p.height);
	}
	
	public int getNumColumns() {
		return numColumns;
	}
	
	public int getVerticalSpacing() {
		return mVerticalSpacing;
	}
	
	public void setVerticalSpacing(int mVerticalSpacing) {
		this.mVerticalSpacing = mVerticalSpacing;
	}

	public int getHorizontalSpacing() {
		return mHorizontalSpacing;
	}
	
	public void setHorizontalSpacing(int mHorizontalSpacing) {
		this.mHorizontalSpacing = mHorizontalSpacing;
	}
	
	/**
	 * Only stores the value; it takes effect in the next onMeasure.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
}
