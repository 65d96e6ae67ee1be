package com.lorvazo.core.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 
 * @ClassName: DrawableUtil
 * @Description: TODO(shape drawable 工具类)
 */
public class DrawableUtil {

	/**
	 * @Title: setShapeStroke
	 * @Description: TODO(设置描边)
	 * @param strokeWidth
	 * @param strokeColor
	 * @return: void
	 */
	public static void setShapeStroke(GradientDrawable mDrawable, int strokeWidth, int strokeColor) {
		// Stroke width is in pixels. This overload always draws a solid line.
		mDrawable.setStroke(strokeWidth, strokeColor);
	}

	/**
	 * @param mDrawable
	 * @param strokeWidth
	 * @param strokeColor
	 * @param dashWidth   虚线的宽度 0为实线
	 * @param dashGap     虚线之间的间隔
	 * @return: void
	 * @Title: setShapeStroke
	 * @Description: TODO(设置描边)
	 */
	public static void setShapeStroke(GradientDrawable mDrawable, int strokeWidth, int strokeColor
			, float dashWidth, float dashGap) {
		mDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
	}

	/**
	 * @Title: setShapeSolid
	 * @Description: TODO(设置背景颜色)
	 */
	public static void setShapeSolid(GradientDrawable mDrawable, int fillColor) {
		mDrawable.setColor(fillColor);
	}

	/**
	 * @Title: setShapeRadius
	 * @Description: TODO(设置圆角)
	 */
	public static void setShapeRadius(GradientDrawable mDrawable, int radius) {
		// One radius for all four corners. It takes effect for the rectangle shape.
		mDrawable.setCornerRadius(radius);
	}

	/**
	 * @Title: setShapeRadius
	 * @Description: TODO(设置圆角 radii数组必须传8个值)
	 */
	public static void setShapeRadius(GradientDrawable mDrawable, float[] radii) {
		// Each corner takes an x,y pair in the order top-left, top-right, bottom-right,
		// bottom-left.
		mDrawable.setCornerRadii(radii);
	}

	/**
	 * @Title: setShapeSize
	 * @Description: TODO(设置宽高)
	 */
	public static void setShapeSize(GradientDrawable mDrawable, int width, int height) {
		// Sets the intrinsic size in pixels. A view using this as its background takes it as its
		// minimum size.
		mDrawable.setSize(width, height);
	}

	/**
	 * @Title: setShapeTyle
	 * @Description: TODO(设置类型)
	 */
	public static void setShapeTyle(GradientDrawable mDrawable, int type) {
		// type is one of the GradientDrawable shape constants such as RECTANGLE or OVAL.
		mDrawable.setShape(type);
	}

	/**
	 * @param radius
	 * @param strokeWidth
	 * @param strokeColor
	 * @Title: setCircleDrawable
	 * @Description: TODO(设置圆形drawable背景)
	 * @return: void
	 */
	public static void setCircleDrawable(View view, int radius, int strokeWidth, int strokeColor) {
		// "radius" is used as both width and height, so radius 40 gives a 40x40 intrinsic size,
		// which is really the diameter. The oval stretches to the view's bounds, so only a square
		// view shows a true circle. No fill is set here.
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeTyle(mDrawable, GradientDrawable.OVAL);
		setShapeSize(mDrawable, radius, radius);
		setShapeStroke(mDrawable, strokeWidth, strokeColor);
		view.setBackground(mDrawable);
	}


	/**
	 * @param fillColor
	 * @param radius
	 * @Title: setCircleDrawable
	 * @Description: TODO(设置圆形drawable背景)
	 * @return: void
	 */
	public static void setCircleDrawable(View view, int radius, int fillColor, int strokeWidth, int strokeColor) {
		// The argument order differs from the four-argument overload: fillColor comes before the
		// stroke.
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeTyle(mDrawable, GradientDrawable.OVAL);
		setShapeSize(mDrawable, radius, radius);
		setShapeSolid(mDrawable, fillColor);
		setShapeStroke(mDrawable, strokeWidth, strokeColor);
		view.setBackground(mDrawable);
	}

	/**
	 * @Title: createDrawable
	 * @Description: TODO(创建Drawable)
	 */
	public static GradientDrawable createDrawable(int fillColor) {
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeSolid(mDrawable, fillColor);
		return mDrawable;
	}

