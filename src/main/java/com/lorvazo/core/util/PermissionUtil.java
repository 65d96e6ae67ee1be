/*
 * Checks and requests Android runtime permissions, with shortcut methods that each pass a fixed
 * permission set and request code into one shared path. hasPermissions inspects only the names
 * listed in DYNAMIC_PERMISSION and treats devices before Android 6.0 as granting everything.
 * requestPermission builds on it and asks the system only when something is missing. The system
 * request is asynchronous, so a false return means a dialog was shown and the outcome reaches the
 * activity's permission callback under the given request code, where handleGrantPermissions can
 * judge the grant results.
 */
package com.lorvazo.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.lorvazo.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	/**
	 * Permissions that need a runtime grant; any name not in this list is treated as already
	 * granted by hasPermissions. The list is public and mutable, so adding an entry changes what
	 * every check inspects.
	 */
	public static List<String> DYNAMIC_PERMISSION = new ArrayList<String>();

	static {
		DYNAMIC_PERMISSION.add(Manifest.permission.READ_CALENDAR);
		DYNAMIC_PERMISSION.add(Manifest.permission.WRITE_CALENDAR);

		DYNAMIC_PERMISSION.add(Manifest.permission.CAMERA);

		DYNAMIC_PERMISSION.add(Manifest.permission.READ_CONTACTS);
		DYNAMIC_PERMISSION.add(Manifest.permission.WRITE_CONTACTS);
		DYNAMIC_PERMISSION.add(Manifest.permission.GET_ACCOUNTS);

		DYNAMIC_PERMISSION.add(Manifest.permission.ACCESS_FINE_LOCATION);
		DYNAMIC_PERMISSION.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		DYNAMIC_PERMISSION.add(Manifest.permission.RECORD_AUDIO);

		DYNAMIC_PERMISSION.add(Manifest.permission.READ_PHONE_STATE);
		DYNAMIC_PERMISSION.add(Manifest.permission.CALL_PHONE);
		DYNAMIC_PERMISSION.add(Manifest.permission.READ_CALL_LOG);
		DYNAMIC_PERMISSION.add(Manifest.permission.WRITE_CALL_LOG);
		DYNAMIC_PERMISSION.add(Manifest.permission.ADD_VOICEMAIL);
		DYNAMIC_PERMISSION.add(Manifest.permission.USE_SIP);
		DYNAMIC_PERMISSION.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

		DYNAMIC_PERMISSION.add(Manifest.permission.BODY_SENSORS);

		DYNAMIC_PERMISSION.add(Manifest.permission.SEND_SMS);
		DYNAMIC_PERMISSION.add(Manifest.permission.RECEIVE_SMS);
		DYNAMIC_PERMISSION.add(Manifest.permission.READ_SMS);
		DYNAMIC_PERMISSION.add(Manifest.permission.RECEIVE_WAP_PUSH);
		DYNAMIC_PERMISSION.add(Manifest.permission.RECEIVE_MMS);

		DYNAMIC_PERMISSION.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		DYNAMIC_PERMISSION.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean hasPermissions(Activity activity,
			String... permissions) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		boolean eligible = true;
		// Non-runtime names are skipped and the loop stops at the first denied one; an empty array
		// yields true.
		for (String permission : permissions) {

			// 检查是否动态权限
			if (!DYNAMIC_PERMISSION.contains(permission)) {
				continue;
			}

			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				eligible = false;
				break;
			}
		}
		return eligible;
	}

	public static boolean requestPermission(Activity activity,
			String[] permissions, int requestCode) {
		// The return value is the state before asking: true means nothing was requested, false
		// means a request dialog was started and the answer comes later.
		boolean flag = hasPermissions(activity, permissions);
		if (!flag) {
			ActivityCompat
					.requestPermissions(activity, permissions, requestCode);
		}
		return flag;
	}

	public static boolean requesBaiduLocation(Activity activity) {
		String[] permissions = new String[] { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, };
		return requestPermission(activity, permissions, ConstantUtil.REQUEST_PERSSION_BAIDU_LOCATION);
	}

	/**
	 * 请求拨打电话权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requesCallPhonePermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { Manifest.permission.CALL_PHONE }, ConstantUtil.REQUEST_PERSSION_CALL_PHONE);
	}

	/**
	 * 请求读SD卡权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestReadSDCardPermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, ConstantUtil.REQUEST_PERSSION_READ_EXTERNAL_STORAG);
	}

	/**
	 * 请求写SD卡权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestWriteSDCardPermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
				ConstantUtil.REQUEST_PERSSION_WRITE_EXTERNAL_STORAG);
	}

	/**
	 * 获取地理位置
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestLocationPermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, ConstantUtil.REQUEST_PERSSION_FILE_LOCATION);
	}

	/**
	 * 请求读联系人权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestReadContactsPermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { Manifest.permission.READ_CONTACTS },
				ConstantUtil.REQUEST_PERSSION_CONTACTS);
	}
	
	/**
	 * 请求拍照权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestCameraPermissions(Activity activity) {
		// Camera capture also writes the photo to storage, so both permissions are checked
		// together under one request code.
		return requestPermission(
				activity,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
				ConstantUtil.REQUEST_PERSSION_CAMERA);
	}

	/**
	 * 请求获得账户权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestGetAccountsPermissions(Activity activity) {
		return requestPermission(activity,
				new String[] { Manifest.permission.GET_ACCOUNTS }, ConstantUtil.REQUEST_PERSSION_GET_ACCOUNTS);
	}

	/**
	 * 分享
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestUMSharePermissions(Activity activity, int requestCode) {
		// Same check-then-request steps as requestPermission, but the request code comes from the
		// caller instead of ConstantUtil.
		String[] permissions = new String[] {
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, };
		boolean flag = hasPermissions(activity, permissions);
		if (!flag) {
			ActivityCompat
					.requestPermissions(activity, permissions, requestCode);
		}
		return flag;
	}

	/**
	 * 请求系统浮动窗口权限
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean requestSystemOverlayPermission(Activity activity, int requestcode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true; 
		}

		// Drawing over other apps is not a runtime permission; without it the system settings
		// screen for this package is opened, and the outcome arrives through onActivityResult with
		// requestcode.
		boolean result = Settings.canDrawOverlays(activity);
		if (!result) {
			Intent intent = new Intent(
					Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:"
					+ BaseApplication.getPackName()));
			activity.startActivityForResult(intent, requestcode);
		}
		return result;
	}

	public static boolean requestInstallPermission(Activity activity, int requestCode) {
		// REQUEST_INSTALL_PACKAGES is not in DYNAMIC_PERMISSION, so only the two storage
		// permissions decide the return value, although all three names are passed to the system
		// request.
		return PermissionUtil
				.requestPermission(
						activity,
						new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
	}

	/**
	 * 处理用户授权结果
	 * 
	 * @param permissions
	 * @param grantResults
	 */
	public static boolean handleGrantPermissions(String[] permissions,
			int[] grantResults) {
		// Counts granted entries and allows only when every requested permission was granted.
		// Example: two names with results granted and denied give 1 of 2, so false; empty arrays
		// give 0 and are also false.
		int grantsCount = 0;
		boolean isAllow = false;
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_GRANTED)
				grantsCount++;
		}
		if (grantsCount > 0 && grantsCount == permissions.length)
			isAllow = true;
		return isAllow;
	}

}
