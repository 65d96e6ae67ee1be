/*
 * Abstract activity base that drives a shared title bar. Each setter makes the bar visible, fills
 * the left, centre or right slot with text or an icon, and attaches a click handler that plays the
 * shared click sound before calling back. The view fields are filled by
 * BaseFullActivity_ViewBinding, so every setter needs binding to have run first, or it hits a null
 * field. Destroying the activity also stops MediaUtil playback.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvazo.core.base.BaseActivity;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public abstract class BaseFullActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    ViewGroup mTitleLayout;
    @BindView(R.id.ll_title_left)
    ViewGroup mLeftLayout;
    @BindView(R.id.ll_title_right)
    ViewGroup mRightLayout;
    @BindView(R.id.tv_title_left)
    TextView mLeftText;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.img_title_left)
    ImageView mLeftImage;
    @BindView(R.id.img_title_right)
    ImageView mRightImage;
    @BindView(R.id.tv_title_right)
    StrokeTextView mRightText;


    /**
     * Only the bar and the centre text are touched. The left and right slots keep whatever
     * visibility they already had.
     */
    public void setTitleBar(String title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    /**
     * Sets up a back button. The click target is the left image's parent, not mLeftLayout, and the
     * left text is hidden so only the back icon shows. A tap plays the click sound and finishes
     * this activity, through a plain OnClickListener rather than OnMultiClickListener.
     */
    public void setCommonTitleBar(String title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
        ((ViewGroup) mLeftImage.getParent()).setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.GONE);
        mTitle.setText(title);
        mLeftImage.setImageResource(R.mipmap.ic_app_back);
        ((ViewGroup) mLeftImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                finish();
            }
        });
    }

    /**
     * The handler goes on the text's parent, cast to LinearLayout, so the layout must nest the
     * text directly in a LinearLayout or the cast throws. With a null listener, taps do nothing,
     * not even the sound. The left image's visibility is left as it was.
     */
    public void setLeftText(String text, final LeftActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(text);
        ((LinearLayout) mLeftText.getParent()).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    listener.onLeftClick();
                }
            }
        });
    }

    /**
     * Mirrors setLeftText for the right slot. The view passed to onRightClick is the text's
     * parent, since that is where the handler sits.
     */
    public void setRightText(String text, final RightActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
        ((LinearLayout) mRightText.getParent()).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    listener.onRightClick(view);
                }
            }
        });
    }

    /**
     * Unlike setLeftText, the listener is set on mLeftLayout itself, and the left text is hidden
     * so the icon stands alone.
     */
    public void setLeftImage(int iconResource, final LeftActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.GONE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftImage.setImageResource(iconResource);
        mLeftLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    listener.onLeftClick();
                }
            }
        });
    }

    /**
     * Right-side twin of setLeftImage. The view handed to onRightClick here is mRightLayout.
     */
    public void setRightImage(int iconResource, final RightActionListener listener) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(iconResource);
        mRightLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (listener != null) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    listener.onRightClick(view);
                }
            }
        });
    }


    /**
     * Gives the measured height, which stays 0 until the bar has been through a layout measure
     * pass.
     */
    protected int getTitleBarHight() {
        return mTitleLayout.getMeasuredHeight();
    }

    @Override
    protected int getTitleId() {
        return R.id.title_bar;
    }


    @Override
    protected void onDestroy() {
        // Playback started through MediaUtil is stopped here, so it does not keep running once
        // this screen is gone.
        super.onDestroy();
        MediaUtil.stop();
    }

    public interface RightActionListener {
        void onRightClick(View view);
    }

    public interface BackActionListener {
        void back();
    }

    public interface LeftActionListener {
        void onLeftClick();
    }

}
