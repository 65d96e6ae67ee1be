/*
 * Drives one shared MediaPlayer: play streams a URL or plays a raw resource, and stop releases the
 * player so the next call builds a fresh one. Each play stamps a new id into mPlayId. handlePlay
 * and the MediaUpdate runnable compare their captured id with it, so a newer play or a stop ends
 * older progress loops. mMediaUrls remembers the URL the player holds, so replaying it resumes
 * instead of reloading. Progress goes to an optional SeekBar and minute:second TextViews,
 * refreshed every 100 ms.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 多媒体工具类
 *
 *
 */
public class MediaUtil {
    private static MediaPlayer mMediaPlayer;
    /**
     * Id of the latest play call; null after stop.
     */
    private static String mPlayId;
    /**
     * Holds at most one URL; cleared by stop and by raw-resource playback.
     */
    private static List<String> mMediaUrls = new ArrayList<>();

    /**
     * 取得音乐播放器
     *
     * @return
     */
    public static MediaPlayer getMediaPlayer() {
        // Lazily created, and created again after stop has nulled it.
        if (mMediaPlayer == null) {
            synchronized (MediaUtil.class) {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
            }
        }
        return mMediaPlayer;
    }

    public static void play(String url, final SeekBar seekBar, final TextView startTimeView, final TextView endTimeView, final MediaPlayerListener playerListener) {
        // An empty URL returns before the play id changes, so an existing progress loop keeps
        // running.
        if (StringUtil.isEmpty(url)) return;
        try {
            // A fresh id is stored before either branch, so any earlier update loop ends on its
            // next tick.
            final String playId = CoderUtil.guidGenerate();
            mPlayId = playId;
            // The URL the player holds, loaded since the last stop(), is only resumed with start();
            // the player is not reset to that URL.
            if (!mMediaUrls.contains(url)) {
                // Drops the previous URL so the list only ever names the source now loading.
                mMediaUrls.clear();

                // 播放
                getMediaPlayer().reset();
                getMediaPlayer().setDataSource(url);
                // Preparation is asynchronous; playback and the progress display start only in
                // onPrepared.
                getMediaPlayer().prepareAsync();
                // 缓存, once the player has taken the URL
                mMediaUrls.add(url);
                getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        MediaUtil.getMediaPlayer().start();
                        MediaUtil.handlePlay(playId, seekBar, startTimeView, endTimeView);
                        if (playerListener != null) playerListener.onPrepared();
                    }
                });
                getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (startTimeView != null && endTimeView != null) {
                            // On completion the end time is copied into the start view, so the
                            // display reads the full duration.
                            startTimeView.setText(endTimeView.getText());
                        }
                        if (playerListener != null) playerListener.onCompletion();
                    }
                });
            } else {
                // Resuming reuses the listeners registered at load time, and
                // playerListener.onPrepared is not called on this path.
                getMediaPlayer().start();
                MediaUtil.handlePlay(playId, seekBar, startTimeView, endTimeView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as an invalid URL or wrong player state, is logged and shown as a
            // short toast.
            ToastUtil.showShort("播放多媒体失败");
        }
    }

    /**
     * prepare is synchronous, so the calling thread waits until the sound is ready; no progress
     * display or listener is involved.
     */
    public static void play(int soundRawId, Context context) {
        AssetFileDescriptor afd = null;
        try {
            mPlayId = CoderUtil.guidGenerate();
            afd = context.getResources().openRawResourceFd(soundRawId);
            // Clearing the URL cache makes the next URL play reload rather than resume this sound.
            mMediaUrls.clear();
            getMediaPlayer().reset();
            getMediaPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            getMediaPlayer().prepare();
            getMediaPlayer().start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed whether or not playback started.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 格式化多媒体时间
     *
     * @param time
     * @return
     */
    public static String formatMediaTime(long time) {
        // Hours are removed but not shown: 3,725,000 ms is 1 h, 2 min, 5 s and displays minutes 2
        // and seconds 5.
        long hoursNumber = TimeUnit.MILLISECONDS.toHours(time);
        time -= TimeUnit.HOURS.toMillis(hoursNumber);
        long minutesNumber = TimeUnit.MILLISECONDS.toMinutes(time);
        time -= TimeUnit.MINUTES.toMillis(minutesNumber);
        long secondsNumber = TimeUnit.MILLISECONDS.toSeconds(time);
        return StringUtil.space("" + minutesNumber, '0', 2) + ":" + StringUtil.space("" + secondsNumber, '0', 2);
    }

    private static void handlePlay(final String playId, final SeekBar seekBar, final TextView startTimeView, final TextView endTimeView) {
        // A stale id returns at once, so callbacks from an earlier play do not touch the views.
        if (StringUtil.isEmpty(playId) || !playId.equalsIgnoreCase(mPlayId)) return;

        int duration = getMediaPlayer().getDuration();
        int currentPosition = getMediaPlayer().getCurrentPosition();
        // position keeps the raw milliseconds for the SeekBar, since currentPosition is reduced
        // below.
        int position = currentPosition;

        if (seekBar != null) {
            seekBar.setMax(duration);
        }

        long startHoursNumber = TimeUnit.MILLISECONDS.toHours(currentPosition);
        currentPosition -= TimeUnit.HOURS.toMillis(startHoursNumber);
        long startMinutesNumber = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
        currentPosition -= TimeUnit.MINUTES.toMillis(startMinutesNumber);
        long startSecondsNumber = TimeUnit.MILLISECONDS.toSeconds(currentPosition);

        long endHoursNumber = TimeUnit.MILLISECONDS.toHours(duration);
        duration -= TimeUnit.HOURS.toMillis(endHoursNumber);
        long endMinutesNumber = TimeUnit.MILLISECONDS.toMinutes(duration);
        duration -= TimeUnit.MINUTES.toMillis(endMinutesNumber);
        long endSecondsNumber = TimeUnit.MILLISECONDS.toSeconds(duration);

        // 播放时间
        if (startTimeView != null) {
            startTimeView.setText(StringUtil.space("" + startMinutesNumber, '0', 2) + ":" + StringUtil.space("" + startSecondsNumber, '0', 2));
        }
        if (endTimeView != null) {
            endTimeView.setText(StringUtil.space("" + endMinutesNumber, '0', 2) + ":" + StringUtil.space("" + endSecondsNumber, '0', 2));
        }

        // 播放进度
        if (seekBar != null) {
            seekBar.setProgress(position);
        }

        // The refresh loop runs only when both the SeekBar and start view exist; new Handler()
        // binds to the calling thread's Looper.
        if (seekBar != null && startTimeView != null) {
            final Handler handler = new Handler();
            handler.postDelayed(MediaUtil.getMediaUpdate(playId, seekBar, startTimeView, handler), 100);
        }
    }

    public static void stop() {
        synchronized (MediaUtil.class) {
            // Clearing the cache makes the next play of any URL reload it, and clearing the play id
            // ends a running progress update.
            mMediaUrls.clear();
            mPlayId = null;
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                // Released and then nulled, so getMediaPlayer creates a new player on the next
                // call.
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }
    }

    /**
     * 取得音乐跟新对象
     *
     * @return
     */
    public static MediaUpdate getMediaUpdate(String playId, SeekBar seekBar, TextView startTimeView, Handler handler) {
        return new MediaUpdate(playId, seekBar, startTimeView, handler);
    }

    /**
     * 音乐更新
     */
    public static class MediaUpdate implements Runnable {
        /**
         * The play id captured when this loop began; the loop runs only while it equals
         * MediaUtil.mPlayId.
         */
        private String mPlayId;
        private long mStartTime;
        private SeekBar mSeekBar;
        private TextView mStartTimeView;
        private Handler mHandler;

        public MediaUpdate(String playId, SeekBar seekBar, TextView startTimeView, Handler handler) {
            mPlayId = playId;
            mSeekBar = seekBar;
            mStartTimeView = startTimeView;
            mHandler = handler;
        }

        @Override
        public void run() {
            // The id is checked first, so after stop (id null) the condition short-circuits before
            // getMediaPlayer could create a new player. Reaching the duration also ends the loop.
            if (!StringUtil.isEmpty(mPlayId) && mPlayId.equalsIgnoreCase(MediaUtil.mPlayId) && MediaUtil.getMediaPlayer().getCurrentPosition() != MediaUtil.getMediaPlayer().getDuration()) {
                mStartTime = MediaUtil.getMediaPlayer().getCurrentPosition();
                long startTime = mStartTime;
                // 播放时间
                long hoursNumber = TimeUnit.MILLISECONDS.toHours(startTime);
                startTime -= TimeUnit.HOURS.toMillis(hoursNumber);
                long minutesNumber = TimeUnit.MILLISECONDS.toMinutes(startTime);
                startTime -= TimeUnit.MINUTES.toMillis(minutesNumber);
                long secondsNumber = TimeUnit.MILLISECONDS.toSeconds(startTime);
                if (mStartTimeView != null) {
                    mStartTimeView.setText(StringUtil.space("" + minutesNumber, '0', 2) + ":" + StringUtil.space("" + secondsNumber, '0', 2));
                }
                // 播放进度
                if (mSeekBar != null) {
                    // Position in milliseconds, narrowed to int for the SeekBar, whose maximum is
                    // the duration.
                    mSeekBar.setProgress((int) mStartTime);
                }
                // 更新
                if (mHandler != null) {
                    // Reposts itself every 100 ms until the condition above fails.
                    mHandler.postDelayed(this, 100);
                }
            }
        }

        /**
         * The setters swap targets used from the next tick onward.
         */
        public void setSeekBar(SeekBar seekBar) {
            mSeekBar = seekBar;
        }

        public void setStartTimeView(TextView startTimeView) {
            mStartTimeView = startTimeView;
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }
    }

    /**
     * Callbacks for URL playback only; onPrepared fires after start.
     */
    public interface MediaPlayerListener {
        void onPrepared();

        void onCompletion();
    }
}
