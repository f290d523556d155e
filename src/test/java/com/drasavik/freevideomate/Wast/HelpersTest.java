package com.drasavik.freevideomate.Wast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules the download and list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    static final String ADDRESS = "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)";
    static final String MP4 = "\"(http([^\"]+)\\.mp4([^\"]+)?)\"";

    @Test
    public void addressSourceAndMp4Rules() {
        assertFalse(AppUtils.findFirstMatch("example.com", ADDRESS).isEmpty());
        assertFalse(AppUtils.findFirstMatch("https://m.site.org/v/1", ADDRESS).isEmpty());
        assertTrue(AppUtils.findFirstMatch("funny cats", ADDRESS).isEmpty());
        assertEquals("http://a.b/c.mp4", AppUtils.findFirstMatch("<video src=\"http://a.b/c.mp4\" x=\"http://d\">", "(http[^\"]+)"));
        assertEquals("", AppUtils.findFirstMatch("blob:abc", "(http[^\"]+)"));

        String page = "{\"a\":\"https:\\/\\/cdn.site\\/v1.mp4?x=1\\u0026y=2\",\"b\":\"http://cdn.site/v2.mp4\",\"c\":\"https://cdn.site/p.jpg?a=1&amp;b=2\"}";
        assertEquals(Arrays.asList("https://cdn.site/v1.mp4?x=1&y=2", "http://cdn.site/v2.mp4"),
                AppUtils.findAllMatches(AppUtils.decodeSource(page), MP4));
        assertTrue(AppUtils.decodeSource(page).contains("p.jpg?a=1&b=2"));
    }

    @Test
    public void fileTypeAndVideoLinkRules() {
        assertTrue(AppUtils.isVideoUrl("https://cdn.site/Clip.MP4?token=1#t=3"));
        assertTrue(AppUtils.isVideoUrl("http://cdn.site/a.webm"));
        assertFalse(AppUtils.isVideoUrl("https://cdn.site/master.m3u8"));
        assertFalse(AppUtils.isVideoUrl("https://site.com/watch?v=clip.mp4x"));
        assertFalse(AppUtils.isVideoUrl("https://site.com/videos/"));

        assertTrue(AppUtils.isVideoFile("/d/a.mkv"));
        assertTrue(AppUtils.isAudioFile("/d/a.mp3"));
        assertTrue(AppUtils.isImageFile("/d/a.GIF"));
        assertTrue(AppUtils.isDocumentFile("/d/a.pdf") && AppUtils.isPdfFile("/d/a.pdf"));
        assertFalse(AppUtils.isPdfFile("/d/a.docx") || AppUtils.isVideoFile("/d/a.mp3") || AppUtils.isImageFile("/d.png/readme"));
    }

    @Test
    public void playlistLinesAndRelativeEntries() {
        String playlist = "#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=1\r\n/hls/low.m3u8\r\n\r\n#EXT-X-STREAM-INF:BANDWIDTH=2\r\nhttps://cdn.site/high.m3u8\r\n";
        assertEquals(Arrays.asList("/hls/low.m3u8", "https://cdn.site/high.m3u8"), MediaNameHelper.findM3u8Links(playlist));
        assertEquals(Collections.emptyList(), MediaNameHelper.findM3u8Links(null));
    }

    @Test
    public void namesExtensionsAndTypes() {
        assertEquals(".webm", MediaNameHelper.extensionOf("https://cdn.site/a.b/clip.webm?x=1.2"));
        assertEquals("", MediaNameHelper.extensionOf("https://cdn.site/a.b/stream"));
        assertEquals(".mp4", MediaNameHelper.extensionGetter("video/mp4"));
        assertNull(MediaNameHelper.extensionGetter("application/x-unknown-kind"));
        assertEquals("holiday", MediaNameHelper.titleFromUrl("https://cdn.site/v/holiday.mp4?x=1"));
        assertEquals("MP4", MediaNameHelper.formatFromUrl("https://cdn.site/v/holiday.mp4?x=1"));
        assertEquals("https://vimeo.com/1", MediaNameHelper.extractUrl("see https://vimeo.com/1 now"));
        assertEquals("just words", MediaNameHelper.extractUrl(" just words "));
        assertTrue(MediaNameHelper.getUserAgent("Desktop").contains("Macintosh"));
        assertTrue(MediaNameHelper.getUserAgent("mobile").contains("Mobile"));
        assertEquals("0.50/2.00 MB", AppUtils.formatDownloadSize(25, 2 * 1024 * 1024));
    }

    @Test
    public void startedDownloadIsRecordedWithItsFileAndBadLinkThrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long id = DownloadStarter.start(activity, "https://cdn.site/a.mp4", "/sdcard/Dl/a.mp4", false);
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("https://cdn.site/a.mp4", shadowOf(request).getUri().toString());
        assertEquals("/sdcard/Dl/a.mp4", shadowOf(request).getDestination().getPath());
        assertEquals("a.mp4", shadowOf(request).getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
        try {
            DownloadStarter.start(activity, "blob:https://cdn.site/x", "/sdcard/Dl/x.mp4", true);
            throw new AssertionError("a blob link can't be downloaded");
        } catch (IllegalArgumentException expected) {
            // DownDialog's retry and failure toast rest on this.
        }
    }

    @Test
    public void permissionRequestAsksFirstAndRunsOnceGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] runs = {0};
        PermissionRequest request = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> runs[0]++, 123);
        request.request(activity);
        assertEquals(0, runs[0]);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        request.onGranted(activity);
        assertEquals(1, runs[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.request(activity);
        assertEquals(2, runs[0]);
    }
}
