/*
 * Stacks four full-size state views (loading, error, empty, no network) over a container's own
 * content and shows at most one of them for the current state. show starts a background thread
 * that asks the OnLoadLayoutListener for the resulting state, applies it half a second later and
 * reports it through onResult. A timer armed for each run switches to the error view if loading is
 * still pending after timeOut milliseconds. mState and timeOutGuid are shared between the calling
 * thread, the worker thread and the posted callbacks.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvazo.core.util.CoderUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * 加载布局 <br>
 */
public class LoadLayout extends FrameLayout {

	/** 正在加载 */
	public static final int STATE_LOADING = 0x02;
	/** 加载错误 */
	public static final int STATE_ERROR = 0x03;
	/** 空 */
	public static final int STATE_EMPTY = 0x04;
	/** 无网络 */
	public static final int STATE_NO_NETWORK = 0x05;
	/** 未加载 */
	public static final int STATE_UNLOADED = 0x01;
	/** 加载成功 */
	public static final int STATE_SUCCESS = 0x09;

	/**
	 * Holds one of the STATE_ constants; STATE_SUCCESS, or any unlisted value, hides every state
	 * view.
	 */
	private int mState;

	private OnLoadLayoutListener onLoadLayoutListener;

	/** 加载数据完成时使用 **/
	public interface OnLoadLayoutListener {

		/**
		 * 回调执行方法
		 * 
		 * @return 加载后的状态
		 */
		int onLoad();

		/**
		 * 结果
		 * 
		 * @param state 加载后的状态
		 */
		void onResult(int state);

	}

	public View mLoadingView;
	public View mErrorView;
	public View mEmptyView;
	public View mNoNetworkView;

