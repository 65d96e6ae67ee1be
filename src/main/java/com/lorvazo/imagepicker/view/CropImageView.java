/*
 * Shows a bitmap through one matrix and dims everything outside a frame of set size centred in the
 * view; the user drags the picture with one finger and pinches it with two. resetMatrix recomputes
 * the frame and the starting fit whenever the frame, bitmap or view size changes. Each gesture
 * adds to the matrix, and fitFocus then pulls it back so the picture still covers the frame.
 * getCropBitmap draws through the same matrix into a new bitmap cut to the frame, so the result
 * matches what is on screen.
 */
package com.lorvazo.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪视图：居中的裁剪框外变暗，图片可拖动、双指缩放，始终铺满裁剪框
 */
public class CropImageView extends ImageView {

    /**
     * Only changes the mask and border shape; getCropBitmap always returns the full rectangle of
     * the frame.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Bitmap mBitmap;
    /**
     * Maps bitmap pixels to view pixels and is the only transform applied to the picture.
     */
    private Matrix mMatrix = new Matrix();
    private RectF mFocusRect = new RectF();
    private int mFocusWidth;
    private int mFocusHeight;
    private Style mStyle = Style.RECTANGLE;
    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector mScaleDetector;
    /**
     * Pointer position from the last down or move event, used to work out the drag distance.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes setImageMatrix decide where the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xaa000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' midpoint; fitFocus then undoes any zoom that would
                // leave the frame uncovered.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitFocus();
                return true;
            }
        });
    }

    public void setFocus(int focusWidth, int focusHeight, Style style) {
        mFocusWidth = focusWidth;
        mFocusHeight = focusHeight;
        mStyle = style;
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is recentred once the view knows its size.
        resetMatrix();
    }

    /**
     * The picture starts centred, just covering the focus frame.
     */
    private void resetMatrix() {
        // The frame is centred in the view: a 1080x1600 view with an 800x800 frame gives left 140
        // and top 400.
        float left = (getWidth() - mFocusWidth) / 2f;
        float top = (getHeight() - mFocusHeight) / 2f;
        mFocusRect.set(left, top, left + mFocusWidth, top + mFocusHeight);
        // Before layout, or without a bitmap, only the frame is set and the fit waits for a later
        // call.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // The larger ratio makes the picture just cover the frame. For example, 2000x1500 into
        // 800x800 gives max(0.4, 0.533) = 0.533, so the picture becomes 1067x800, centred over the
        // frame.
        float scale = Math.max(mFocusWidth * 1f / mBitmap.getWidth(), mFocusHeight * 1f / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFocusRect.centerX() - mBitmap.getWidth() * scale / 2, mFocusRect.centerY() - mBitmap.getHeight() * scale / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the picture no smaller than the frame and its edges outside the frame.
     */
    private void fitFocus() {
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        // A ratio above 1 means the picture is narrower or shorter than the frame, so it grows
        // about the frame centre and its bounds are mapped again.
        float scale = Math.max(mFocusRect.width() / bounds.width(), mFocusRect.height() / bounds.height());
        if (scale > 1) {
            mMatrix.postScale(scale, scale, mFocusRect.centerX(), mFocusRect.centerY());
            bounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(bounds);
        }
        float dx = 0;
        float dy = 0;
        // After that the picture is at least as large as the frame, so at most one side per axis
        // can show a gap, and the picture is shifted just enough to close it.
        if (bounds.left > mFocusRect.left) {
            dx = mFocusRect.left - bounds.left;
        } else if (bounds.right < mFocusRect.right) {
            dx = mFocusRect.right - bounds.right;
        }
        if (bounds.top > mFocusRect.top) {
            dy = mFocusRect.top - bounds.top;
        } else if (bounds.bottom < mFocusRect.bottom) {
            dy = mFocusRect.bottom - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are not consumed.
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A one-finger move while no pinch is running drags the picture by the distance since the
        // last event.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            fitFocus();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mLastX = event.getX();
            mLastY = event.getY();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // Even-odd filling makes the frame shape a hole in the full-view rectangle, so only the
        // area outside the frame is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mStyle == Style.CIRCLE) {
            path.addOval(mFocusRect, Path.Direction.CW);
            canvas.drawPath(path, mMaskPaint);
            canvas.drawOval(mFocusRect, mBorderPaint);
        } else {
            path.addRect(mFocusRect, Path.Direction.CW);
            canvas.drawPath(path, mMaskPaint);
            canvas.drawRect(mFocusRect, mBorderPaint);
        }
    }

    /**
     * 裁剪框内的图片，按裁剪框比例缩放到不超过maxWidth x maxHeight
     */
    public Bitmap getCropBitmap(int maxWidth, int maxHeight) {
        // The smaller ratio keeps both sides within the limits and keeps the frame's shape. For
        // example, an 800x800 frame with limits 400x300 gives 0.375 and a 300x300 result; at least
        // 1x1 is always made.
        float scale = Math.min(maxWidth / mFocusRect.width(), maxHeight / mFocusRect.height());
        int width = Math.max(1, Math.round(mFocusRect.width() * scale));
        int height = Math.max(1, Math.round(mFocusRect.height() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills any transparent pixels of the picture.
        canvas.drawColor(Color.WHITE);
        // Canvas calls apply in reverse order, so the frame's top-left first moves to the origin
        // and then everything is scaled; drawing with mMatrix then reproduces the on-screen
        // picture.
        canvas.scale(scale, scale);
        canvas.translate(-mFocusRect.left, -mFocusRect.top);
        canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
