package com.lorvazo.core.plug.titlebar;

import android.view.View;

/**
 * Clicks on the three parts of a {@link TitleBar}.
 */
public interface TitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
