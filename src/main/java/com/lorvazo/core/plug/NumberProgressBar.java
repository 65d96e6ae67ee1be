package com.lorvazo.core.plug;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress bar of ProgressBarDialog: a DownloadProgressBar under the name the dialog uses.
 */
public class NumberProgressBar extends DownloadProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
