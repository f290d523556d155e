/*
 * Receives video URLs from page JavaScript and forwards each one to the handler as a one-item
 * download list after a short random pause, off the calling thread.
 */
package com.drasavik.freevideomate.Wast1;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.drasavik.freevideomate.Download_Data;
import com.drasavik.freevideomate.Wast.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoSourceBridge {
    public static String lastSource = "";
    /**
     * Gets a message with what 1 whose obj is a List of Download_Data; its looper decides which
     * thread processes the result.
     */
    public Handler handler;
    private Activity activity;

    public VideoSourceBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    //Handles the intercepted list of source urls
    @JavascriptInterface
    public void onVideoSourcesItercept(final String url, final String pageTitle,
                                       final String hostUrl) {
        launchDownload(url, pageTitle, hostUrl);
    }

    //Handles the intercepted src url
    @JavascriptInterface
    public void onVideoSrcItercept(final String url, final String pageTitle, final String hostUrl) {

        launchDownload(url, pageTitle, hostUrl);
    }

    // After a random delay, posts the first http url found in the input to the handler
    private void launchDownload(final String html, final String name, final String pageUrl) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Waits 500 ms plus up to just under 2500 more, so between 0.5 and about 3
                    // seconds.
                    sleep(500 + (long) (new Random().nextDouble() * 2500));
                    List<Download_Data> list = new ArrayList<Download_Data>();
                    list.add(new Download_Data(AppUtils.findFirstMatch(html,
                            "(http[^\"]+)"), name, pageUrl));
                    handler.obtainMessage(1, list).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
}
