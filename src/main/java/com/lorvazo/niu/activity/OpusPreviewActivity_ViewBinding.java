/*
 * Binds OpusPreviewActivity's web view, voice image and media layout from a source view after the
 * base binding runs. Taps on the voice image reach voice() through a debouncing listener. unbind
 * clears those fields and that listener, then lets the base binding clear its own.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.media.MediaLayout;
import com.lorvazo.niu.R;

public class OpusPreviewActivity_ViewBinding extends X5WebActivity_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private OpusPreviewActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View voiceView;

    public OpusPreviewActivity_ViewBinding(OpusPreviewActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public OpusPreviewActivity_ViewBinding(final OpusPreviewActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.plug_x5_web, "field 'mWebView'", X5WebView.class);
        // The voice image is looked up once, then cast into the field and given the click
        // listener, so both refer to the same view.
        View view = Utils.findRequiredView(source, R.id.img_voice, "field 'mVoiceView' and method 'voice'");
        target.mVoiceView = Utils.castView(view, R.id.img_voice, "field 'mVoiceView'", ImageView.class);
        voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.voice();
            }
        });
        target.mMediaLayout = Utils.findRequiredViewAsType(source, R.id.plug_media_layout, "field 'mMediaLayout'", MediaLayout.class);
    }

    @Override
    public void unbind() {
        OpusPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mWebView = null;
        target.mVoiceView = null;
        target.mMediaLayout = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
        super.unbind();
    }
}