	/**
	 * @Title: createDrawable
	 * @Description: TODO(创建Drawable 圆角)
	 */
	public static GradientDrawable createDrawable(int radius, int fillColor) {
		// The meaning of the ints depends on how many are passed. Two are (radius, fillColor),
		// three are (radius, strokeWidth, strokeColor).
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeRadius(mDrawable, radius);
		setShapeSolid(mDrawable, fillColor);
		return mDrawable;
	}

	/**
	 * @param radius
	 * @param strokeWidth
	 * @param strokeColor
	 * @Title: createDrawable
	 * @Description: TODO(创建Drawable 圆角 描边)
	 */
	public static GradientDrawable createDrawable(int radius, int strokeWidth, int strokeColor) {
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeRadius(mDrawable, radius);
		setShapeStroke(mDrawable, strokeWidth, strokeColor);
		return mDrawable;
	}

	/**
	 * @param radius
	 * @param strokeWidth
	 * @param strokeColor
	 * @param dashWidth   虚线的宽度 0为实线
	 * @param dashGap     虚线之间的间隔
	 * @Title: createDrawable
	 * @Description: TODO(创建Drawable 描边 虚线)
	 */
	public static GradientDrawable createDrawable(int radius, int strokeWidth, int strokeColor
			, float dashWidth, float dashGap) {
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeRadius(mDrawable, radius);
		setShapeStroke(mDrawable, strokeWidth, strokeColor, dashWidth, dashGap);
		return mDrawable;
	}

	public static GradientDrawable createDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeRadius(mDrawable, radius);
		setShapeSolid(mDrawable, fillColor);
		setShapeStroke(mDrawable, strokeWidth, strokeColor);
		return mDrawable;
	}

	/**
	 * @param fillColor
	 * @param dividerWidth
	 * @param dividerHeight
	 * @Title: createDividerDrawable
	 * @Description: TODO(创建 分割线 drawable)
	 */
	public static GradientDrawable createDividerDrawable(int fillColor, int dividerWidth, int dividerHeight) {
		// The size becomes the intrinsic size, which is what a container drawing this as a divider
		// uses for its thickness.
		GradientDrawable mDrawable = createDrawable(fillColor);
		setShapeSize(mDrawable, dividerWidth, dividerHeight);
		return mDrawable;
	}

	/**
	 * @param fillColor
	 * @Title: createCircleDrawable
	 * @Description: TODO(创建 圆形drawable)
	 */
	public static GradientDrawable createCircleDrawable(int fillColor) {
		// No size is set, so the oval follows whatever bounds the view gives it.
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeTyle(mDrawable, GradientDrawable.OVAL);
		setShapeSolid(mDrawable, fillColor);
		return mDrawable;
	}

	/**
	 * @param fillColor
	 * @param strokeWidth
	 * @param strokeColor
	 * @Title: createCircleDrawable
	 * @Description: TODO(创建 圆形drawable)
	 */
	public static GradientDrawable createCircleDrawable(int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable mDrawable = new GradientDrawable();
		setShapeTyle(mDrawable, GradientDrawable.OVAL);
		setShapeSolid(mDrawable, fillColor);
		setShapeStroke(mDrawable, strokeWidth, strokeColor);
		return mDrawable;
	}

	/**
	 * @param fillColor   背景颜色
	 * @param leftTop     左上
	 * @param rightTop    右上
	 * @param rightBottom 右下
	 * @param leftBottom  左下
	 * @Title: createCornerDrawable
	 * @Description: TODO(创建 圆角drawable)
	 */
	public static GradientDrawable createCornerDrawable(int fillColor
			, int leftTop, int rightTop, int rightBottom, int leftBottom) {
		GradientDrawable mDrawable = new GradientDrawable();
		mDrawable = createDrawable(fillColor);
		// Each corner gets equal x and y radii, so corners are circular arcs. For example, leftTop
		// 8 with the rest 0 gives {8,8,0,0,0,0,0,0}, which rounds only the top-left corner.
		float mRadii[] = new float[8];
		// 左上 | 
		mRadii[0] = mRadii[1] = leftTop;
		// 右上 __
		mRadii[2] = mRadii[3] = rightTop;
		// 右下 \_
		mRadii[4] = mRadii[5] = rightBottom;
		// 左下 |_
		mRadii[6] = mRadii[7] = leftBottom;
		setShapeRadius(mDrawable, mRadii);
		return mDrawable;
	}
}
