package com.drasavik.freevideomate;

import static com.drasavik.freevideomate.TestSupport.base;
import static com.drasavik.freevideomate.TestSupport.serve;
import static com.drasavik.freevideomate.TestSupport.showDownDialog;
import static com.drasavik.freevideomate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.App_Act.Third_Act_Data;
import com.drasavik.freevideomate.Wast1.VideoSourceBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The browser: typing and buttons, video links met on pages, the download dialogs (J3-J7, J16, J17, J19, J20). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    Main_Act_Data browser;
    WebView web;
    HttpServer server;
    Map<String, byte[]> files = new HashMap<>();

    @Before
    public void openBrowser() {
        Main_Act_Data.downloadid.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser = Robolectric.buildActivity(Main_Act_Data.class, new Intent().putExtra("value", "1")).setup().get();
        web = browser.findViewById(R.id.webView);
    }

    @After
    public void stopServer() {
        TestSupport.gates.clear();
        if (server != null) server.stop(0);
    }

    void type(int fieldId, String text) {
        EditText field = browser.findViewById(fieldId);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    DownloadManager.Request onlyDownload() {
        assertEquals(1, Main_Act_Data.downloadid.size());
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(0));
    }

    /** The download dialog that is showing. */
    View downloadDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Mp4_downloader_Data dialog = null;
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof Mp4_downloader_Data) dialog = (Mp4_downloader_Data) f;
        }
        assertNotNull("download dialog shown", dialog);
        return dialog.getView();
    }

    void tapDownload() {
        downloadDialog().findViewById(R.id.download_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer to the permission request just made, after a first answer of no. */
    void refuseThenAllow(Runnable ask) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (boolean allow : new boolean[]{false, true}) {
            int before = Main_Act_Data.downloadid.size();
            ask.run();
            assertEquals(before, Main_Act_Data.downloadid.size());
            // the answer comes back as the system's permission screen gives it
            Intent asked = shadowOf(browser).getNextStartedActivityForResult().intent;
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(browser).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before + (allow ? 1 : 0), Main_Act_Data.downloadid.size());
            if (!allow) assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Storage permission is needed"));
        }
    }

    @Test
    public void typedWordsAddressesAndSiteButtonsBrowse() {
        // The banner falls through AdMob, Facebook and Unity, none of which has an ad here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, browser.findViewById(R.id.banner).getVisibility());
        type(R.id.main_search_bar, "funny cats");
        assertEquals("https://www.google.com/search?q=funny+cats", loaded());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.main_screen_items).getVisibility());

        type(R.id.myEditText, "example.com/videos");
        assertEquals("http://example.com/videos", loaded());
        type(R.id.myEditText, "two words");
        assertEquals("https://www.google.com/search?q=two+words", loaded());

        ((EditText) browser.findViewById(R.id.main_search_bar)).setText("https://vimeo.com/1");
        browser.findViewById(R.id.search_icon).performClick();
        assertEquals("https://vimeo.com/1", loaded());

        int[] buttons = {R.id.open_google, R.id.open_vimeo, R.id.open_facebook, R.id.open_instagram, R.id.open_dailymotion};
        String[] sites = {"https://www.google.com/", "https://vimeo.com/", "https://facebook.com/BeautifulDestinations",
                "https://www.instagram.com/zachking", "https://www.vidstatusapp.com/"};
        for (int i = 0; i < buttons.length; i++) {
            browser.findViewById(buttons[i]).performClick();
            assertEquals(sites[i], loaded());
        }
    }

    @Test
    public void toolbarMenuBottomBarAndClear() {
        type(R.id.main_search_bar, "example.com");
        Menu menu = new MenuBuilder(browser);
        assertTrue(browser.onCreateOptionsMenu(menu));

        browser.onOptionsItemSelected(menu.findItem(R.id.reload));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        browser.onOptionsItemSelected(menu.findItem(R.id.copy_url));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(web.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(web).setCanGoBack(true);
        browser.onOptionsItemSelected(menu.findItem(R.id.previous));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.findViewById(R.id.browserback).performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());

        ((EditText) browser.findViewById(R.id.myEditText)).setText("kittens");
        menu.performIdentifierAction(R.id.searchButton, 0);
        assertEquals("https://www.google.com/search?q=kittens", loaded());

        browser.findViewById(R.id.cleartext).performClick();
        assertEquals("", ((EditText) browser.findViewById(R.id.myEditText)).getText().toString());
        browser.findViewById(R.id.browserhome).performClick();
        assertEquals("about:blank", loaded());
        browser.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.bar).getVisibility());

        browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.main_screen_items).getVisibility());
    }

    @Test
    public void noInternetViewRefreshesAndYoutubeGetsNotice() {
        ConnectivityManager cm = (ConnectivityManager) browser.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.main_search_bar, "example.com");
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(), null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.no_internet).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        web.loadUrl("about:blank");
        browser.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.no_internet).getVisibility());
        assertEquals("http://example.com", loaded());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
    }

    @Test
    public void videoLinkOnPageShowsButtonAndDownloads() {
        type(R.id.main_search_bar, "example.com");
        View fab = browser.findViewById(R.id.downloading_fab);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page2"));
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/clip.mp4"));
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        tapDownload();
        DownloadManager.Request request = onlyDownload();
        assertEquals("https://cdn.example.com/clip.mp4", shadowOf(request).getUri().toString());
        File saved = new File(shadowOf(request).getDestination().getPath());
        assertTrue(saved.getName().endsWith(".mp4"));
        assertEquals(browser.getSharedPreferences(browser.getString(R.string.pref_appname), 0)
                .getString(browser.getString(R.string.pref_dir), ""), saved.getParent());

        // the next link met is the one offered; its download waits for the permission answer
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/next.mp4"));
        fab.performClick();
        refuseThenAllow(this::tapDownload);
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://cdn.example.com/next.mp4", shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(1))).getUri().toString());
    }

    @Test
    public void pageDownloadOpensDialogWithSizeAndType() {
        type(R.id.main_search_bar, "example.com");
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/get?id=7", "agent", "", "video/mp4", 2048);
        assertEquals("https://example.com/get?id=7", ((EditText) downloadDialog().findViewById(R.id.download_link)).getText().toString());
        assertTrue(((TextView) downloadDialog().findViewById(R.id.download_size)).getText().toString().contains("2"));
        tapDownload();
        assertTrue(shadowOf(onlyDownload()).getDestination().getPath().endsWith(".mp4"));
    }

    @Test
    public void playingVideoPageListsItsMp4LinksAndOneDownloads() throws Exception {
        server = serve(files);
        type(R.id.main_search_bar, base(server) + "/watch.html");
        String clip = base(server) + "/media/clip.mp4?token=1";
        files.put("/watch.html", ("<script>var player = {\"src\":\"" + clip.replace("/", "\\/")
                + "\", \"alt\":\"" + base(server) + "/media/other.mp4\"};</script>").getBytes());
        // What the injected script hands over when the page's video starts playing.
        ((Main_Act_Data) shadowOf(web).getJavascriptInterface("set")).onVSI("blob:" + base(server) + "/x", "Clip", base(server) + "/watch.html");
        View fab = browser.findViewById(R.id.downloading_fab);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();

        waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag("fragment_downloader") instanceof Mp4_Finder);
        RecyclerView list = (RecyclerView) browser.getSupportFragmentManager().findFragmentByTag("fragment_downloader").getView();
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        tapDownload();
        assertEquals(clip, shadowOf(onlyDownload()).getUri().toString());
    }

    @Test
    public void hlsStreamListsVariantsAndJoinsSegmentsIntoOneFile() throws Exception {
        server = serve(files);
        String b = base(server);
        type(R.id.main_search_bar, b + "/page.html");
        files.put("/page.html", "<html>no files here</html>".getBytes());
        files.put("/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n" + b + "/low.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n" + b + "/high.m3u8\n").getBytes());
        for (String v : new String[]{"low", "high"}) {
            files.put("/" + v + ".m3u8", ("#EXTM3U\n#EXTINF:1,\n" + b + "/" + v + "0.ts\n#EXTINF:1,\n" + b + "/" + v + "1.ts\n#EXT-X-ENDLIST\n").getBytes());
            files.put("/" + v + "0.ts", (v + "-first|").getBytes());
            files.put("/" + v + "1.ts", (v + "-second").getBytes());
        }
        ((Main_Act_Data) shadowOf(web).getJavascriptInterface("set")).onVSI(b + "/master.m3u8", "Stream", b + "/page.html");
        View fab = browser.findViewById(R.id.downloading_fab);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();

        waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        DownDialog dialog = (DownDialog) browser.getSupportFragmentManager().findFragmentByTag("fragment_info");
        assertEquals(View.VISIBLE, dialog.linearm3u82.getVisibility());

        // stop the first stream after its first segment: the partial file goes
        String first = dialog.m3u8.get(0).contains("low") ? "low" : "high";
        CountDownLatch gate = new CountDownLatch(1);
        TestSupport.gates.put("/" + first + "1.ts", gate);
        dialog.m3u81.performClick();
        File partial = new File(dialog.pathm3u81);
        waitFor(() -> partial.length() > 0 && dialog.txtprogress1.getText().toString().startsWith("Downloading ... "));
        dialog.m3u8stop1.performClick();
        gate.countDown();
        assertFalse(partial.exists());
        assertEquals(View.GONE, dialog.linearm3u81.getVisibility());

        // the other stream, not stopped, joins its segments into one file
        dialog.m3u82.performClick();
        waitFor(() -> dialog.finalleanerm3u82.getVisibility() == View.VISIBLE);
        String variant = dialog.m3u8.get(1).contains("low") ? "low" : "high";
        File joined = new File(dialog.pathm3u82);
        assertEquals(variant + "-first|" + variant + "-second", new String(Files.readAllBytes(joined.toPath())));

        dialog.openm3u82.performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        dialog.sharem3u82.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(browser).getNextStartedActivity().getAction());
        dialog.deletem3u82.performClick();
        assertFalse(joined.exists());
        assertEquals(View.GONE, dialog.linearm3u82.getVisibility());
    }

    @Test
    public void foundImageAndVideoRowsDownloadAndCloseWhenAllStarted() {
        DownDialog dialog = showDownDialog(browser, Collections.singletonList("https://example.com/pic.jpg"),
                Collections.singletonList("https://example.com/film.webm"));

        assertEquals(View.VISIBLE, dialog.linearimage1.getVisibility());
        assertEquals(View.GONE, dialog.linearimage2.getVisibility());
        dialog.editimage1.setText("holiday");
        refuseThenAllow(dialog.image1::performClick);
        assertEquals(View.GONE, dialog.linearimage1.getVisibility());
        assertTrue(dialog.isAdded());
        dialog.video1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, Main_Act_Data.downloadid.size());
        assertTrue(shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(0))).getDestination().getPath().endsWith("/holiday.jpg"));
        assertTrue(shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(1))).getDestination().getPath().endsWith(".webm"));
    }

    @Test
    public void linkSharedFromAnotherAppOpensInBrowser() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://vimeo.com/76979871 it is great");
        Shared_File shared = Robolectric.buildActivity(Shared_File.class, share).setup().get();
        Intent next = shadowOf(shared).getNextStartedActivity();
        assertEquals(Main_Act_Data.class.getName(), next.getComponent().getClassName());
        Main_Act_Data opened = Robolectric.buildActivity(Main_Act_Data.class, next).setup().get();
        assertEquals("https://vimeo.com/76979871", shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", Shared_File.url);
    }

    @Test
    public void startupNotificationWhenEnabledOpensBrowser() {
        NotificationManager notifications = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        browser.getSharedPreferences(browser.getString(R.string.pref_appname), 0).edit()
                .putBoolean(browser.getString(R.string.pref_notification), true).commit();
        Robolectric.buildActivity(Main_Act_Data.class).setup();
        assertEquals(1, shadowOf(notifications).size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Main_Act_Data.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void videoSourceBridgeHandsFoundLinkToItsHandler() throws Exception {
        final List<Object> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) received.add(message.obj);
            }
        };
        new VideoSourceBridge(browser, handler)
                .onVideoSrcItercept("<video src=\"https://example.com/v.mp4\">", "Title", "https://example.com/page");
        waitFor(() -> !received.isEmpty());
        Download_Data found = ((List<Download_Data>) received.get(0)).get(0);
        assertEquals("https://example.com/v.mp4", found.getUrl());
        assertEquals("Title", found.getTitle());
        assertEquals("https://example.com/page", found.getOriginal_url());
    }

    @Test
    public void backOpensHomeAndStepsBackOrLeavesPage() {
        type(R.id.main_search_bar, "example.com");
        shadowOf(web).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(Third_Act_Data.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        browser.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.main_screen_items).getVisibility());
    }
}
