/*
 * Binds OpusDesignActivity's view fields and click handlers to the views under a root view, and
 * later releases them. The constructor first lets the parent binding run, then looks up each
 * required view by resource id and assigns it to the activity. For clickable ids it installs a
 * debouncing listener that forwards to an activity method, and keeps that view here so the
 * listener can be detached. unbind may run once per instance: it nulls the activity's fields,
 * removes the listeners, then hands off to the parent's unbind.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.media.AudioRecordView;
import com.lorvazo.niu.R;

/**
 * Extends the web activity's binding, so the fields that parent class binds are filled before and
 * cleared after the ones bound here.
 */
public class OpusDesignActivity_ViewBinding extends X5WebActivity_ViewBinding {
  /**
   * Doubles as the "still bound" flag: it is non-null from construction until unbind sets it to
   * null.
   */
  private OpusDesignActivity target;

  /**
   * Each of these fields holds a view that received a click listener, kept only so unbind can
   * remove that listener; the activity does not get a field for these views unless one is assigned
   * separately.
   */
  private View mStopRecordClickView;

  private View mPictureClickView;

  private View mFontClickView;

  private View mVoiceClickView;

  private View mStartRecordClickView;

  private View mRecordListenClickView;

  private View mRecordUploadClickView;

  private View mRecordAgainClickView;

  private View mAudioBgPlayClickView;

  private View mAudioBgResetClickView;

  private View mAudioBgRemoveClickView;

  private View mAudioBgHiddenClickView;

  private View mQuestionClickView;

