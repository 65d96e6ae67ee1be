/*
 * Inflates a layout with left, title and right text views, gives the side views ripple backgrounds
 * from TitleBarRippleStyle, and routes the clicks of all three views to one TitleBarListener.
 * Setters return the bar for chaining. Each text or icon setter calls refresh, so a part is
 * visible only while it has something to show.
 */
package com.lorvazo.core.plug.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvazo.core.plug.titlebar.style.TitleBarRippleStyle;
import com.lorvazo.core.plug.titlebar.style.TitleBarTransparentStyle;
import com.lorvazo.niu.R;

/**
 * Title bar with a left button, a centred title and a right button. Each part stays hidden until
 * it gets a text or an icon, so child views declared in a layout can form the bar instead.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private TitleBarListener mListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.plug_title_bar, this, true);
        mLeftView = findViewById(R.id.tv_bar_left);
        mTitleView = findViewById(R.id.tv_bar_title);
        mRightView = findViewById(R.id.tv_bar_right);

        // Only the side buttons get the style's backgrounds. The title keeps the background set in
        // the layout.
        TitleBarTransparentStyle style = new TitleBarRippleStyle(context);
        mLeftView.setBackground(style.getLeftBackground());
        mRightView.setBackground(style.getRightBackground());

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        refresh(mTitleView);
        return this;
    }

    public TitleBar setLeftTitle(int id) {
        // The resource id is resolved to a string here, so an unknown id throws from getResources.
        return setLeftTitle(getResources().getString(id));
    }

    public TitleBar setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
        refresh(mLeftView);
        return this;
    }

    public CharSequence getLeftTitle() {
        return mLeftView.getText();
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        refresh(mRightView);
        return this;
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public TitleBar setLeftIcon(int id) {
        // The drawable is loaded through ContextCompat so it resolves against this view's context
        // and theme.
        return setLeftIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        // The left icon goes in the left compound slot (index 0) and the right icon in the right
        // slot (index 2). refresh and the getters read those same indexes.
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        refresh(mLeftView);
        return this;
    }

    public Drawable getLeftIcon() {
        return mLeftView.getCompoundDrawables()[0];
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        refresh(mRightView);
        return this;
    }

    public Drawable getRightIcon() {
        return mRightView.getCompoundDrawables()[2];
    }

    private static void refresh(TextView view) {
        Drawable[] drawables = view.getCompoundDrawables();
        // A part counts as empty only when it has no text and no left or right icon. For example,
        // clearing the right title still leaves the right button visible if it has an icon.
        boolean empty = view.getText().length() == 0 && drawables[0] == null && drawables[2] == null;
        // GONE rather than INVISIBLE, so an empty part takes no room in the bar.
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
