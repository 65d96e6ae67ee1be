/*
 * Plays one audio URL as a tap-to-toggle control. The constructor adds a centred ImageView and
 * registers the layout as its own click listener. A tap either pauses the shared MediaUtil player
 * or calls playAudio, and showState keeps mPlaying and the icon in step. setAudioUrl supplies the
 * URL that playAudio passes on, and MediaUtil's completion callback returns the icon to the play
 * state.
 */
package com.lorvazo.core.plug.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.niu.R;

/**
 * Plays one audio URL through MediaUtil; a tap pauses or resumes it. A centred icon shows the
 * button's state as elsewhere in the app: the play icon while stopped, the pause icon while
 * playing (the preview's play and pause pictures unless a caller sets others).
 */
public class MediaLayout extends FrameLayout implements View.OnClickListener {

    private final ImageView mStateView;
    private String mAudioUrl;
    /**
     * Either id can be set to 0 to leave the icon unchanged in that state, because showState skips
     * a zero id.
     */
    private int mPlayStateResId = R.mipmap.ic_opus_preview_play;
    private int mPauseStateResId = R.mipmap.ic_opus_preview_pause;
    private boolean mPlaying;

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStateView = new ImageView(context);
        addView(mStateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
        showState(false);
    }

    public void setAudioUrl(String url) {
        mAudioUrl = url;
    }

    public void setPlayStateResId(int resId) {
        mPlayStateResId = resId;
        // The icon is redrawn at once, so a change made while playing shows without waiting for
        // the next toggle.
        showState(mPlaying);
    }

    public void setPauseStateResId(int resId) {
        mPauseStateResId = resId;
        showState(mPlaying);
    }

    public void setStateLayoutParam(int width, int height) {
        // The cast holds because addView in the constructor gave the icon FrameLayout parameters.
        LayoutParams params = (LayoutParams) mStateView.getLayoutParams();
        params.width = width;
        params.height = height;
        mStateView.setLayoutParams(params);
    }

    public void playAudio() {
        MediaUtil.play(mAudioUrl, null, null, null, new MediaUtil.MediaPlayerListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                showState(false);
            }
        });
        // The icon switches to pause right after the play request, without waiting for onPrepared.
        showState(true);
    }

    @Override
    public void onClick(View v) {
        if (mPlaying) {
            // The shared player may already have stopped, so pause is only called while it still
            // reports playing.
            if (MediaUtil.getMediaPlayer().isPlaying()) {
                MediaUtil.getMediaPlayer().pause();
            }
            showState(false);
        } else {
            playAudio();
        }
    }

    private void showState(boolean playing) {
        mPlaying = playing;
        int resId = playing ? mPauseStateResId : mPlayStateResId;
        if (resId != 0) {
            mStateView.setImageResource(resId);
        }
    }
}
