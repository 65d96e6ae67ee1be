/*
 * Builds a framed image-with-label widget by reading its XML attributes into fields and then
 * inflating plug_image_text into itself. initView applies those fields to the three inflated
 * children, a rounded, stroked root, a rounded background image and an outlined text view, so
 * initAttr must run first.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class ImageTextView extends LinearLayout {

	private DrawableRelativeLayout mRootLayout;
	
	private RoundImageView mBackgroundView;

	private StrokeTextView mTextView;

	private float mPaddingLeft;
	private float mPaddingRight;
	private float mPaddingTop;
	private float mPaddingBottom;

	private int mRadius;
	private int mStrokeColor;
	private int mStrokeWidth;

	private int mBackgroundImage;
	
	private String mText;
	private int mTextColor;
    private int mTextSize;
    private int mTextStrokeColor;
    private int mTextStrokeWidth;

	public ImageTextView(Context context) {
		this(context, null);
	}
	
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttr(context, attrs);
		
		initView(context);
	}
	
	private void initAttr(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextView);

		try {
			mPaddingLeft = a.getDimension(R.styleable.ImageTextView_paddingLeft, 0);
			mPaddingRight = a.getDimension(R.styleable.ImageTextView_paddingRight, 0);
			mPaddingTop = a.getDimension(R.styleable.ImageTextView_paddingTop, 0);
			mPaddingBottom = a.getDimension(R.styleable.ImageTextView_paddingBottom, 0);

			// Dimensions are read in pixels and truncated to int, while the paddings above stay as
			// floats.
			mRadius = (int)a.getDimension(R.styleable.ImageTextView_radius, 0);
			mStrokeColor = a.getColor(R.styleable.ImageTextView_strokeColor, 0x00000000);
			mStrokeWidth = (int)a.getDimension(R.styleable.ImageTextView_strokeWidth, 0);

			mTextStrokeColor = a.getColor(R.styleable.ImageTextView_textStrokeColor, 0x00000000);
			mTextStrokeWidth = (int)a.getDimension(R.styleable.ImageTextView_textStrokeWidth, 0);
			mText = StringUtil.toString(a.getString(R.styleable.ImageTextView_text));
			mTextColor = a.getColor(R.styleable.ImageTextView_textColor, UIUtil.getColor(R.color.text_black));
			// The fallback size comes from a dimension resource and is also in pixels.
			mTextSize = (int)a.getDimension(R.styleable.ImageTextView_textSize, UIUtil.getDimens(R.dimen.text_size_18));

			mBackgroundImage = a.getResourceId(R.styleable.ImageTextView_backgroundImage,R.mipmap.bg_button_blue_2);
		} finally {
			a.recycle();
		}
		
	}
	
	private void initView(Context context){
		// Attaches the inflated tree to this LinearLayout, so the ids below resolve within it.
		LayoutInflater.from(context).inflate(R.layout.plug_image_text, this, true);

		mRootLayout = (DrawableRelativeLayout)findViewById(R.id.ll_root);
		mBackgroundView = (RoundImageView)findViewById(R.id.img_background);
		mTextView = (StrokeTextView)findViewById(R.id.tv_text);

		mRootLayout.setRadius(mRadius);
		mRootLayout.setStrokeWidth(mStrokeWidth);
		mRootLayout.setStrokeColor(mStrokeColor);
		// Insetting by the stroke width keeps the background image inside the drawn border.
		mRootLayout.setPadding(mStrokeWidth,mStrokeWidth,mStrokeWidth,mStrokeWidth);
		// The root takes the radius in pixels, while the image receives it converted by
		// PhoneUtil.px2dip.
		mBackgroundView.setCornerRadius(PhoneUtil.px2dip(mRadius));
		// The drawable resource id is passed to GlideUtil as its decimal string.
		GlideUtil.load(UIUtil.getContext(), ""+mBackgroundImage, mBackgroundView);
		
		mTextView.setText(mText);
		// The pixel unit matches mTextSize, which was read as a pixel dimension.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTextView.setStrokeColor(mTextStrokeColor);
		mTextView.setStrokeWidth(mTextStrokeWidth);
		mTextView.setTextColor(mTextColor);

	}

	/**
	 * Gives callers the label for changes after construction, such as new text.
	 */
	public StrokeTextView getTextView(){
		return mTextView;
	}

}
