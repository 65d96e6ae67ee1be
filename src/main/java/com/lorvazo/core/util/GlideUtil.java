/*
 * Loads images into Android views through Glide, from http URLs, numeric resource-id strings,
 * files or byte arrays, optionally cropped to a circle. Each load checks the "no_pic_flag"
 * preference first; when images are switched off, or the source is empty or missing, a placeholder
 * is shown instead. A failed request posts a Message carrying a map with the keys "context",
 * "options", "errorResId" and "targetView" to one of two static Handlers. Those Handlers call
 * loadSettingPlaceHolder. It prefers a downloaded image file in the cache's "image" directory,
 * which saveSettingPlaceHolder writes, and otherwise falls back to loadSystemPlaceHolder with a
 * resource id. For a View the result becomes its background; for an ImageView it becomes its
 * image.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class GlideUtil {

    /**
     * The file name is read each time a placeholder path is built, so a new value takes effect on
     * the next placeholder lookup and the next save.
     */
    public static String SETTING_DEFAULT_PLACE_HOLDER_IMAGE = "default_place_holder.jpg";

    /**
     * The DEFAULT_OPTION* fields below copy this value into their error() setting once, when the
     * class is initialised; assigning a new id later changes only the default that the overloads
     * pass as errorResId.
     */
    public static int SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID = com.lorvazo.niu.R.mipmap.default_place_holder;

	/**
	 * Plain options used when loading placeholders into non-circular targets; they carry no error
	 * drawable, so a failed placeholder load has no further fallback.
	 */
	private static RequestOptions OPTION = new RequestOptions();

	private static RequestOptions OPTION_CIRCLE = new RequestOptions().circleCrop();

	/**
	 * Used when isReload is true. It keeps Glide's normal memory and disk caching and sets the
	 * system placeholder as the error drawable.
	 */
	private static RequestOptions DEFAULT_OPTION = new RequestOptions().error(SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);

	/**
	 * Used when isReload is false. Only the disk cache is bypassed, because skipMemoryCache(false)
	 * leaves the memory cache in use.
	 */
	private static RequestOptions DEFAULT_OPTION_NO_CACHE = new RequestOptions().skipMemoryCache(false)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.error(SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);

	/**
	 * Circle-cropped counterpart of DEFAULT_OPTION, chosen by loadCircle and loadBitmapBytes when
	 * isReload is true.
	 */
	private static RequestOptions DEFAULT_OPTION_CIRCLE = new RequestOptions().circleCrop()
			.error(SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);

	private static RequestOptions DEFAULT_OPTION_CIRCLE_NO_CACHE = new RequestOptions().skipMemoryCache(false)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.circleCrop()
			.error(SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);

	/**
	 * loadWithPlaceholder sets its placeholder(...) on a copy of one of the PLACE_HOLDER_OPTION*
	 * instances, so each call keeps its own placeholder.
	 */
	private static RequestOptions PLACE_HOLDER_OPTION = new RequestOptions();

	/**
	 * Same cache settings as DEFAULT_OPTION_NO_CACHE but without an error drawable, since
	 * loadWithPlaceholder handles failure through errorHandler.
	 */
	private static RequestOptions PLACE_HOLDER_OPTION_NO_CACHE = new RequestOptions()
			.skipMemoryCache(false)
			.diskCacheStrategy(DiskCacheStrategy.NONE);

	private static RequestOptions PLACE_HOLDER_OPTION_CIRCLE = new RequestOptions().circleCrop();

	private static RequestOptions PLACE_HOLDER_OPTION_CIRCLE_NO_CACHE = new RequestOptions()
			.skipMemoryCache(false)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.circleCrop();

	// Loads the placeholder into an ImageView after a failed request
	private static Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The map's keys must match the ones every onLoadFailed listener puts; a missing
			// "errorResId" would fail on unboxing null to int.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			Context context = (Context) map.get("context");
			RequestOptions options = (RequestOptions) map.get("options");
			ImageView imageView = (ImageView) map.get("targetView");
			int errorResId = (int) map.get("errorResId");
			// Because imageView is typed ImageView, this picks the ImageView overload, so the
			// fallback is set as the view's image rather than its background.
			loadSettingPlaceHolder(context, imageView, options, errorResId);
		}

	};

	// Loads the placeholder as a view background after a failed request
	private static Handler backgroundErrorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Handler messages run on the Looper of the thread that first initialised this class,
			// because the Handler is created without an explicit Looper.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			Context context = (Context) map.get("context");
			RequestOptions options = (RequestOptions) map.get("options");
			View targetView = (View) map.get("targetView");
			int errorResId = (int) map.get("errorResId");
			// targetView is typed View here, so overload resolution picks the View variant, which
			// sets the placeholder with setBackground.
			loadSettingPlaceHolder(context, targetView, options, errorResId);
		}

	};

	public static void loadBackground(final Context context, String url,
			final View view) {
		loadBackground(context, url, view, false);
	}

	public static void loadBackground(final Context context, String url,
			final View view, boolean isReload) {
		loadBackground(context, url, view, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				isReload);
	}

	public static void loadBackground(final Context context, String url,
			final View view, int errorResId) {
		loadBackground(context, url, view, errorResId, false);
	}

	/**
	 * The url is loaded as a background Drawable through a SimpleTarget. For example,
	 * isReload=false picks DEFAULT_OPTION_NO_CACHE, and a failure then posts the same options to
	 * backgroundErrorHandler.
	 */
	public static void loadBackground(final Context context, String url,
			final View view, final int errorResId, boolean isReload) {

		// When the "no_pic_flag" preference is true, no request is made at all and the settings or
		// system placeholder is shown with SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID as the last
		// fallback.
		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {
				final RequestOptions options = isReload ? DEFAULT_OPTION
						: DEFAULT_OPTION_NO_CACHE;
				// The failure path reuses the exact options of the main request, so the
				// placeholder keeps the same cache settings.
				final RequestOptions errorOptions = options;

				SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

					@Override
					public void onResourceReady(Drawable resource,
							Transition<? super Drawable> transition) {
						view.setBackground(resource);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// Returning to the Handler rather than loading directly from this callback
						// defers the placeholder request to a later message on the Handler's
						// Looper.
						Map<String, Object> map = new HashMap<>();
						map.put("context", context);
						map.put("options", errorOptions);
						map.put("errorResId", errorResId);
						map.put("targetView", view);
						Message message = Message.obtain();
						message.obj = map;
						backgroundErrorHandler.sendMessage(message);
					}

				};

				// Any exception raised while starting the request, for example Glide.with on a
				// destroyed Activity, ends the call silently with the view left unchanged.
				try {
					// Anything that is not an http url is treated as a resource id
					Glide.with(context).load(url.indexOf("http") > -1 ? url
							: NumberUtil.toInt(url))
							.apply(options).into(simpleTarget);
				} catch (Exception e) {
					return;
				}
			} else {
				// An empty or null url goes straight to the placeholder, using the caller's
				// errorResId as the final fallback instead of the system default.
				loadSettingPlaceHolder(context, view, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, view);
		}
	}

	public static void loadBackground(final Context context, String url,
			final View view, RequestOptions options) {
		loadBackground(context, url, view, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				options);
	}

	/**
	 * Same flow as the isReload variant, except that the caller's options are applied unchanged
	 * both to the main request and to the placeholder on failure.
	 */
	public static void loadBackground(final Context context, String url,
			final View view, final int errorResId, final RequestOptions options) {
		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {

				SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

					@Override
					public void onResourceReady(Drawable resource,
							Transition<? super Drawable> transition) {
						view.setBackground(resource);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						Map<String, Object> map = new HashMap<>();
						map.put("context", context);
						map.put("options", options);
						map.put("errorResId", errorResId);
						map.put("targetView", view);
						Message message = Message.obtain();
						message.obj = map;
						backgroundErrorHandler.sendMessage(message);
					}

				};

				try {
					Glide.with(context).load(url.indexOf("http") > -1 ? url
							: NumberUtil.toInt(url))
							.apply(options).into(simpleTarget);
				} catch (Exception e) {
					return;
				}
			} else {
				// Because view is typed View, this and the next call use the View overloads, which
				// set the placeholder as a background.
				loadSettingPlaceHolder(context, view, options, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, view, options);
		}
	}

	public static void loadBitmapBytes(Context context, byte[] pic,
			ImageView imageView) {
		loadBitmapBytes(context, pic, imageView, false, false);
	}

	public static void loadBitmapBytes(Context context, byte[] pic,
			ImageView imageView, boolean circle, boolean isReload) {
		loadBitmapBytes(context, pic, imageView,
				SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID, circle, isReload);
	}

	public static void loadBitmapBytes(Context context, byte[] pic,
			ImageView imageView, boolean circle) {
		loadBitmapBytes(context, pic, imageView,
				SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID, circle, false);
	}

	/**
	 * Byte-array images are loaded straight into the ImageView. They skip the "no_pic_flag" check
	 * and the empty-source check that the url and file loaders make.
	 */
	public static void loadBitmapBytes(final Context context, byte[] pic,
			final ImageView imageView, final int errorResId, boolean circle,
			boolean isReload) {
		// The nested ternary reads circle first and then isReload. For example, circle=true with
		// isReload=false selects DEFAULT_OPTION_CIRCLE_NO_CACHE.
		final RequestOptions options = circle ? isReload ? DEFAULT_OPTION_CIRCLE
				: DEFAULT_OPTION_CIRCLE_NO_CACHE
				: isReload ? DEFAULT_OPTION : DEFAULT_OPTION_NO_CACHE;

		try {
			Glide.with(context).load(pic).apply(options)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(
								Drawable resource,
								Object model,
								Target<Drawable> target,
								DataSource dataSource,
								boolean isFirstResource) {
							// Returning false lets Glide deliver the loaded drawable to the
							// ImageView as usual.
							return false;
						}

						@Override
						public boolean onLoadFailed(
								GlideException e,
								Object model,
								Target<Drawable> target,
								boolean isFirstResource) {
							Map<String, Object> map = new HashMap<>();
							map.put("context", context);
							map.put("options", options);
							map.put("errorResId", errorResId);
							map.put("targetView", imageView);
							Message message = Message.obtain();
							message.obj = map;
							errorHandler.sendMessage(message);

							// Returning true tells Glide the failure is handled, so it does not
							// apply the options' error drawable to the target; the posted message
							// shows the placeholder instead.
							return true;
						}

					}).into(imageView);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Unlike the other loaders, this failure path builds the fallback bitmap synchronously inside
	 * the listener rather than posting to a Handler.
	 */
	public static void loadBitmapBytes(Context context, byte[] pic,
			final ImageView imageView, final int errorResId,
			RequestOptions options) {
		try {
			Glide.with(context).load(pic).apply(options)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(
								Drawable resource,
								Object model,
								Target<Drawable> target,
								DataSource dataSource,
								boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onLoadFailed(
								GlideException e,
								Object model,
								Target<Drawable> target,
								boolean isFirstResource) {
							// The bitmap is read from the same cache path that
							// loadSettingPlaceHolder checks, so a downloaded placeholder takes
							// priority here too.
							Bitmap b = FileUtil.getBitmap(FileUtil
									.getStorageCacheDirectory("image")
									+ File.separator
									+ SETTING_DEFAULT_PLACE_HOLDER_IMAGE);
							// A null result, such as when no placeholder file has been saved,
							// falls back to decoding errorResId from the app resources.
							b = b == null ? BitmapFactory.decodeResource(
									UIUtil.getResources(), errorResId) : b;
							imageView.setImageBitmap(b);
							return true;
						}
					}).into(imageView);
		} catch (Exception e) {
			return;
		}
	}

	public static void load(final Context context, String url,
			final ImageView imageView) {
		load(context, url, imageView, false);
	}

	public static void load(final Context context, String url,
			final ImageView imageView, boolean isReload) {
		load(context, url, imageView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				isReload);
	}

	public static void load(final Context context, String url,
			final ImageView imageView, final int errorResId) {
		load(context, url, imageView, errorResId, false);
	}

	/**
	 * The url is loaded into the ImageView with a listener. A string containing "http" anywhere is
	 * passed through as a URL; otherwise NumberUtil.toInt turns it into an int model, which Glide
	 * loads as a resource id.
	 */
	public static void load(final Context context, String url,
			final ImageView imageView, final int errorResId, boolean isReload) {

		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {
				// isReload=true keeps disk caching; false disables only the disk cache, so a
				// changed remote image is fetched again from the network.
				final RequestOptions options = isReload ? DEFAULT_OPTION
						: DEFAULT_OPTION_NO_CACHE;
				try {
					Glide.with(context)
							.load(url.indexOf("http") > -1 ? url : NumberUtil
									.toInt(url))
							.apply(options).listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(
								Drawable resource,
								Object model,
								Target<Drawable> target,
								DataSource dataSource,
								boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onLoadFailed(
								GlideException e,
								Object model,
								Target<Drawable> target,
								boolean isFirstResource) {
							Map<String, Object> map = new HashMap<>();
							map.put("context", context);
							map.put("options", options);
							map.put("errorResId", errorResId);
							map.put("targetView", imageView);
							Message message = Message.obtain();
							message.obj = map;
							errorHandler.sendMessage(message);
							return true;
						}

					}).into(imageView);
				} catch (Exception e) {
					return;
				}

			} else {
				// imageView is typed ImageView, so this reaches the ImageView overload, which
				// loads the placeholder as the view's image with plain OPTION.
				loadSettingPlaceHolder(context, imageView, errorResId);
			}
		} else {
			// With images switched off, the fallback resource is always
			// SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID, whatever errorResId the caller passed.
			loadSettingPlaceHolder(context, imageView);
		}
	}

	public static void load(final Context context, String url,
			final ImageView imageView, RequestOptions options) {
		load(context, url, imageView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				options);
	}

	/**
	 * The caller's options are used for the request and passed unchanged to the placeholder path,
	 * so a circle crop or size in them also applies to the fallback.
	 */
	public static void load(final Context context, String url,
			final ImageView imageView, final int errorResId, final RequestOptions options) {

		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {
				try {
					Glide.with(context)
							.load(url.indexOf("http") > -1 ? url : NumberUtil
									.toInt(url))
							.apply(options).listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(
								Drawable resource,
								Object model,
								Target<Drawable> target,
								DataSource dataSource,
								boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onLoadFailed(
								GlideException e,
								Object model,
								Target<Drawable> target,
								boolean isFirstResource) {
							Map<String, Object> map = new HashMap<>();
							map.put("context", context);
							map.put("options", options);
							map.put("errorResId", errorResId);
							map.put("targetView", imageView);
							Message message = Message.obtain();
							message.obj = map;
							errorHandler.sendMessage(message);
							return true;
						}

					}).into(imageView);
				} catch (Exception e) {
					return;
				}

			} else {
				loadSettingPlaceHolder(context, imageView, options, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, imageView, options);
		}
	}

	public static void loadCircle(final Context context, File file,
								  final ImageView imageView) {
		loadCircle(context, file, imageView, false);
	}

	public static void loadCircle(final Context context, final String url,
								  final ImageView imageView) {
		loadCircle(context, url, imageView, false);
	}

	public static void loadCircle(final Context context, final String url,
								  final ImageView imageView, boolean isReload) {
		loadCircle(context, url, imageView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				isReload);
	}

	public static void loadCircle(final Context context, final String url,
								  final ImageView imageView, final int errorResId) {
		loadCircle(context, url, imageView, errorResId, false);
	}

	/**
	 * Circle-cropped variant of the url loader; every fallback keeps the crop, because both
	 * placeholder calls below pass isCircle as true.
	 */
	public static void loadCircle(final Context context, final String url,
								  final ImageView imageView, final int errorResId, boolean isReload) {

		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {
				// The circle options also carry SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID as their error
				// drawable, but the listener returns true on failure, so that drawable is not
				// shown by Glide.
				final RequestOptions options = isReload ? DEFAULT_OPTION_CIRCLE : DEFAULT_OPTION_CIRCLE_NO_CACHE;
					try {
						Glide.with(context)
								.load(url.indexOf("http") > -1 ? url : NumberUtil
										.toInt(url))
								.apply(options).listener(new RequestListener<Drawable>() {
							@Override
							public boolean onResourceReady(
									Drawable resource,
									Object model,
									Target<Drawable> target,
									DataSource dataSource,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onLoadFailed(
									GlideException e,
									Object model,
									Target<Drawable> target,
									boolean isFirstResource) {
								Map<String, Object> map = new HashMap<>();
								map.put("context", context);
								map.put("options", options);
								map.put("errorResId", errorResId);
								map.put("targetView", imageView);
								Message message = Message.obtain();
								message.obj = map;
								errorHandler.sendMessage(message);
								return true;
							}

						}).into(imageView);
					} catch (Exception e) {
						return;
					}
			} else {
				// The literal true selects OPTION_CIRCLE for the placeholder, so an empty url
				// still shows a round image.
				loadSettingPlaceHolder(context, imageView, true, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, imageView, true);
		}
	}

	/**
	 * The chosen circle options replace any error id the caller might want; the fallback is always
	 * SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID.
	 */
	public static void loadCircle(final Context context, File file,
								  final ImageView imageView, boolean isReload) {
		final RequestOptions options = isReload ? DEFAULT_OPTION_CIRCLE : DEFAULT_OPTION_CIRCLE_NO_CACHE;
		loadCircle(context, file, imageView,
				SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID, options);
	}

	public static void loadCircle(final Context context, File file,
								  final ImageView imageView, final int errorResId, boolean isReload) {
		// Despite the name, these options drive the main file request as well as its failure path.
		final RequestOptions errorOptions = isReload ? DEFAULT_OPTION_CIRCLE
				: DEFAULT_OPTION_CIRCLE_NO_CACHE;
		loadCircle(context, file, imageView, errorResId, errorOptions);
	}

	/**
	 * A file that is null or not present on disk skips Glide and shows the placeholder with the
	 * same options, so the crop is kept.
	 */
	public static void loadCircle(final Context context, File file,
								  final ImageView imageView, final int errorResId,
								  final RequestOptions options) {
		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			// file.exists() is true for a directory as well, so a directory path still reaches
			// Glide and would end in the failure listener.
			if (file != null && file.exists()) {
				try {
					Glide.with(context).load(file).apply(options)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onResourceReady(
										Drawable resource,
										Object model,
										Target<Drawable> target,
										DataSource dataSource,
										boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onLoadFailed(
										GlideException e,
										Object model,
										Target<Drawable> target,
										boolean isFirstResource) {
									Map<String, Object> map = new HashMap<>();
									map.put("context", context);
									map.put("options", options);
									map.put("errorResId", errorResId);
									map.put("targetView", imageView);
									Message message = Message.obtain();
									message.obj = map;
									errorHandler.sendMessage(message);
									return true;
								}

							}).into(imageView);
				} catch (Exception e) {
					return;
				}
			} else {
				loadSettingPlaceHolder(context, imageView, options, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, imageView, options);
		}

	}

	public static void loadWithPlaceholder(Context context, String url,
			ImageView imageView, int placeholderResId) {
		loadWithPlaceholder(context, url, imageView, placeholderResId, false,
				false);
	}

	public static void loadWithPlaceholder(Context context, String url,
			ImageView imageView, int placeholderResId, boolean circle) {
		loadWithPlaceholder(context, url, imageView, placeholderResId, 0,
				circle, false);
	}

	public static void loadWithPlaceholder(Context context, String url,
			ImageView imageView, int placeholderResId, boolean circle,
			boolean isReload) {
		loadWithPlaceholder(context, url, imageView, placeholderResId, 0,
				circle, isReload);
	}

	public static void loadWithPlaceholder(Context context, String url,
			ImageView imageView, int placeholderResId, int errorResId,
			boolean isReload) {
		loadWithPlaceholder(context, url, imageView, placeholderResId,
				errorResId, false, isReload);
	}

	/**
	 * The url is passed to Glide as a string without the resource-id conversion used by load. An
	 * empty url, or images switched off, shows placeholderResId through loadSettingPlaceHolder
	 * rather than errorResId.
	 */
	public static void loadWithPlaceholder(final Context context, String url,
			final ImageView imageView, int placeholderResId, final int errorResId,
			boolean circle, boolean isReload) {
		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (!TextUtils.isEmpty(url)) {
				// The ternary reads isReload first and then circle. For example, isReload=false
				// with circle=true selects PLACE_HOLDER_OPTION_CIRCLE_NO_CACHE before cloning.
				RequestOptions options = (isReload ? circle ? PLACE_HOLDER_OPTION_CIRCLE
						: PLACE_HOLDER_OPTION
						: circle ? PLACE_HOLDER_OPTION_CIRCLE_NO_CACHE
						: PLACE_HOLDER_OPTION_NO_CACHE).clone();
				options.placeholder(placeholderResId);
				try {
					Glide.with(context).load(url).apply(options)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onResourceReady(
										Drawable resource,
										Object model,
										Target<Drawable> target,
										DataSource dataSource,
										boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onLoadFailed(
										GlideException e,
										Object model,
										Target<Drawable> target,
										boolean isFirstResource) {
									Map<String, Object> map = new HashMap<>();
									map.put("context", context);
									// The posted options include the placeholder set above, so the
									// settings placeholder load after a failure also shows
									// placeholderResId while it runs.
									map.put("options", options);
									map.put("errorResId", errorResId);
									map.put("targetView", imageView);
									Message message = Message.obtain();
									message.obj = map;
									errorHandler.sendMessage(message);
									return true;
								}

							}).into(imageView);
				} catch (Exception e) {
					return;
				}
			} else {
				loadSettingPlaceHolder(context, imageView, circle,
						placeholderResId);
			}
		} else {
			loadSettingPlaceHolder(context, imageView, circle, placeholderResId);
		}
	}

	/**
	 * Defaults to DEFAULT_OPTION_NO_CACHE, so the file is decoded without writing to the disk
	 * cache and a missing file falls back to the system placeholder.
	 */
	public static void load(Context context, File file, ImageView imageView) {
		load(context, file, imageView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID,
				DEFAULT_OPTION_NO_CACHE);
	}

	public static void load(final Context context, File file, final ImageView imageView,
							RequestOptions options) {
		load(context, file, imageView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID, options);
	}

	/**
	 * Loads a local file into the ImageView with the caller's options; the flow matches the url
	 * loader except that a missing file takes the role of an empty url.
	 */
	public static void load(final Context context, File file, final ImageView imageView,
							final int errorResId, final RequestOptions options) {
		if (!PreferencesUtil.getBoolean("no_pic_flag", false)) {
			if (file != null && file.exists()) {
				try {
					Glide.with(context).load(file).apply(options)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onResourceReady(
										Drawable resource,
										Object model,
										Target<Drawable> target,
										DataSource dataSource,
										boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onLoadFailed(
										GlideException e,
										Object model,
										Target<Drawable> target,
										boolean isFirstResource) {
									Map<String, Object> map = new HashMap<>();
									map.put("context", context);
									map.put("options", options);
									map.put("errorResId", errorResId);
									map.put("targetView", imageView);
									Message message = Message.obtain();
									message.obj = map;
									errorHandler.sendMessage(message);
									return true;
								}

							}).into(imageView);
				} catch (Exception e) {
					return;
				}
			} else {
				loadSettingPlaceHolder(context, imageView, options, errorResId);
			}
		} else {
			loadSettingPlaceHolder(context, imageView, options);
		}
	}

	public static void loadCache(Context context, final Object data,
			final ImageView imageView, int imageWidth) {
		loadCache(context, data, imageView, imageWidth, false);
	}

	/**
	 * Glide first resolves data to a cached File, then sizes the view and loads that file through
	 * load or loadCircle on the UI callback.
	 */
	public static void loadCache(final Context context, final Object data,
			final ImageView imageView, final int imageWidth, final boolean isCircle) {

		ThreadUtil.run(new ThreadUtil.ThreadRunable() {
			@Override
			public Object runData() {
				File file = null;

				try {
					// submit().get() blocks until Glide has fetched or found the file in its
					// cache; any failure is printed and leaves file null.
					file = Glide.with(context).asFile().load(data)
							.submit().get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return file;
			}

			@Override
			public void runUI(Object obj) {
				File file = (File) obj;
				// The resize step is skipped when the file is null or imageWidth is zero or
				// negative; a null file still reaches load or loadCircle, which then shows the
				// placeholder.
				if (file != null && imageWidth > 0) {
					// Scale the view height to keep the image's aspect ratio
					Map<String, Integer> size = FileUtil
							.getBitmapWidthHeight(file.getAbsolutePath());
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					// The height is scaled from the image's own proportions. For example,
					// imageWidth 300 with an 800 by 600 image gives 300 * (600 / 800) = 225.
					lp.height = (int) (imageWidth * (1.0 * size.get("height") / size
							.get("width")));
				}
				// The resized layout params are in place before the image request starts, so the
				// loaded image is fitted to the new height.
				if (isCircle) {
					loadCircle(context, file, imageView);
				} else {
					load(context, file, imageView);
				}
			}
		});

	}

	private static void loadSettingPlaceHolder(Context context, View targetView) {
		loadSettingPlaceHolder(context, targetView, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	private static void loadSettingPlaceHolder(Context context, View targetView, int errorResId) {
		loadSettingPlaceHolder(context, targetView, false, errorResId);
	}

	/**
	 * The settings file is looked up on every call rather than cached, so a placeholder saved by
	 * saveSettingPlaceHolder is used from the next failure on.
	 */
	private static void loadSettingPlaceHolder(Context context, View targetView, boolean isCircle, int errorResId) {
		File settingFile = new File(FileUtil.getStorageCacheDirectory("image")
				+ File.separator + SETTING_DEFAULT_PLACE_HOLDER_IMAGE);
		// The directory check stops a folder named like the placeholder from being passed to Glide
		// as if it were an image.
		if (settingFile.exists() && !settingFile.isDirectory()) {
			RequestOptions options = isCircle ? OPTION_CIRCLE : OPTION;
			SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					// Only onResourceReady is overridden, so a failed settings-file load leaves
					// the background unchanged and does not fall through to the system
					// placeholder.
					targetView.setBackground(resource);
				}

			};
			try {
				Glide.with(context).load(settingFile).apply(options).into(simpleTarget);
			} catch (Exception e) {
				return;
			}

		} else {
			loadSystemPlaceHolder(context, targetView, isCircle, errorResId);
		}
	}

	private static void loadSettingPlaceHolder(Context context, View targetView, RequestOptions options) {
		loadSettingPlaceHolder(context, targetView, options, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	/**
	 * Same lookup as the isCircle variant, but the caller's options are applied unchanged to both
	 * the file load and the system fallback.
	 */
	private static void loadSettingPlaceHolder(Context context, View targetView, RequestOptions options, int errorResId) {
		File settingFile = new File(FileUtil.getStorageCacheDirectory("image")
				+ File.separator + SETTING_DEFAULT_PLACE_HOLDER_IMAGE);
		if (settingFile.exists() && !settingFile.isDirectory()) {
			SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					targetView.setBackground(resource);
				}

			};
			try {
				Glide.with(context).load(settingFile).apply(options).into(simpleTarget);
			} catch (Exception e) {
				return;
			}

		} else {
			loadSystemPlaceHolder(context, targetView, options, errorResId);
		}
	}

	private static void loadSettingPlaceHolder(Context context,
			ImageView imageView) {
		loadSettingPlaceHolder(context, imageView, false);
	}

	private static void loadSettingPlaceHolder(Context context,
			ImageView imageView, int errorResId) {
		loadSettingPlaceHolder(context, imageView, false, errorResId);
	}

	/**
	 * The circle flag is turned into options here, and errorResId defaults to
	 * SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID through the three-argument overload.
	 */
	private static void loadSettingPlaceHolder(final Context context,
			ImageView imageView, boolean isCircle) {
		loadSettingPlaceHolder(context, imageView,
				isCircle ? OPTION_CIRCLE : OPTION);
	}

	private static void loadSettingPlaceHolder(final Context context,
			ImageView imageView, boolean isCircle, int errorResId) {
		loadSettingPlaceHolder(context, imageView, isCircle ? OPTION_CIRCLE : OPTION, errorResId);
	}

	private static void loadSettingPlaceHolder(final Context context,
			ImageView imageView, RequestOptions options) {
		loadSettingPlaceHolder(context, imageView, options, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	/**
	 * The ImageView path ends here. The settings file, when present, is loaded straight into the
	 * view; otherwise errorResId is loaded as a resource with the same options.
	 */
	private static void loadSettingPlaceHolder(final Context context,
			ImageView imageView, RequestOptions options, int errorResId) {
		File settingFile = new File(FileUtil.getStorageCacheDirectory("image")
				+ File.separator + SETTING_DEFAULT_PLACE_HOLDER_IMAGE);
		if (settingFile.exists() && !settingFile.isDirectory()) {
			Glide.with(context).load(settingFile).apply(options).into(imageView);
		} else {
			loadSystemPlaceHolder(context, imageView, options, errorResId);
		}
	}

	private static void loadSystemPlaceHolder(Context context, View targetView) {
		loadSystemPlaceHolder(context, targetView, false);
	}

	private static void loadSystemPlaceHolder(Context context, View targetView, boolean isCircle) {
		loadSystemPlaceHolder(context, targetView, isCircle, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	private static void loadSystemPlaceHolder(Context context, View targetView, boolean isCircle,
			int errorResId) {
		loadSystemPlaceHolder(context, targetView,
				isCircle ? OPTION_CIRCLE : OPTION, errorResId);
	}

	private static void loadSystemPlaceHolder(final Context context, View targetView,
			RequestOptions options) {
		loadSystemPlaceHolder(context, targetView, options, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	/**
	 * The resource id is loaded as the Glide model and the result is set as the view's background,
	 * keeping any circle crop from options.
	 */
	private static void loadSystemPlaceHolder(final Context context, View targetView,
			RequestOptions options, int errorResId) {
		SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				targetView.setBackground(resource);
			}

		};
		try {
			Glide.with(context).load(errorResId).apply(options)
					.into(simpleTarget);
		} catch (Exception e) {
			return;
		}
	}

	private static void loadSystemPlaceHolder(Context context,
	                                          ImageView imageView) {
		loadSystemPlaceHolder(context, imageView, false);
	}

	private static void loadSystemPlaceHolder(final Context context,
	                                          ImageView imageView, boolean isCircle) {
		loadSystemPlaceHolder(context, imageView,
				isCircle ? OPTION_CIRCLE : OPTION);
	}

	private static void loadSystemPlaceHolder(final Context context,
	                                          ImageView imageView, RequestOptions options) {
		loadSystemPlaceHolder(context, imageView, options, SYSTEM_DEFAULT_PLACE_HOLDER_RES_ID);
	}

	/**
	 * Last step of every ImageView fallback. errorResId is the Glide model here, so an exception
	 * while starting the request leaves the view unchanged.
	 */
	private static void loadSystemPlaceHolder(final Context context,
	                                          ImageView imageView, RequestOptions options, int errorResId) {
		try {
			Glide.with(context).load(errorResId).apply(options)
					.into(imageView);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The image is saved under SETTING_DEFAULT_PLACE_HOLDER_IMAGE in the cache's "image" directory,
	 * where the placeholder lookups later read it.
	 */
	public static void saveSettingPlaceHolder(String defaultPlaceHolderImage) {
		// The file name must stay equal to SETTING_DEFAULT_PLACE_HOLDER_IMAGE, because every
		// placeholder lookup builds its path from that field and the "image" cache directory.
		HttpUtil.downloadFile(defaultPlaceHolderImage,
				FileUtil.getStorageCacheDirectory("image"), SETTING_DEFAULT_PLACE_HOLDER_IMAGE, true, true);
	}

}
