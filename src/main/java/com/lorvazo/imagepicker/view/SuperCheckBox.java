/*
 * A checkbox that passes all construction to its parent and adds a click sound in performClick
 * whenever the parent call returns false.
 */
package com.lorvazo.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * 自定义选择择Box
 */
public class SuperCheckBox extends AppCompatCheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 未设置点击监听时仍播放点击音效
     */
    @Override
    public boolean performClick() {
        boolean b = super.performClick();
        // A true result means a click listener ran, and the parent already played the sound in
        // that case.
        if (!b) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return b;
    }


}
