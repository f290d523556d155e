package com.drasavik.freevideomate.Wast;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands a download to the system DownloadManager.
 */
public class DownloadStarter {

    /**
     * Enqueues link to be saved as filePath, its notification shown or hidden, and returns the
     * download id. Throws IllegalArgumentException for a link that is not http or https.
     */
    public static long start(Activity activity, String link, String filePath, boolean showNotification) {
        File file = new File(filePath);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
