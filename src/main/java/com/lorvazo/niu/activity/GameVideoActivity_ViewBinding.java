/*
 * Binds the single video player view of GameVideoActivity and clears it again on unbind. It
 * implements Unbinder directly, so there is no parent binding to call.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.XJzvdStdAutoCompleteAfterFullscreen;
import com.lorvazo.niu.R;

public class GameVideoActivity_ViewBinding implements Unbinder {
    private GameVideoActivity target;

    

    

    public GameVideoActivity_ViewBinding(GameVideoActivity target) {
        // Looks the player up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public GameVideoActivity_ViewBinding(GameVideoActivity target, View source) {

        this.target = target;

        // Find required view by id for field
        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mPlayer'", XJzvdStdAutoCompleteAfterFullscreen.class);
    }

    @Override
    public void unbind() {
        GameVideoActivity target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPlayer = null;

    }
}
