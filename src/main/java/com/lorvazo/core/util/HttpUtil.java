/*
 * Wraps HttpURLConnection for three jobs: form- or JSON-encoded requests that return the response
 * body as a string, a multipart upload of one file with optional form fields, and background
 * downloads that report through a Handler. The request overloads fill in defaults and end in
 * httpUrlContent, which catches every failure, so an error comes back as an empty or partial
 * string rather than an exception. The download overloads also fill in defaults and end in one
 * method. It checks connectivity first, optionally builds a progress dialog, and starts a worker
 * thread that posts codes 1, 2, 8 and 16 to a Handler.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lorvazo.core.plug.dialog.ProgressBarDialog;
import com.lorvazo.niu.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络相关支持类
 */
public class HttpUtil {

	/**
	 * 请求超时-1分钟
	 */
	private static final int REQUEST_TIMEOUT = 60000;

	/**
	 * 检查网络是否连接
	 * 
	 * @return
	 */
	public static boolean checkNewWork() {
		// UIUtil must already hold a context, since the system connectivity service is looked up
		// through it.
		Context context = UIUtil.getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts true, so the pre-M branch only has to clear it when both Wi-Fi and mobile are
		// down.
		boolean networkConnected = true;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Android M 及以上遍历所有网络判断是否连接
			boolean online = false;
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				String name = info[i].getTypeName();
				// Only entries named WIFI or MOBILE can set online; entries with any other type
				// name are ignored.
				if (name.equalsIgnoreCase("WIFI") && !online) {
					online = info[i].isConnected();
				}
				if (name.equalsIgnoreCase("MOBILE") && !online) {
					online = info[i].isConnected();
				}
				if (online) {
					break;
				}
			}
			networkConnected = online;
		} else {
			// Below API 23 the Wi-Fi and mobile entries are queried directly, and the result is
			// false only when neither is connected. A device without one (a Wi-Fi-only tablet) has
			// no entry for it.
			NetworkInfo mWiFiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mMobileNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mWiFiNetworkInfo == null || !mWiFiNetworkInfo.isConnected())
					&& (mMobileNetworkInfo == null || !mMobileNetworkInfo.isConnected())) {
				networkConnected = false;
			}
		}
		return networkConnected;
	}

	/**
	 * Post实现
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String httpMapUrlContent(String url,
			Map<String, Object> params) {
		// Defaults the method to POST; the map is form-encoded by builidParam.
		return httpMapUrlContent(url, "POST", params);
	}

	/**
	 * 通过MAP参数来获取JSON结果
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String httpMapUrlContent(String url, String method,
			Map<String, Object> params) {
		// A null properties map means no extra request headers are set.
		return httpMapUrlContent(url, method, null, params);
	}

	/**
	 * 增加自定义参数
	 * 
	 * @param url
	 * @param properties
	 * @param params
	 * @return
	 */
	public static String httpMapUrlContent(String url, String method,
			Map<String, Object> properties, Map<String, Object> params) {
		// The body is a form string such as "a=1&b=x+y"; it is sent only when that string is
		// non-empty.
		return httpUrlContent(url, method, properties, builidParam(params));
	}

	/**
	 * 构建参数内容
	 * 
	 * @param params
	 * @return
	 */
	public static String builidParam(Map<String, Object> params) {
		// Joins entries as key=value pairs separated by '&', in the map's iteration order.
		StringBuffer paramBuffer = new StringBuffer();
		if (params != null && params.size() > 0) {
			for (Iterator<Map.Entry<String, Object>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				try {
					Map.Entry<String, Object> en = it.next();
					// Keys are appended as they are; only values go through UTF-8 URLEncoder,
					// which turns a space into '+'. Example: {"q":"a b","n":3} gives "q=a+b&n=3".
					paramBuffer.append(en.getKey()).append("=");
					paramBuffer
							.append(URLEncoder.encode(StringUtil.toString(en
									.getValue()), "UTF-8"))
							.append("&");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Removes the '&' left after the last entry; this only runs for a non-empty map, so a
			// null or empty map yields "".
			paramBuffer.deleteCharAt(paramBuffer.length() - 1);
		}
		return paramBuffer.toString();
	}

	/**
	 * JSON请求，POST方式
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String httpJsonUrlContent(String url, JSONObject params) {
		// Defaults the method to POST and passes no extra headers.
		return httpJsonUrlContent(url, "POST", params);
	}

	/**
	 * JSON请求，指定Method
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String httpJsonUrlContent(String url, String method,
			JSONObject params) {
		return httpJsonUrlContent(url, method, null, params);
	}

	/**
	 * JSON请求，POST方式
	 * 
	 * @param url
	 * @param properties
	 * @param params
	 * @return
	 */
	public static String httpJsonUrlContent(String url,
			Map<String, Object> properties, JSONObject params) {
		return httpJsonUrlContent(url, "POST", properties,
				params);
	}

	/**
	 * JSON请求
	 * 
	 * @param url
	 * @param method
	 * @param params
	 * @return
	 */
	public static String httpJsonUrlContent(String url, String method,
			Map<String, Object> properties, JSONObject params) {
		// The JSON text is sent as the body. No Content-Type header is set here, so a caller that
		// needs one must pass it in properties.
		return httpUrlContent(url, method, properties, JsonUtil.toString(params));
	}

	/**
	 * 请求网络
	 * 
	 * @param urlValue
	 * @param method
	 * @param properties
	 * @param params
	 * @return
	 */
	private static String httpUrlContent(String urlValue, String method,
			Map<String, Object> properties, String params) {
		// Any exception is caught below. The caller then gets whatever text was read so far,
		// usually "".
		StringBuffer resultBuffer = new StringBuffer();
		BufferedReader reader = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		HttpURLConnection httpUrlConnection = null;
		OutputStream outputStream = null;
		try {
			URL url = new URL(urlValue);// 网络连接
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			// The method, timeouts, flags and headers must all be set before connect(), because a
			// connection cannot be reconfigured once it is open.
			httpUrlConnection.setRequestMethod(method);// 链接类型
			httpUrlConnection.setConnectTimeout(REQUEST_TIMEOUT);// 1分钟无连接，超时
			httpUrlConnection.setReadTimeout(REQUEST_TIMEOUT);// 1分钟无数据，超时
			// Output is enabled only for methods other than GET.
			if (!method.equalsIgnoreCase("GET")) {
				httpUrlConnection.setDoOutput(true);// 设置是否向httpUrlConnection输出
			}
			httpUrlConnection.setDoInput(true);// 设置是否从httpUrlConnection读入
			httpUrlConnection.setUseCaches(false);// 不使用缓存
			if (properties != null && properties.size() > 0) {
				for (Iterator<String> it = properties.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					// Each property becomes a request header, with its value converted through
					// StringUtil.toString.
					httpUrlConnection.setRequestProperty(key, StringUtil.toString(properties.get(key)));// 设置一般请求属性
				}
			}
			httpUrlConnection.connect();// 连接，上面对httpUrlConnection的配置必须要在connect之前完成

			// The body is written only when params is non-empty. getBytes() here uses the platform
			// default charset.
			if (StringUtil.notEmpty(params)) {
				outputStream = httpUrlConnection.getOutputStream();// 建立输出流，向指向的URL传入参数
				outputStream.write(params.getBytes());
				outputStream.flush();
			}
			// Any other status, including 201 or 204, leaves the result empty, so callers see the
			// same "" as on failure.
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {// 仅在返回200时读取内容
				inputStream = httpUrlConnection.getInputStream();
				inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				reader = new BufferedReader(inputStreamReader);
				String tempLine = null;
				// readLine strips line breaks, so a multi-line response comes back joined into one
				// line.
				while ((tempLine = reader.readLine()) != null) {
					resultBuffer.append(tempLine);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// 关闭失败时忽略
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();// 断开连接
				}
			} catch (Exception ex) {
			}
		}
		return resultBuffer.toString();
	}
	
	/**
	 * 上传文件服务器
	 * @param actionUrl
	 * @param uploadFilePath
	 * @return
	 */
	public static String uploadByHttp(String actionUrl,String uploadFilePath,String uploadFileName,Map<String, Object> params,Map<String,String> properties){
		// Builds a multipart/form-data body in this order: one part per entry in params, then the
		// file part, then the closing boundary. It returns the response text, or "" if anything
		// throws.
		StringBuffer resultBuffer = new StringBuffer();
		HttpURLConnection conn = null;
	    DataOutputStream dos = null;
	    FileInputStream fileInputStream = null;
	    InputStream inputStream = null;
		try {
			// Separates the parts. It must be the same value that is declared in the Content-Type
			// header below.
			String boundary = CoderUtil.serialCharsGenerate(10);// 数据分隔线
			String twoHyphens = "--";
			String lineEnd = "\r\n";
			int maxBufferSize = 256 * 1024;
			// 从文件路径中取出文件名
			String fileName = uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1); 
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body in chunks of up to 256 KB as it is written, so the
			// file length need not be known in advance.
			conn.setChunkedStreamingMode(maxBufferSize);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			if (properties != null && properties.size() > 0) {
				for (Iterator<String> it = properties.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					conn.setRequestProperty(key, StringUtil.toString(properties.get(key)));// 设置一般请求属性
				}
			}
			dos = new DataOutputStream(conn.getOutputStream());
			int bytesRead;
			byte[] buffer = new byte[1024];
			// Each field becomes "--boundary", a Content-Disposition line with its name, a blank
			// line, the value and CRLF. A null value is appended as the text "null".
			if(params != null){
				StringBuffer sb = new StringBuffer();    
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");  
					sb.append("\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}
                // Field parts are encoded with the platform default charset, while the file header
                // line below is explicitly UTF-8.
                dos.write(sb.toString().getBytes());
			}
			dos.writeBytes(twoHyphens + boundary  + lineEnd);
			dos.write(("Content-Disposition: form-data; name=\"" + uploadFileName + "\"; filename=\"" + fileName  
                    + "\"" + lineEnd).getBytes("UTF-8"));       
			// The blank line ends the part headers. The file part carries no Content-Type of its
			// own.
			dos.writeBytes(lineEnd);
			fileInputStream = new FileInputStream(uploadFilePath);
			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				dos.write(buffer, 0, bytesRead);
			}
			dos.writeBytes(lineEnd);
			// The trailing "--" after the boundary marks the end of the multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			dos.flush();
			// The response is read whatever the status. HttpURLConnection throws from
			// getInputStream for error statuses, and that exception is caught, giving "".
			inputStream = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(isr);
			String temp = null;
			while ((temp = bufferedReader.readLine()) != null) {
				resultBuffer.append(temp);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return resultBuffer.toString();
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			boolean runBackground) {
		// Overwriting defaults to false.
		return downloadFile(downloadUrl, false, runBackground);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @param handler
	 *            处理结果
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			boolean runBackground, Handler handler) {
		return downloadFile(downloadUrl, false, runBackground, handler);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			boolean override, boolean runBackground) {
		// An empty path makes the full method fall back to the default download directory.
		return downloadFile(downloadUrl, "", override, runBackground);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @param handler
	 *            处理结果
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			boolean override, boolean runBackground, Handler handler) {
		// Empty path and name both fall back to defaults, and the given handler receives the
		// progress codes.
		return downloadFile(downloadUrl, "", "", override, runBackground, handler);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param filePath
	 *            文件路径
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			String filePath, boolean override, boolean runBackground) {
		return downloadFile(downloadUrl, filePath, "", override, runBackground);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param filePath
	 *            文件路径
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @param handler
	 *            处理结果
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			String filePath, boolean override, boolean runBackground,
			Handler handler) {
		return downloadFile(downloadUrl, filePath, "", override, runBackground,
				handler);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			String filePath, String fileName, boolean override,
			boolean runBackground) {
		// A null handler makes the full method install its own dialog and toast handler.
		return downloadFile(downloadUrl, filePath, fileName, override,
				runBackground, null);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @param handler
	 *            处理结果
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			String filePath, String fileName, boolean override,
			boolean runBackground, Handler handler) {
		// An empty title is replaced by the localized "downloading" label when a dialog is shown.
		return downloadFile(downloadUrl, filePath, fileName, override,
				runBackground, "", handler);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @param override 是否覆盖
	 * @param runBackground
	 *            是否后台下载（为true时不显示下载对话框）
	 * @param dialogTitle
	 *            对话框标题
	 * @param handler
	 *            处理结果
	 * @return
	 */
	public static ProgressBarDialog.Builder downloadFile(String downloadUrl,
			String filePath, String fileName, boolean override,
			boolean runBackground, String dialogTitle, Handler handler) {
		// Offline: it shows a toast and returns null without starting a thread or creating the
		// handler.
		if (!checkNewWork()) {
			ToastUtil.showNoNetwork();
			return null;
		}

		ProgressBarDialog.Builder commonDialogBuilder = null;
		// A dialog builder is created only for foreground downloads; in the background it stays
		// null, which is what the caller gets back.
		if (!runBackground) {
			if (StringUtil.isEmpty(dialogTitle)) {
				dialogTitle = LanguageUtil.map(UIUtil
						.getString(R.string.label_downloading));
			}
			commonDialogBuilder = new ProgressBarDialog.Builder(
					UIUtil.getActivity());
			commonDialogBuilder.setTitle(dialogTitle);
		}
		if (StringUtil.isEmpty(filePath)) {
			// Missing path and name fall back to the storage "download" folder and the last part
			// of the URL.
			filePath = FileUtil.getStorageFilesDirectory("download");// 默认保存到download
		}
		if (StringUtil.isEmpty(fileName)) {
			fileName = FileUtil.getURLFileName(downloadUrl);
		}
		if (handler == null) {
			final ProgressBarDialog.Builder finalBuilder = commonDialogBuilder;
			// Handler() binds to the calling thread's Looper, so the default handler requires this
			// method to be called on a thread that has one, such as the main thread.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					// Codes are 1 for start, 2 for progress with an Integer percent in obj, 8 for
					// done and 16 for error. A caller-supplied handler receives the same codes.
					switch (msg.what) {
					case 1:// 开始下载
						if (!runBackground) {
							finalBuilder.show();
						}
						break;
					case 2:// 更新进度
						if (!runBackground) {
							finalBuilder.setProgress((Integer) msg.obj);
						}
						break;
					case 8:// 下载完毕
						if (!runBackground) {
							// Fills the bar first; the 500 ms delay lets the full bar be seen
							// before the dialog closes and the success alert appears.
							finalBuilder.setProgress(finalBuilder
									.getMaxProgress());
							UIUtil.postDelayed(new Runnable() {
								@Override
								public void run() {
									finalBuilder.dismiss();
									DialogUtil
											.showAlertDialog(UIUtil
													.getString(R.string.tip_download_success));
								}
							}, 500);
						} else {
							ToastUtil
									.showShort(UIUtil
											.getString(R.string.tip_download_success));
						}
						break;
					case 16:// 下载出错
						if (!runBackground) {
							finalBuilder.dismiss();
							DialogUtil
									.showAlertDialog(UIUtil
											.getString(R.string.tip_download_error));
						} else {
							ToastUtil.showShort(UIUtil
									.getString(R.string.tip_download_error));
						}
						break;
					}
				};
			};
		}

		// The anonymous Runnable can only capture final locals, so the adjusted parameters are
		// copied here.
		final Handler finalHandler = handler;
		final String finalDownloadUrl = downloadUrl;
		final String finalFilePath = filePath;
		final String finalFileName = fileName;
		final boolean finalOverride = override;
		// 下载文件支持类
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent before connecting, so the dialog appears even if the connection then fails.
				finalHandler.obtainMessage(1)
						.sendToTarget();// 处理前
				InputStream inputStream = null;
				HttpURLConnection httpUrlConnection = null;
				OutputStream outputStream = null;
				try {
					URL url = new URL(finalDownloadUrl);// 网络连接
					httpUrlConnection = (HttpURLConnection) url.openConnection();
					inputStream = httpUrlConnection.getInputStream();// 读入网络
					// The value is -1 when the server sends no length, and in that case no
					// progress messages are sent.
					int contentLength = httpUrlConnection.getContentLength(); // 内容长度，-1时表示无法知道

					File file = new File(finalFilePath);
					if (!file.exists()) {
						// Creates the target directory and any missing parents before the file is
						// opened.
						file.mkdirs();
					}

					file = new File(finalFilePath + File.separator
							+ finalFileName);
					
                    // With override set, an existing file is deleted so the stream below starts a
                    // fresh file.
                    if(finalOverride && file.exists()){
                    	file.delete();
                    }
                    
					boolean disposeSucc = true;
					// Without override, an existing file is kept and the body is never read. Code
					// 8 is still sent afterwards.
					if (!finalOverride && file.exists()) {
						// A name without a '.' makes substring throw here. The catch then sends
						// 16.
						String fileTypeName = finalFileName
								.substring(finalFileName.lastIndexOf("."));
						String newFileName = finalFileName.substring(0,
								finalFileName.lastIndexOf("."))
								+ "_"
								+ DateUtil.formatDateSerial(new Date())
								+ fileTypeName;
						file = new File(finalFilePath + File.separator
								+ newFileName);// 指定文件下载路径
						disposeSucc = false;// 不处理
					}
					if (disposeSucc) {
						byte[] imageByteBuffer = new byte[1024];
						outputStream = new FileOutputStream(file);
						int readByte = 0;
						int totlewriteByte = 0;// 当前下载总长度
						while ((readByte = inputStream.read(imageByteBuffer)) != -1) {
							outputStream.write(imageByteBuffer, 0, readByte);
							totlewriteByte += readByte;
							// 下载百分比, unknown without a content length
							if (contentLength > 0) {
								// Example: 512 of 2048 bytes gives 25. A message is posted after
								// every read of up to 1024 bytes, so the same percent can repeat.
								int ph = (int) (totlewriteByte * 1.0 / contentLength * 100.0);
								finalHandler.obtainMessage(
										2,
										ph).sendToTarget();// 处理过程中
							}
						}
						outputStream.flush();
					}
					// Reached both after a full write and after the keep-existing skip above.
					finalHandler.obtainMessage(
							8)
							.sendToTarget();// 处理完毕
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any failure, such as a bad URL, an I/O error or a missing directory, reports
					// code 16 through the same handler.
					finalHandler.obtainMessage(16)
							.sendToTarget();
				} finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						if (httpUrlConnection != null) {
							httpUrlConnection.disconnect();// 关闭网络连接
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}).start();// 这个thread使用了finalHandler来传递处理结果
		// Returned right after the thread starts, so the dialog may already be showing. It is null
		// for background downloads.
		return commonDialogBuilder;
	}
}
