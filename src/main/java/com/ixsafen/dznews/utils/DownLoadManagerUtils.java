/*
 * Queues a file download with the system DownloadManager. The target is fileName inside the public
 * external-storage directory named by SDCardUtils. Any existing file at that path is deleted
 * first.
 */
package com.ixsafen.dznews.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownLoadManagerUtils {

	public static void downLoad(final Context context, String urlStr,
								String title,String fileName) {
		String apkPath = SDCardUtils.getApkDirStr(context);
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
		// The download may use both Wi-Fi and mobile networks.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// Show a notification while it's downloading
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		request.setTitle(title);
		// getExternalStoragePublicDirectory treats apkPath as the name of a folder under external
		// storage.
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(apkPath), fileName)));
		File destionationFile = new File(
				Environment.getExternalStoragePublicDirectory(apkPath), fileName);
		// An earlier file with the same name is removed before the request is queued.
		if (destionationFile.exists()) {
			destionationFile.delete();
		}
		// The id returned by enqueue is dropped, so this method cannot track or cancel the
		// download.
		downloadManager.enqueue(request);
	}
}
