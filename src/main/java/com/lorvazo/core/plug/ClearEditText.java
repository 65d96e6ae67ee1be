/*
 * Edit text that shows a clear icon at its right end while it has focus and holds text; releasing
 * a tap over the icon empties the field. The view registers itself as its own touch, focus and
 * text listener. The overridden setters only store outside listeners, and the view calls them
 * after its own handling, so callers keep their callbacks without replacing the clear behavior.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public final class ClearEditText extends RegexEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnTouchListener mOnTouchListener;

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize(Context context, AttributeSet attrs) {
        super.initialize(context, attrs);
        // The icon is sized from the width_12 and height_12 dimensions and starts hidden; a new
        // Drawable is visible by default, so this first call does take effect.
        mClearDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.ic_input_delete));
        mClearDrawable.setBounds(0, 0,
                UIUtil.getDimens(R.dimen.width_12),
                UIUtil.getDimens(R.dimen.height_12));
        setDrawableVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
    }

    private void setDrawableVisible(boolean visible) {
        // The early return skips resetting the compound drawables when visibility has not changed;
        // the left, top and bottom drawables are kept, and only the right slot changes.
        if (mClearDrawable.isVisible() == visible) {
            return;
        }
        mClearDrawable.setVisible(visible, false);
        Drawable[] drawable = getCompoundDrawables();
        setCompoundDrawables(drawable[0], drawable[1], visible ? mClearDrawable : null, drawable[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && getText() != null) {
            setDrawableVisible(getText().length() > 0);
        } else {
            setDrawableVisible(false);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        // The hit zone lies right of width minus right padding minus the icon's intrinsic width;
        // for example, width 300, padding 10 and icon 36 give x above 254. Every event in that
        // zone is consumed, and the text is cleared only on release.
        if (mClearDrawable.isVisible() &&
                x > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        if (mOnTouchListener != null) {
            return mOnTouchListener.onTouch(view, event);
        } else {
            return false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that changes while the view is unfocused leaves the icon as it is.
        if (isFocused()) {
            setDrawableVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