	/**
	 * initDefault must run before init because the create methods read the resource ids it sets.
	 */
	public LoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefault(attrs);
		init();
	}

	/** 初始化默认资源 **/
	private void initDefault(AttributeSet attrs) {
		TypedArray a = UIUtil.getContext().obtainStyledAttributes(attrs, R.styleable.LoadLayout);
		try {
			loadingResourceId = a.getResourceId(R.styleable.LoadLayout_loadingLayout, R.layout.sys_loading);
			emptyResourceId = a.getResourceId(R.styleable.LoadLayout_emptyLayout, R.layout.sys_load_empty);
			errorResourceId = a.getResourceId(R.styleable.LoadLayout_errorLayout, R.layout.sys_load_error);
			noNetworkResourceId = a.getResourceId(R.styleable.LoadLayout_noNetworkLayout, R.layout.sys_no_network);
			// Timeout in milliseconds, 60000 when unset.
			timeOut = a.getInt(R.styleable.LoadLayout_timeOut, 60 * 1000);
		} finally {
			a.recycle();
		}
	}

	private void init() {
		mState = STATE_UNLOADED;
		mLoadingView = createLoadingView();
		if (null != mLoadingView) {
			addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		mErrorView = createErrorView();
		if (null != mErrorView) {
			addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		mEmptyView = createEmptyView();
		if (null != mEmptyView) {
			addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		mNoNetworkView = createNoNetworkView();
		if (null != mNoNetworkView) {
			addView(mNoNetworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// The first display is posted through UIUtil.runInMainThread; with mState UNLOADED it
		// shows the loading view.
		showLayout();
		initEvent();
	}
	
	private void showLayout(){
		UIUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				showLayoutView();
			}
		});
	}
	
	private void initEvent(){
		if(null != mErrorView) {
			// The error layout must contain a DrawableText with id plug_dtv_reload, because the
			// listener is set without a null check.
			DrawableText view = mErrorView.findViewById(R.id.plug_dtv_reload);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A retry restarts as a fresh reload, putting the layout back into loading.
					mState = STATE_UNLOADED;
					show(true);
				}
			});
		}

		if(null != mNoNetworkView) {
			DrawableText view = mNoNetworkView.findViewById(R.id.plug_dtv_reload);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mState = STATE_UNLOADED;
					show(true);
				}
			});
		}

	}

	public void showLayoutView() {
		if (null != mLoadingView) {
			mLoadingView.setVisibility(mState == STATE_UNLOADED || mState == STATE_LOADING ? View.VISIBLE : View.GONE);
			if (mState == STATE_UNLOADED || mState == STATE_LOADING){
				// bringToFront lifts the shown view above content children, which XML inflation
				// adds after the constructor and which would otherwise draw over it.
				mLoadingView.bringToFront();
			}
		}

		if (null != mErrorView) {
			mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
			if (mState == STATE_ERROR){
				mErrorView.bringToFront();
			}
		}

		if (null != mEmptyView) {
			mEmptyView.setVisibility(mState == STATE_EMPTY ? View.VISIBLE : View.GONE);
			if (mState == STATE_EMPTY){
				mEmptyView.bringToFront();
			}
		}

		if (null != mNoNetworkView) {
			mNoNetworkView.setVisibility(mState == STATE_NO_NETWORK ? View.VISIBLE : View.GONE);
			if (mState == STATE_NO_NETWORK){
				mNoNetworkView.bringToFront();
			}
		}
	}

	/**
	 * 显示数据加载布局
	 * 
	 * @param reload
	 *            是否重新加载
	 **/
	public void show(boolean reload) {
		// Without reload another state is kept: show(false) in STATE_SUCCESS leaves the content
		// visible while a new load runs, and its timer cannot fire because the state is not
		// LOADING.
		if (reload) {
			mState = STATE_UNLOADED;
		}
		if (mState == STATE_UNLOADED) {
			mState = STATE_LOADING;
		}
		// A new worker thread starts on every call, while the views are updated on the calling
		// thread straight away.
		new Thread(new TaskRunnable()).start();
		showLayoutView();
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态
	 */
	public void setState(int state) {
		mState = state;
		showLayoutView();
	}

	private String timeOutGuid;// 超时验证id
	private int timeOut;// 超时

	/** 异步加载数据runnable **/
	class TaskRunnable implements Runnable {

		/** Set by this run's own timeout, so a reload's result is not dropped for an earlier run's. */
		private boolean timeOutFlag = false;

		@Override
		public void run() {
			// Each run stores a new id in the shared timeOutGuid, so only the most recent run's
			// timer can still match.
			final String guid = CoderUtil.guidGenerate();
			timeOutGuid = guid;
			timeOutTimer(timeOutGuid);
			if (null != onLoadLayoutListener) {
				// onLoad runs on this worker thread. Without a listener the state stays LOADING,
				// so the timer later shows the error view.
				mState = onLoadLayoutListener.onLoad();
				// Applied 500 ms later. It is skipped if this run's timeout has already shown the
				// error, and the flag is cleared either way.
				UIUtil.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!timeOutFlag) {
							// Reads mState when this fires, not the value onLoad returned, so a
							// setState in between is what gets reported.
							setState(mState);
							onLoadLayoutListener.onResult(mState);
						}
						timeOutFlag = false;
					}
				}, 500);
			}
		}

		public void timeOutTimer(final String guid) {
			UIUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example with the default 60000 ms: if onLoad returns SUCCESS after 2 s,
					// nothing happens here; if it takes 70 s, the error view appears at 60 s and
					// the result posted at 70.5 s is skipped.
					if (mState == STATE_LOADING && guid.equalsIgnoreCase(timeOutGuid)) {
						timeOutFlag = true;
						setState(STATE_ERROR);
						setErrorText(LanguageUtil.map(UIUtil.getString(R.string.label_timeout_error)));
					}
				}
			}, timeOut);
		}
	}

	/** 回调接口 **/
	public void setOnLoadLayoutListener(OnLoadLayoutListener onLoadLayoutListener) {
		this.onLoadLayoutListener = onLoadLayoutListener;
	}

	private int loadingResourceId;
	private int emptyResourceId;
	private int errorResourceId;
	private int noNetworkResourceId;

	public View createLoadingView() {
		// A zero id yields no view; init then adds nothing and the show and text methods skip it.
		if (loadingResourceId != 0) {
			return UIUtil.inflate(loadingResourceId);
		}
		return null;
	}

	public View createEmptyView() {
		if (emptyResourceId != 0) {
			return UIUtil.inflate(emptyResourceId);
		}
		return null;
	}

	public View createErrorView() {
		if (errorResourceId != 0) {
			return UIUtil.inflate(errorResourceId);
		}
		return null;
	}

	public View createNoNetworkView() {
		if (noNetworkResourceId != 0) {
			return UIUtil.inflate(noNetworkResourceId);
		}
		return null;
	}

	public void setEmptyText() {
		setEmptyText(LanguageUtil.map(UIUtil.getString(R.string.label_empty_data)));
	}

	public void setEmptyText(String info) {
		if(null != mEmptyView) {
			TextView view = mEmptyView.findViewById(R.id.tv_load_empty);
			// Layouts without tv_load_empty are tolerated; the text is simply not set.
			if(null != view){
				view.setText(info);
			}
		}
	}

	public void setErrorText() {
		setErrorText(LanguageUtil.map(UIUtil.getString(R.string.label_load_error)));
	}

	public void setErrorText(String info) {
		if(null != mErrorView) {
			TextView view = mErrorView.findViewById(R.id.tv_load_error);
			if(null != view){
				view.setText(info);
			}
		}
	}

}
