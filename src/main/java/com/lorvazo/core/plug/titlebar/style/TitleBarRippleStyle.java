/*
 * Title bar style whose left and right item backgrounds are the theme's selectableItemBackground
 * drawable. It falls back to the transparent parent style's background below Honeycomb or when the
 * theme does not define that attribute.
 */
package com.lorvazo.core.plug.titlebar.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

public class TitleBarRippleStyle extends TitleBarTransparentStyle {
    public TitleBarRippleStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getLeftBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            // resolveAttribute returns false when the theme lacks the attribute; with resolveRefs
            // true, resourceId then points at the real drawable.
            if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true))
                return getDrawable(outValue.resourceId);
        }
        return super.getLeftBackground();

    }

    @Override
    public Drawable getRightBackground() {
        // Both sides share one lookup, so they always match.
        return getLeftBackground();
    }
}
