/*
 * Hands an APK download to the system DownloadManager. The file is saved as repair.apk in the
 * app's external files directory, with a visible notification, and any network type is allowed.
 * The call returns once the request is queued.
 */
package cn.dalvovo.repair.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;

public class UpdateSoftUtil {

	public Context context;
	public String url;
	
	public UpdateSoftUtil(Context c,String downloadUrl) {
		context = c;
		url = downloadUrl;
	}
	
	@SuppressLint("NewApi")
	public void downLoadApk(){
		
		DownloadManager downloadManager  = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		// DownloadManager.Request throws IllegalArgumentException for a URI whose scheme is not
		// http or https.
		Request request = new Request(uri);
		//设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE|Request.NETWORK_WIFI);
		//下载过程中显示通知
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
		//显示下载页面
		request.setVisibleInDownloadsUi(true);
		//设置下载后文件存放的位置
		request.setDestinationInExternalFilesDir(context, null, "repair.apk");
		// The download id returned by enqueue is not kept, so nothing here tracks completion or
		// installs the file.
		downloadManager.enqueue(request);
	}
}
