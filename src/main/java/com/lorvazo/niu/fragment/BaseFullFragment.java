/*
 * Base fragment with a shared title bar whose views are bound by ButterKnife. Subclasses call the
 * setters to show a title and left or right actions, and every setter first makes the whole title
 * layout visible. The text setters show the text view and attach the click to its parent. The
 * image setters hide the text view and attach the click to the whole side layout. Both kinds use
 * OnMultiClickListener and tolerate a null listener. Destroying the fragment also stops MediaUtil
 * playback.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvazo.core.base.BaseFragment;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.niu.R;

public abstract class BaseFullFragment extends BaseFragment {

    @BindView(R.id.rl_title)
    ViewGroup mTitleLayout;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_title_left)
    TextView mLeftText;
    @BindView(R.id.img_title_left)
    ImageView mLeftImage;
    @BindView(R.id.ll_title_left)
    ViewGroup mLeftLayout;
    @BindView(R.id.tv_title_right)
    StrokeTextView mRightText;
    @BindView(R.id.img_title_right)
    ImageView mRightImage;
    @BindView(R.id.ll_title_right)
    ViewGroup mRightLayout;

    public void setTitleBar(String title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setLeftText(String text, final LeftActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(text);
        ((LinearLayout) mLeftText.getParent()).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    public void setRightText(String text, final RightActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
        ((LinearLayout) mRightText.getParent()).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    listener.onRightClick(view);
                }
            }
        });
    }

    public void setLeftImage(int res, final LeftActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        // Hiding the text keeps a label from an earlier setLeftText call from showing beside the
        // image.
        mLeftText.setVisibility(View.GONE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftImage.setImageResource(res);
        mLeftLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    public void setRightImage(int res, final RightActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(res);
        // Calling a setter again replaces the click listener on the view it targets.
        mRightLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    listener.onRightClick(view);
                }
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.id.title_bar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MediaUtil playback is stopped after the base class has run its own teardown.
        MediaUtil.stop();
    }

    public interface BackActionListener {
        void back();
    }

    public interface LeftActionListener {
        void onLeftClick();
    }

    public interface RightActionListener {
        void onRightClick(View view);
    }

}
