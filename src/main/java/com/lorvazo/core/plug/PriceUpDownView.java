/*
 * A sort-by-price header widget: a text label with up and down arrow icons, styled from XML
 * attributes read in the constructor and then applied by the layout setup. Tapping it switches
 * between the up and down selections, driven by one shared boolean flag, and each switch recolors
 * the label and icons and then notifies an optional listener. The reset method returns the visuals
 * to the unselected look.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * 价格升降序显示视图
 */
public class PriceUpDownView extends LinearLayout {

    private TextView priceView;

    private ImageView upView, downView;

    /**
     * Called after every priceUp or priceDown, whether triggered by a tap or called directly; null
     * means no callback.
     */
    private ClickListener clickListener;

    private int mTextSize, mTextColor, mTextSelectedColor;

    private String mText;

    /**
     * mSortDown decides which method the next tap runs: true runs priceDown. priceUp sets it true
     * and priceDown sets it false, so taps alternate.
     */
    private boolean mClickable, mSortDown;

    public interface ClickListener {
        void onClick(View view);
    }

    public PriceUpDownView(Context context) {
        this(context, null);
    }

    public PriceUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceUpDownView);
        try {
            // Pixel size; the 14dp default is converted to pixels here.
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.PriceUpDownView_textSize, PhoneUtil.dip2px(14.0F));
            mTextColor = typedArray.getColor(R.styleable.PriceUpDownView_textColor, UIUtil.getColor(R.color.text_black));
            mTextSelectedColor = typedArray.getColor(R.styleable.PriceUpDownView_textSelectedColor, UIUtil.getColor(R.color.sys_red));
            mText = StringUtil.toString(typedArray.getString(R.styleable.PriceUpDownView_text));
            mClickable = typedArray.getBoolean(R.styleable.PriceUpDownView_canClick, true);
            mSortDown = typedArray.getBoolean(R.styleable.PriceUpDownView_sortDown, true);
            // A missing or empty text attribute falls back to the localized price label.
            if (StringUtil.isEmpty(mText))
                mText = LanguageUtil.map(UIUtil.getString(R.string.label_price));
        } finally {
            // Recycled in finally so the array is released even if a read throws.
            typedArray.recycle();
        }
        // Runs after the fields are set because initView applies them.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plug_price_up_down, this);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setText(mText);
        // The unit is pixels because mTextSize is already in pixels; the default unit would scale
        // it a second time.
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        priceView.setTextColor(mTextColor);
        upView = (ImageView) findViewById(R.id.img_price_up);
        downView = (ImageView) findViewById(R.id.img_price_down);
        // With canClick false no listener is set, so the state changes only through the public
        // methods.
        if (mClickable)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with sortDown at its default of true, the first tap runs priceDown
                    // and sets the flag to false, so the second tap runs priceUp.
                    if (mSortDown)
                        priceDown();
                    else
                        priceUp();
                }
            });
    }

    public boolean priceUp() {
        mSortDown = true;
        priceView.setTextColor(mTextSelectedColor);
        upView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_up_selected));
        downView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_down_black));
        if (clickListener != null)
            clickListener.onClick(this);
        return mSortDown;
    }

    public boolean priceDown() {
        mSortDown = false;
        priceView.setTextColor(mTextSelectedColor);
        downView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_down_selected));
        upView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_up_black));
        if (clickListener != null)
            clickListener.onClick(this);
        return mSortDown;
    }

    public boolean isSortDown() {
        return mSortDown;
    }

    /**
     * Leaves mSortDown unchanged and does not notify the listener, so the next tap continues the
     * alternation.
     */
    public void reset() {
        priceView.setTextColor(mTextColor);
        upView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_up_black));
        downView.setBackground(UIUtil.getDrawable(R.mipmap.ic_sort_down_black));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