  /**
   * Uses the window's decor view as the lookup root, so every id below must exist somewhere in the
   * activity's current content.
   */
  public OpusDesignActivity_ViewBinding(OpusDesignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpusDesignActivity_ViewBinding(final OpusDesignActivity target, View source) {
    // Must run first so the parent's views are bound before anything here; the same root view is
    // passed on.
    super(target, source);

    this.target = target;

    View view;
    // Butter Knife throws an IllegalStateException if the id is missing or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mMenuLayout = Utils.findRequiredViewAsType(source, R.id.ll_design_menu, "field 'mMenuLayout'", LinearLayout.class);
    target.mMenuMoreLayout = Utils.findRequiredViewAsType(source, R.id.ll_design_menu_more, "field 'mMenuMoreLayout'", LinearLayout.class);
    target.mPictureImgView = Utils.findRequiredViewAsType(source, R.id.img_picture, "field 'mPictureImgView'", ImageView.class);
    target.mFontImgView = Utils.findRequiredViewAsType(source, R.id.img_font, "field 'mFontImgView'", ImageView.class);
    target.mVoiceImgView = Utils.findRequiredViewAsType(source, R.id.img_voice, "field 'mVoiceImgView'", ImageView.class);
    target.mPictureTxtView = Utils.findRequiredViewAsType(source, R.id.tv_picture, "field 'mPictureTxtView'", TextView.class);
    target.mFontTxtView = Utils.findRequiredViewAsType(source, R.id.tv_font, "field 'mFontTxtView'", TextView.class);
    target.mVoiceTxtView = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'mVoiceTxtView'", TextView.class);
    // Plain lookups with no cast, so these fields only need to accept a View; a missing id still
    // throws.
    target.mMenuPictureLayout = Utils.findRequiredView(source, R.id.scroll_design_picture, "field 'mMenuPictureLayout'");
    target.mMenuFontLayout = Utils.findRequiredView(source, R.id.scroll_design_font, "field 'mMenuFontLayout'");
    target.mMenuVoiceLayout = Utils.findRequiredView(source, R.id.scroll_design_voice, "field 'mMenuVoiceLayout'");
    target.mMenuVoicePreviewLayout = Utils.findRequiredView(source, R.id.scroll_design_voice_preview, "field 'mMenuVoicePreviewLayout'");
    target.mVoiceSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.plug_voice_swipe_layout, "field 'mVoiceSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mVoiceListView = Utils.findRequiredViewAsType(source, R.id.list_voice_view, "field 'mVoiceListView'", RecyclerView.class);
    target.mMenuGoView = Utils.findRequiredView(source, R.id.ll_go, "field 'mMenuGoView'");
    target.mMenuBackView = Utils.findRequiredView(source, R.id.ll_back, "field 'mMenuBackView'");
    target.mQuestionImageView = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'mQuestionImageView'", ImageView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'mQuestionTextView'", TextView.class);
    target.mTabPicLayout = Utils.findRequiredViewAsType(source, R.id.tab_pic_layout, "field 'mTabPicLayout'", ViewGroup.class);
    target.mPicPager = Utils.findRequiredViewAsType(source, R.id.pic_pager, "field 'mPicPager'", XViewPager.class);
    target.mAudioBgView = Utils.findRequiredViewAsType(source, R.id.img_audio_bg, "field 'mAudioBgView'", ImageView.class);
    target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.img_count_down, "field 'mCountDownView'", ImageView.class);
    // This id serves both a field and a click handler, so it is looked up once and used twice.
    view = Utils.findRequiredView(source, R.id.ll_stop_record, "field 'mStopRecordLayout' and method 'stopVoiceRecord'");
    // Checks the already found view against LinearLayout rather than searching again; a wrong type
    // throws and names the field.
    target.mStopRecordLayout = Utils.castView(view, R.id.ll_stop_record, "field 'mStopRecordLayout'", LinearLayout.class);
    // Saved before the listener is set, so unbind can reach this view even though the activity's
    // own field will be nulled first.
    mStopRecordClickView = view;
    // A DebouncingOnClickListener drops a click that comes before the main thread re-enables it,
    // so a rapid double tap runs stopVoiceRecord only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopVoiceRecord(v);
      }
    });
    target.mAudioRecordView = Utils.findRequiredViewAsType(source, R.id.plug_audio_record, "field 'mAudioRecordView'", AudioRecordView.class);
    target.mAudioPreviewBgView = Utils.findRequiredViewAsType(source, R.id.img_audio_preview_bg, "field 'mAudioPreviewBgView'", ImageView.class);
    target.mRecordTimeView = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mRecordTimeView'", TextView.class);
    target.mBgAudioMenuLayout = Utils.findRequiredView(source, R.id.ll_bg_audio_menu, "field 'mBgAudioMenuLayout'");
    target.mDragView = Utils.findRequiredViewAsType(source, R.id.img_drag, "field 'mDragView'", ImageView.class);
    // From here on, ids bind only a method; the view reference lives only in this class, not on
    // the activity.
    view = Utils.findRequiredView(source, R.id.ll_picture, "method 'switchPicture'");
    mPictureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPicture(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_font, "method 'switchFont'");
    mFontClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchFont(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_voice, "method 'switchVoice'");
    mVoiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchVoice(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_record, "method 'startVoiceRecord'");
    mStartRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startVoiceRecord(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record_listen, "method 'voiceListen'");
    mRecordListenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceListen(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record_upload, "method 'voiceUpload'");
    mRecordUploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceUpload(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record_again, "method 'voiceRecordAgain'");
    mRecordAgainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceRecordAgain(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_audio_bg_play, "method 'playBgVoice'");
    mAudioBgPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playBgVoice(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_audio_bg_reset, "method 'resetBgVoice'");
    mAudioBgResetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, resetBgVoice takes no argument, so the clicked view is not
        // passed on.
        target.resetBgVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_audio_bg_remove, "method 'removeBgVoice'");
    mAudioBgRemoveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeBgVoice(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_audio_bg_hidden, "method 'audioBgHidden'");
    mAudioBgHiddenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.audioBgHidden(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question, "method 'viewQuestion'");
    mQuestionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewQuestion(v);
      }
    });
  }

  /**
   * Releases the activity's view references and this class's listener references so neither keeps
   * the view tree alive once the activity is done with it.
   */
  @Override
  public void unbind() {
    OpusDesignActivity target = this.target;
    // A second call, or a call on an instance whose target is already cleared, fails loudly here
    // instead of hitting null fields further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields, so the binding counts as released even if a later step
    // throws.
    this.target = null;

    // Each field assigned in the constructor is set back to null; the click-only views have no
    // activity field and are handled below.
    target.mMenuLayout = null;
    target.mMenuMoreLayout = null;
    target.mPictureImgView = null;
    target.mFontImgView = null;
    target.mVoiceImgView = null;
    target.mPictureTxtView = null;
    target.mFontTxtView = null;
    target.mVoiceTxtView = null;
    target.mMenuPictureLayout = null;
    target.mMenuFontLayout = null;
    target.mMenuVoiceLayout = null;
    target.mMenuVoicePreviewLayout = null;
    target.mVoiceSwipeRefreshLayout = null;
    target.mVoiceListView = null;
    target.mMenuGoView = null;
    target.mMenuBackView = null;
    target.mQuestionImageView = null;
    target.mQuestionTextView = null;
    target.mTabPicLayout = null;
    target.mPicPager = null;
    target.mAudioBgView = null;
    target.mCountDownView = null;
    target.mStopRecordLayout = null;
    target.mAudioRecordView = null;
    target.mAudioPreviewBgView = null;
    target.mRecordTimeView = null;
    target.mBgAudioMenuLayout = null;
    target.mDragView = null;

    // Detaching the listener breaks the view's reference to the anonymous listener, which holds
    // the activity through the captured target.
    mStopRecordClickView.setOnClickListener(null);
    mStopRecordClickView = null;
    mPictureClickView.setOnClickListener(null);
    mPictureClickView = null;
    mFontClickView.setOnClickListener(null);
    mFontClickView = null;
    mVoiceClickView.setOnClickListener(null);
    mVoiceClickView = null;
    mStartRecordClickView.setOnClickListener(null);
    mStartRecordClickView = null;
    mRecordListenClickView.setOnClickListener(null);
    mRecordListenClickView = null;
    mRecordUploadClickView.setOnClickListener(null);
    mRecordUploadClickView = null;
    mRecordAgainClickView.setOnClickListener(null);
    mRecordAgainClickView = null;
    mAudioBgPlayClickView.setOnClickListener(null);
    mAudioBgPlayClickView = null;
    mAudioBgResetClickView.setOnClickListener(null);
    mAudioBgResetClickView = null;
    mAudioBgRemoveClickView.setOnClickListener(null);
    mAudioBgRemoveClickView = null;
    mAudioBgHiddenClickView.setOnClickListener(null);
    mAudioBgHiddenClickView = null;
    mQuestionClickView.setOnClickListener(null);
    mQuestionClickView = null;

    // Runs last, mirroring the constructor: the parent's fields are bound first and released last.
    super.unbind();
  }
}
