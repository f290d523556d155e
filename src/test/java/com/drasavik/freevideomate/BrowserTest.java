/*
 * Drives Main_Act_Data, the in-app browser, through Robolectric: typed input and buttons, its
 * menu, the offline view, links its WebViewClient meets, page downloads, video links handed in
 * through the JavaScript interface, HLS playlists and DownDialog rows. Each test starts a fresh
 * browser with storage permission granted and the static Main_Act_Data.downloadid emptied. That
 * list holds one id per DownloadManager request, and onlyDownload and refuseThenAllow count on it.
 * Tests that need real pages start local HttpServer instances through TestSupport.serve, fed from
 * the files maps. Work off the main thread is awaited with waitFor, and work on it by idling the
 * main looper.
 */
package com.drasavik.freevideomate;

import static com.drasavik.freevideomate.TestSupport.base;
import static com.drasavik.freevideomate.TestSupport.serve;
import static com.drasavik.freevideomate.TestSupport.showDownDialog;
import static com.drasavik.freevideomate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** The browser: typing and buttons, video links met on pages, the download dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    Main_Act_Data browser;
    WebView web;
    /**
     * Started only by the tests that need them, so either may still be null in stopServer.
     */
    HttpServer server, otherHost;
    /**
     * Path-to-body maps handed to serve; entries put after the server starts are still served, as
     * the page and playlist tests rely on.
     */
    Map<String, byte[]> files = new HashMap<>(), otherFiles = new HashMap<>();

    @Before
    public void openBrowser() {
        // The list is static and outlives a test, so without this the count of 1 in onlyDownload
        // would include earlier downloads.
        Main_Act_Data.downloadid.clear();
        // Granted up front, so downloads start without a prompt; refuseThenAllow takes it away
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser = Robolectric.buildActivity(Main_Act_Data.class, new Intent().putExtra("value", "1")).setup().get();
        web = browser.findViewById(R.id.webView);
    }

    @After
    public void stopServer() {
        // gates is shared static state, so it is emptied along with stopping the servers.
        TestSupport.gates.clear();
        // A delay of 0 stops each server without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
        if (otherHost != null) otherHost.stop(0);
    }

    void type(int fieldId, String text) {
        EditText field = browser.findViewById(fieldId);
        field.setText(text);
        // Fires the Go action as the keyboard would; this is how the browser receives typed
        // addresses and searches.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    DownloadManager.Request onlyDownload() {
        // Exactly one request must have been queued since openBrowser; its id then fetches the
        // request the DownloadManager shadow recorded.
        assertEquals(1, Main_Act_Data.downloadid.size());
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(0));
    }

    /** The download dialog that is showing. */
    View downloadDialog() {
        // Runs any pending fragment transaction first, so the dialog is among the manager's
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        Mp4_downloader_Data dialog = null;
        // If several Mp4_downloader_Data fragments exist, the last one listed is used.
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof Mp4_downloader_Data) dialog = (Mp4_downloader_Data) f;
        }
        assertNotNull("download dialog shown", dialog);
        return dialog.getView();
    }

    void tapDownload() {
        downloadDialog().findViewById(R.id.download_start).performClick();
        // Idling lets the request, or a permission prompt, go out before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer to the permission request just made, after a first answer of no. */
    void refuseThenAllow(Runnable ask) {
        // Denied first, so the next ask has to raise a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first pass answers no and the second yes; each pass makes a new request through ask.
        for (boolean allow : new boolean[]{false, true}) {
            int before = Main_Act_Data.downloadid.size();
            ask.run();
            // Nothing may be queued while the permission answer is pending.
            assertEquals(before, Main_Act_Data.downloadid.size());
            // the answer comes back as the system's permission screen gives it
            Intent asked = shadowOf(browser).getNextStartedActivityForResult().intent;
            // The platform's granted state is set to match the answer before the result is
            // delivered.
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The result carries the extras a permission screen returns: one permission name with
            // one grant code.
            shadowOf(browser).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            shadowOf(Looper.getMainLooper()).idle();
            // A yes queues exactly one download; a no queues none and shows the storage toast.
            assertEquals(before + (allow ? 1 : 0), Main_Act_Data.downloadid.size());
            if (!allow) assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Storage permission is needed"));
        }
    }

    @Test
    public void typedWordsAddressesAndSiteButtonsBrowse() {
        // The banner falls through AdMob, Facebook and Unity, none of which has an ad here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, browser.findViewById(R.id.banner).getVisibility());
        // Text with a space is not an address: it becomes a Google search with the space encoded
        // as +.
        type(R.id.main_search_bar, "funny cats");
        assertEquals("https://www.google.com/search?q=funny+cats", loaded());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Loading a page swaps the start screen items for the WebView.
        assertEquals(View.GONE, browser.findViewById(R.id.main_screen_items).getVisibility());

        type(R.id.myEditText, "example.com/videos");
        assertEquals("http://example.com/videos", loaded());
        type(R.id.myEditText, "two words");
        assertEquals("https://www.google.com/search?q=two+words", loaded());

        ((EditText) browser.findViewById(R.id.main_search_bar)).setText("https://vimeo.com/1");
        // The search icon loads the main bar's text, and a full https address is kept as typed.
        browser.findViewById(R.id.search_icon).performClick();
        assertEquals("https://vimeo.com/1", loaded());

        // Parallel arrays: buttons[i] must load sites[i], so both need the same length and order.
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
        // A hand-built MenuBuilder filled by onCreateOptionsMenu lets items be selected without a
        // real toolbar.
        Menu menu = new MenuBuilder(browser);
        assertTrue(browser.onCreateOptionsMenu(menu));

        browser.onOptionsItemSelected(menu.findItem(R.id.reload));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        browser.onOptionsItemSelected(menu.findItem(R.id.copy_url));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(web.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The shadow is told the page has history, so the back actions have somewhere to go; menu
        // and bottom bar then count as two back steps.
        shadowOf(web).setCanGoBack(true);
        browser.onOptionsItemSelected(menu.findItem(R.id.previous));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.findViewById(R.id.browserback).performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());

        ((EditText) browser.findViewById(R.id.myEditText)).setText("kittens");
        // Runs the search item as a click would, searching the myEditText text.
        menu.performIdentifierAction(R.id.searchButton, 0);
        assertEquals("https://www.google.com/search?q=kittens", loaded());

        browser.findViewById(R.id.cleartext).performClick();
        assertEquals("", ((EditText) browser.findViewById(R.id.myEditText)).getText().toString());
        browser.findViewById(R.id.browserhome).performClick();
        // The bottom bar's home button leaves about:blank as the last loaded URL.
        assertEquals("about:blank", loaded());
        browser.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.bar).getVisibility());

        // android.R.id.home is the toolbar's up button; it goes back from the page to the start
        // screen items.
        browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.main_screen_items).getVisibility());
    }

    @Test
    public void noInternetViewRefreshesAndYoutubeGetsNotice() {
        ConnectivityManager cm = (ConnectivityManager) browser.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a page start shows the no_internet view; the original network is
        // kept to restore afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.main_search_bar, "example.com");
        // Called by hand because Robolectric's WebView loads nothing, so page events never fire on
        // their own.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(), null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.no_internet).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Loading another URL before refresh shows that refresh reloads the address typed earlier,
        // not the last one loaded.
        web.loadUrl("about:blank");
        browser.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.no_internet).getVisibility());
        assertEquals("http://example.com", loaded());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // YouTube links are taken over: true keeps the WebView from loading them, and a notice is
        // loaded as HTML data in their place.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
    }

    @Test
    public void videoLinkOnPageShowsButtonAndDownloads() {
        type(R.id.main_search_bar, "example.com");
        View fab = browser.findViewById(R.id.downloading_fab);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary page link is left to the WebView and keeps the button hidden; an .mp4 link
        // is taken over and shows it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page2"));
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/clip.mp4"));
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        tapDownload();
        DownloadManager.Request request = onlyDownload();
        assertEquals("https://cdn.example.com/clip.mp4", shadowOf(request).getUri().toString());
        // The destination is a file URI whose folder must be the one stored under pref_dir in the
        // app's preferences.
        File saved = new File(shadowOf(request).getDestination().getPath());
        assertTrue(saved.getName().endsWith(".mp4"));
        assertEquals(browser.getSharedPreferences(browser.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(browser.getString(R.string.pref_dir), ""), saved.getParent());

        // the next link met is the one offered; its download waits for the permission answer
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/next.mp4"));
        fab.performClick();
        refuseThenAllow(this::tapDownload);
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first download stays in the list, so the second request is at index 1.
        assertEquals("https://cdn.example.com/next.mp4", shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(1))).getUri().toString());
    }

    @Test
    public void pageDownloadOpensDialogWithSizeAndType() {
        type(R.id.main_search_bar, "example.com");
        // Arguments are URL, user agent, content disposition, MIME type and a length of 2048
        // bytes.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/get?id=7", "agent", "", "video/mp4", 2048);
        assertEquals("https://example.com/get?id=7", ((EditText) downloadDialog().findViewById(R.id.download_link)).getText().toString());
        assertTrue(((TextView) downloadDialog().findViewById(R.id.download_size)).getText().toString().contains("2"));
        tapDownload();
        // The URL has no extension and the disposition is empty, so .mp4 can only come from the
        // MIME type.
        assertTrue(shadowOf(onlyDownload()).getDestination().getPath().endsWith(".mp4"));
    }

    @Test
    public void playingVideoPageListsItsMp4LinksAndOneDownloads() throws Exception {
        server = serve(files);
        type(R.id.main_search_bar, base(server) + "/watch.html");
        // The token query must reach the download URL unchanged.
        String clip = base(server) + "/media/clip.mp4?token=1";
        // The page holds the clip inside JSON with slashes escaped as \/, plus a plain second .mp4
        // address; both must be found.
        files.put("/watch.html", ("<script>var player = {\"src\":\"" + clip.replace("/", "\\/")
                + "\", \"alt\":\"" + base(server) + "/media/other.mp4\"};</script>").getBytes());
        // What the injected script hands over when the page's video starts playing.
        ((Main_Act_Data) shadowOf(web).getJavascriptInterface("set")).onVSI("blob:" + base(server) + "/x", "Clip", base(server) + "/watch.html");
        View fab = browser.findViewById(R.id.downloading_fab);
        // The button appears only after the page has been fetched and scanned, so the test polls
        // instead of idling once.
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();

        waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag("fragment_downloader") instanceof Mp4_Finder);
        Mp4_Finder finder = (Mp4_Finder) browser.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        RecyclerView list = (RecyclerView) finder.getView();
        // Two rows: the unescaped clip and other.mp4.
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out give the list a size, so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Removing row 1 drops other.mp4 and leaves the clip at position 0, which is tapped to
        // open the download dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        tapDownload();
        // The queued URL is the clip with its slashes unescaped and its query kept.
        assertEquals(clip, shadowOf(onlyDownload()).getUri().toString());

        // once its list is closed, the button searches the same page again
        finder.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        fab.performClick();
        waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag("fragment_downloader") instanceof Mp4_Finder);
    }

    /** The dialog's row for the playlist whose address holds name. */
    static int row(DownDialog dialog, String name) {
        // The first address containing name wins; its index also selects that row's views from the
        // test's parallel arrays.
        for (int i = 0; i < dialog.m3u8.size(); i++) {
            if (dialog.m3u8.get(i).contains(name)) return i;
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void hlsStreamListsVariantsAndJoinsSegmentsIntoOneFile() throws Exception {
        server = serve(files);
        // A second server is a second host, so the high variant comes from a different origin than
        // the master playlist.
        otherHost = serve(otherFiles);
        String b = base(server);
        type(R.id.main_search_bar, b + "/page.html");
        files.put("/page.html", "<html>no files here</html>".getBytes());
        // variants beside the master playlist, at the root of its host, or on another host; each
        // playlist names its segments beside it or from the root of its host
        files.put("/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nhls/low.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n/hls/lost.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=3\n" + base(otherHost) + "/hls/high.m3u8\n").getBytes());
        // Each variant lists three segments, the first and third relative to the playlist and the
        // second from the host root; lost has no second segment.
        for (String v : new String[]{"low", "lost", "high"}) {
            Map<String, byte[]> host = v.equals("high") ? otherFiles : files;
            host.put("/hls/" + v + ".m3u8", ("#EXTM3U\n#EXTINF:1,\n" + v + "0.ts\n#EXTINF:1,\n/hls/" + v + "1.ts\n#EXTINF:1,\n" + v + "2.ts\n#EXT-X-ENDLIST\n").getBytes());
            // Segment bodies show both content and order once joined, for example
            // high-first|high-second|high-third.
            host.put("/hls/" + v + "0.ts", (v + "-first|").getBytes());
            if (!v.equals("lost")) host.put("/hls/" + v + "1.ts", (v + "-second|").getBytes());
            host.put("/hls/" + v + "2.ts", (v + "-third").getBytes());
        }
        ((Main_Act_Data) shadowOf(web).getJavascriptInterface("set")).onVSI(b + "/master.m3u8", "Stream", b + "/page.html");
        View fab = browser.findViewById(R.id.downloading_fab);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();

        waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        DownDialog dialog = (DownDialog) browser.getSupportFragmentManager().findFragmentByTag("fragment_info");
        // linearm3u83 visible means three variant rows were listed.
        assertEquals(View.VISIBLE, dialog.linearm3u83.getVisibility());
        // Rows need not follow the master playlist's order, so each is found by name.
        int low = row(dialog, "low"), lost = row(dialog, "lost"), high = row(dialog, "high");
        // Index i of each array belongs to row i.
        View[] starts = {dialog.m3u81, dialog.m3u82, dialog.m3u83}, stops = {dialog.m3u8stop1, dialog.m3u8stop2, dialog.m3u8stop3};
        View[] rows = {dialog.linearm3u81, dialog.linearm3u82, dialog.linearm3u83}, done = {dialog.finalleanerm3u81, dialog.finalleanerm3u82, dialog.finalleanerm3u83};
        TextView[] progress = {dialog.txtprogress1, dialog.txtprogress2, dialog.txtprogress3};

        // stop one stream after its first segment: the partial file goes
        CountDownLatch gate = new CountDownLatch(1);
        // The latch for low1.ts holds that segment back until countDown, pinning the download
        // between its first and second segments.
        TestSupport.gates.put("/hls/low1.ts", gate);
        starts[low].performClick();
        File partial = new File(new String[]{dialog.pathm3u81, dialog.pathm3u82, dialog.pathm3u83}[low]);
        // Bytes on disk and the Downloading text together show the first segment was written.
        waitFor(() -> partial.length() > 0 && progress[low].getText().toString().startsWith("Downloading ... "));
        stops[low].performClick();
        // Released only after the stop, so the held request finishes into a cancelled download.
        gate.countDown();
        // Stopping deletes the partial file at once and hides its row.
        assertFalse(partial.exists());
        assertEquals(View.GONE, rows[low].getVisibility());

        // a stream with a segment that cannot be fetched fails
        starts[lost].performClick();
        // One missing segment fails the whole stream with a toast, and its done view stays hidden.
        waitFor(() -> "failed download.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, done[lost].getVisibility());

        // the stream on the other host, not stopped, joins its own segments into one file
        starts[high].performClick();
        // The done view shows all three segments were fetched from the other host and joined.
        waitFor(() -> done[high].getVisibility() == View.VISIBLE);
        File joined = new File(new String[]{dialog.pathm3u81, dialog.pathm3u82, dialog.pathm3u83}[high]);
        // The bodies appear in playlist order with nothing between them.
        assertEquals("high-first|high-second|high-third", new String(Files.readAllBytes(joined.toPath())));

        // Open must start ACTION_VIEW for video/mp4, share a chooser, and delete removes the file
        // and hides the row.
        new View[]{dialog.openm3u81, dialog.openm3u82, dialog.openm3u83}[high].performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        new View[]{dialog.sharem3u81, dialog.sharem3u82, dialog.sharem3u83}[high].performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(browser).getNextStartedActivity().getAction());
        new View[]{dialog.deletem3u81, dialog.deletem3u82, dialog.deletem3u83}[high].performClick();
        assertFalse(joined.exists());
        assertEquals(View.GONE, rows[high].getVisibility());
    }

    @Test
    public void foundImageAndVideoRowsDownloadAndCloseWhenAllStarted() {
        // Opens DownDialog with one image link and one video link.
        DownDialog dialog = showDownDialog(browser, Collections.singletonList("https://example.com/pic.jpg"),
                Collections.singletonList("https://example.com/film.webm"));

        assertEquals(View.VISIBLE, dialog.linearimage1.getVisibility());
        // Only as many image rows are shown as there are links.
        assertEquals(View.GONE, dialog.linearimage2.getVisibility());
        // The typed name replaces the file name, so the image saves as holiday.jpg.
        dialog.editimage1.setText("holiday");
        // The image tap goes through the no-then-yes permission flow, queuing one download.
        refuseThenAllow(dialog.image1::performClick);
        assertEquals(View.GONE, dialog.linearimage1.getVisibility());
        // The dialog stays open while a row is still unstarted, and closes once the last one
        // starts.
        assertTrue(dialog.isAdded());
        dialog.video1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, Main_Act_Data.downloadid.size());
        assertTrue(shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(0))).getDestination().getPath().endsWith("/holiday.jpg"));
        // The video keeps the .webm extension from its link.
        assertTrue(shadowOf(shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(1))).getDestination().getPath().endsWith(".webm"));
    }

    @Test
    public void linkSharedFromAnotherAppOpensInBrowser() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://vimeo.com/76979871 it is great");
        Shared_File shared = Robolectric.buildActivity(Shared_File.class, share).setup().get();
        // Shared_File hands the link to Main_Act_Data, which loads it when started.
        Intent next = shadowOf(shared).getNextStartedActivity();
        assertEquals(Main_Act_Data.class.getName(), next.getComponent().getClassName());
        Main_Act_Data opened = Robolectric.buildActivity(Main_Act_Data.class, next).setup().get();
        assertEquals("https://vimeo.com/76979871", shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());
        // The static field is empty again once the browser has the link.
        assertEquals("", Shared_File.url);
    }

    @Test
    public void startupNotificationWhenEnabledOpensBrowser() {
        NotificationManager notifications = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the preference unset, the browser from openBrowser posted nothing.
        assertEquals(0, shadowOf(notifications).size());
        browser.getSharedPreferences(browser.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putBoolean(browser.getString(R.string.pref_notification), true).commit();
        Robolectric.buildActivity(Main_Act_Data.class).setup();
        assertEquals(1, shadowOf(notifications).size());
        // The notification's content intent must reopen Main_Act_Data.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Main_Act_Data.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void videoSourceBridgeHandsFoundLinkToItsHandler() throws Exception {
        final List<Object> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // what 1 carries the found list as obj; other codes are ignored.
                if (message.what == 1) received.add(message.obj);
            }
        };
        new VideoSourceBridge(browser, handler)
                .onVideoSrcItercept("<video src=\"https://example.com/v.mp4\">", "Title", "https://example.com/page");
        // The result arrives later through the handler, so the test polls until it is added.
        waitFor(() -> !received.isEmpty());
        // obj is a list of Download_Data whose first item carries the src, the title and the page
        // URL.
        Download_Data found = ((List<Download_Data>) received.get(0)).get(0);
        assertEquals("https://example.com/v.mp4", found.getUrl());
        assertEquals("Title", found.getTitle());
        assertEquals("https://example.com/page", found.getOriginal_url());
    }

    @Test
    public void backStepsThePageBackThenLeavesItThenGoesHome() {
        type(R.id.main_search_bar, "example.com");
        shadowOf(web).setCanGoBack(true);
        // With history, back steps the page back and starts nothing.
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(shadowOf(browser).getNextStartedActivity());

        shadowOf(web).setCanGoBack(false);
        // Without history, back leaves the WebView for the start screen items.
        browser.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.main_screen_items).getVisibility());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // from the main screen it goes back to the home screen, and stacks no second one
        browser.onBackPressed();
        Intent home = shadowOf(browser).getNextStartedActivity();
        assertEquals(Third_Act_Data.class.getName(), home.getComponent().getClassName());
        // The flag is checked by bit mask, since other flags may also be set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(browser.isFinishing());
    }
}
