/*
 * Listens for DownloadManager's completion broadcast and looks up the file for the finished
 * download id. Only when the file name is one of two fixed apk names does it open the package
 * installer on that file.
 */
package com.ixsafen.dznews.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the installer when a client apk download has completed.
 */
public class ClientDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 is the default when the extra is absent, and no lookup is made.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != -1) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = manager.getUriForDownloadedFile(downloadId);
                if (uri != null) {
                    // The name is the last segment of the path split on "/":
                    // ".../Download/dznews.apk" gives "dznews.apk".
                    String[] paths = uri.getPath().split("/");
                    if ("dznews.apk".equals(paths[paths.length - 1]) || "jsbd.apk".equals(paths[paths.length - 1])) {
                        Intent install = new Intent();
                        // A receiver context is not an activity, so the installer must start in a
                        // new task.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setAction(Intent.ACTION_VIEW);
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(install);
                    }
                }
            }
        }
    }

}
