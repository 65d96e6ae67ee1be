/*
 * Collects unrelated device and view helpers: screen metrics and dp, px and sp conversion, soft
 * keyboard control, status bar padding, APK installing, vibration, dialing, camera capture, text
 * measuring, MAC and IP lookup, and foreground and tablet checks. Many static helpers take the
 * current activity, context or resources from UIUtil instead of parameters, so UIUtil must hold a
 * live activity when they run. Calls needing a runtime permission go through PermissionUtil and
 * give up for that call when it is not yet granted, leaving the caller to retry after the grant.
 * Errors from system calls are mostly printed and turned into an empty or null result.
 */
package com.lorvazo.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.plug.tab.GlueTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class PhoneUtil {

	public static int getScreenWidth() {
		return UIUtil.getResources().getDisplayMetrics().widthPixels;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenHeight() {
		return UIUtil.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 返回根据dip对应的像素
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive input: at density
		// 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
		final float scale = UIUtil.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 返回根据像素对应的DIP
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		final float scale = UIUtil.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 返回根据sp像素对应的像素
	 * 
	 * @param spValue
	 * @return
	 */
	public static float sp2px(float spValue) {
		final float scale = UIUtil.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, which includes the user's font scale, and returns the unrounded
		// float.
		return (spValue * scale);
	}

	public static void openSoftInput() {
		Activity activity = UIUtil.getActivity();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Targets the current activity's decor view rather than a specific field; SHOW_FORCED
			// keeps the keyboard up until it is explicitly hidden.
			imm.showSoftInput(activity.getWindow().getDecorView(),
					InputMethodManager.SHOW_FORCED);
		}
	}

	public static void closeSoftInput() {
		Activity activity = UIUtil.getActivity();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding accepts any window token of the activity, so the decor view's token closes
			// the keyboard whatever field has focus.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@SuppressWarnings("unused")
	public static int getStatusBarHeight(Activity activity) {
		return ImmersionBar.getStatusBarHeight(activity);
	}

	/**
	 * 使View增加状态栏高度
	 * 
	 * @param context
	 * @param view
	 */
	public static void increaseViewHeightByStatusBarHeight(Activity context,
			View view) {
		LayoutParams lp = view.getLayoutParams();
		MarginLayoutParams mlp = null;
		if (lp == null) {
			mlp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			// Existing layout params must be MarginLayoutParams or the cast throws; a view without
			// params gets a new full-width, wrap-content set.
			mlp = (MarginLayoutParams) lp;
		}
		// Wrap-content and match-parent are no pixel heights: the view's content height is the base.
		if (mlp.height < 0) {
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mlp.height = view.getMeasuredHeight();
		}
		// Each call adds the status bar height again: a 48 px bar with a 24 px status bar becomes
		// 72, and a second call makes it 96.
		mlp.height += ImmersionBar.getStatusBarHeight(context);
		view.setLayoutParams(mlp);
	}
	

	public static void installAPK(Activity activity, String fileFullPath) {
		File file = new File(fileFullPath);
		if (!file.exists())
			return;
		
		try{
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) { // 8.0及以上
			// On Android 8.0 and later, installing from this app needs the unknown-sources grant,
			// which canRequestPackageInstalls reports.
			boolean permission = activity.getPackageManager().canRequestPackageInstalls();
			if (permission) {
				installAPK(activity, file);
			} else {
				// Without that grant the unknown-sources settings page for this package is opened,
				// and the installer intent is started right after it.
				Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
				permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(permissionIntent);
				installAPK(activity, file);
			}
		} else {
			installAPK(activity, file);
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	

	public static void installAPK(Activity activity, File file) {
		if (file == null || !file.exists())
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer run in its own task; the read-grant flag, added on
			// releases above Android 6.0, lets it read the URI built by FileUtil.fromFile.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}	
			intent.setDataAndType(
					FileUtil.fromFile(file.getPath()),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Vibrator vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) UIUtil.getContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		// The Vibrator is returned so the caller can stop it later with cancelVibrator.
		vibrator.vibrate(milliseconds);
		return vibrator;
	}

	public static Vibrator vibrate(long[] pattern, int repeat) {
		Vibrator vibrator = (Vibrator) UIUtil.getContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		// pattern alternates off and on durations in milliseconds, and repeat is the index to loop
		// from, or -1 to play once.
		vibrator.vibrate(pattern, repeat);
		return vibrator;
	}

	public static void cancelVibrator(Vibrator vibrator) {
		if (vibrator != null)
			vibrator.cancel();
	}

	public static void callPhone(String phone) {
		callPhone(phone, false);
	}

	public static void callPhone(String phone, boolean isRunNow) {
		if (!StringUtil.notEmpty(phone))
			return;

		Activity activity = UIUtil.getActivity();

		if (isRunNow) {
			// An immediate call needs CALL_PHONE; when it is missing the request is shown and no
			// call is placed, so the caller must call again after the grant.
			if (PermissionUtil.requesCallPhonePermissions(activity)) {
				activity.startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone)));
			}
		} else {
			// Without isRunNow the dialer opens with the number filled in, which needs no
			// permission and leaves placing the call to the user.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	public static String openCamera(Activity activity, int requestCode) {
		return openCamera(activity, requestCode, null);
	}

	public static String openCamera(Activity activity, int requestCode,
			String tempFileName) {
		// A null storePath selects the default camera folder on external storage.
		return openCamera(activity, requestCode, null, tempFileName);

	}

	public static String openCamera(Activity activity, int requestCode,
			String storePath, String tempFileName) {

		// Returns null when camera or storage permission is not yet granted; in that case the
		// request has been started.
		if (!PermissionUtil.requestCameraPermissions(activity))
			return null;

		File file = null;
		// With no mounted external storage, the app's files directory is used and storePath is
		// ignored.
		if (existSDCard()) {
			if (StringUtil.isEmpty(storePath)) {
				file = new File(Environment.getExternalStorageDirectory(),
						"/DCIM/camera/");
			} else {
				file = new File(storePath);
			}
		} else {
			file = new File(FileUtil.getStorageFilesDirectory());
		}
		if (!file.exists() || !file.isDirectory())
			file.mkdirs();

		if (StringUtil.isEmpty(tempFileName))
			tempFileName = BaseApplication.getPackName() + "_CAMERA.jpg";
		File tempFile = new File(file, tempFileName);
		if (tempFile.exists()) {
			// A leftover file from an earlier capture is deleted so the returned path cannot show
			// an old photo if the camera saves nothing.
			tempFile.delete();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// "output" is the capture intent's output-location key, so the photo is written to
		// tempFile rather than returned as a thumbnail; the write flag lets the camera app write
		// to that URI.
		intent.putExtra("output", FileUtil.fromFile(tempFile.getPath()));
		activity.startActivityForResult(intent, requestCode);
		// The caller reads the photo from this path once the activity result for requestCode
		// arrives.
		return tempFile.getAbsolutePath();
	}

	public static boolean existSDCard() {
		// Only a fully mounted state counts; read-only or absent storage gives false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	public static void notification(String tickeText, String remindText,
			int iconResId, PendingIntent contentIntent, boolean isVibration,
			boolean notifyMusic, boolean isFlashLight) {
	}
	
	/**
	 * An instance method, like deleteApp, so a PhoneUtil object is needed to call it. Looks up the
	 * launcher activities of packName and starts the first one found; nothing happens when the
	 * package has none or is not installed.
	 */
	public void openApp(Context context, String packName) {
	    Intent mainIntent=new Intent(Intent.ACTION_MAIN,null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    mainIntent.setPackage(packName);
	    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
	    if (resolveInfos != null && resolveInfos.size() > 0) {
	        ResolveInfo ri = resolveInfos.iterator().next();
	        //启动程序
	        String pkgName = ri.activityInfo.packageName;
	        String className = ri.activityInfo.name;
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        ComponentName cn = new ComponentName(pkgName, className);
	        intent.setComponent(cn);
	        context.startActivity(intent);
	    }
	}
	
	public void deleteApp(Context context, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_DELETE);
			Uri packageURI = Uri.fromParts("package", packageName, null);
			intent.setData(packageURI);
			// The system uninstall screen asks the user to confirm; a failure to start it is only
			// printed.
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static void setTabLayoutClickable(TabLayout tabLayout, boolean clickable){
		if(tabLayout == null)
			return;
		
		// Child 0 of a TabLayout is the strip holding one view per tab, so toggling its children
		// enables or blocks tab taps.
		ViewGroup viewGroup = (ViewGroup)tabLayout.getChildAt(0);
		setTabLayoutClickable(viewGroup, clickable);
	}
	
	public static void setTabLayoutClickable(GlueTabLayout tabLayout, boolean clickable){
		if(tabLayout == null)
			return;
		
		ViewGroup viewGroup = (ViewGroup)tabLayout.getChildAt(0);
		setTabLayoutClickable(viewGroup, clickable);
	}
	
	public static void setTabLayoutClickable(ViewGroup viewGroup, boolean clickable){
		if(viewGroup == null)
			return;
		
		// Only direct children change; views nested deeper keep their own clickable state.
		for(int i = 0; i < viewGroup.getChildCount(); i++){
			View view = viewGroup.getChildAt(i);
			if(view != null){
				view.setClickable(clickable);
			}
		}
	}
	
	public static void setUnderLine(TextView textview){
		if(textview == null)
			return;
		TextPaint paint = textview.getPaint();
		// setFlags replaces every paint flag, so any earlier flag other than underline and
		// anti-aliasing is cleared.
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  
	}
	
	public static void setTextBold(TextView textview, boolean bool){
		if(textview == null)
			return;

		TextPaint tp = textview.getPaint(); 
        tp.setFakeBoldText(bool);
        // Sets both fake bold on the paint and the bold typeface, so the text looks bold even
        // where the font lacks a bold face; false resets both to normal.
        textview.setTypeface(Typeface.defaultFromStyle(bool? Typeface.BOLD
																: Typeface.NORMAL));
	}
	
	public static void setEditTextRead(EditText editable){
		if(editable == null)
			return;
		
		// Removing the key listener stops typing while the text stays selectable for copying;
		// turning off focus keeps the keyboard from opening.
		editable.setKeyListener(null);
		editable.setTextIsSelectable(true);
		editable.setCursorVisible(false);
		editable.setFocusable(false);
		editable.setFocusableInTouchMode(false);
	}
	
	public static void skipEmojo(EditText editText){
		skipEmojo(editText, 0);
	}
	
	public static void skipEmojo(EditText editText, int length){
		// Replaces any filters already set; a length of 0 or less means no length limit, only the
		// emoji filter.
		if(length > 0)
			editText.setFilters(new InputFilter[]{ToolUtil.getEmojiFilter(), new InputFilter.LengthFilter(length)});
		else
			editText.setFilters(new InputFilter[]{ToolUtil.getEmojiFilter()});
	}
	
	public static float getTextMeasureWidth(float textSize, String text){
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		return textPaint.measureText(text);
	}
	
	public static float getTextHeight(float textSize){
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		FontMetrics fm = textPaint.getFontMetrics();
		// top is negative above the baseline, so bottom minus top gives the full line height at
		// that text size.
		return fm.bottom - fm.top;
	}
	
	public static float getTextRec(float textSize, String text) {  
        Rect rect = new Rect();  
        Paint textPaint = new Paint();  
        textPaint.setTextSize(textSize);  
        textPaint.getTextBounds(text, 0, text.length(), rect);  
        Map<String, Integer> map = new HashMap<String, Integer>();  
        map.put("width", rect.width());  
        map.put("height", rect.height());  
        // Returns the advance width of text at textSize.
        return textPaint.measureText(text);
    }
	
	public static String getLastPhoto(Activity _this) {
		String path = "";
		try {
			// 查询最后一张图片，时间从大到小排序
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DISPLAY_NAME,
					MediaStore.Images.Media.DATA};
			// " limit 1" is appended to the sort order so the provider returns only the most
			// recently modified image.
			Cursor cursor = _this.getContentResolver().query(uri, projection, null,
					null, MediaStore.Images.ImageColumns.DATE_MODIFIED
							+ " desc limit 1");
			if (cursor != null) {
				if (cursor.moveToFirst()) {		
					// With one row the loop runs once; path stays empty when there is no image or
					// the query fails.
					do {
						// 获取图片的路径
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}
	
	public static String getMacAddress() {
        // wlan0 is tried first, and eth0 only when it yields nothing.
        String macAddress = getMacAddress("wlan0");
        if (StringUtil.isEmpty(macAddress)) {
            macAddress = getMacAddress("eth0");
        }
        return macAddress;
    }

    /**
     * 获取设备MAC地址
     * @param interfaceName 网络接口名称
     * @return
     */
    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface with the given name is read; one without a hardware address
                // returns null, and no match returns an empty string.
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return null;
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return "";
    } 
    
    /**
     * Get IP address from first non-localhost interface
     * @param useIPv4  true=return ipv4, false=return ipv6
     * @return  address or empty string
     */
    public static String getIPAddress(boolean useIPv4) {
    	try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					// Loopback addresses are skipped; the first address of the requested family on
					// any interface wins.
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						// A colon appears only in IPv6 text, so its absence marks IPv4.
						boolean isIPv4 = sAddr.indexOf(':') < 0;

						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								// Example: "fe80::1%wlan0" becomes "FE80::1".
								return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(
										0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return "";
	}
    
    /**
	 * 判断APP是否在前台运行
	 *
	 * @return
	 */
	public static boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) UIUtil.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = UIUtil.getContext().getPackageName();

		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance
					== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isPad(Context context) {  
		// Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;  
	}  
}
