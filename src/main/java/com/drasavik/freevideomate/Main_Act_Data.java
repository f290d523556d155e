/*
 * Runs an in-app browser that spots video links and passes them to download dialogs, and also
 * hosts the downloading, completed and settings screens picked by the "value" extra. Links arrive
 * from the search boxes, the shortcut buttons, text shared from another app through
 * Shared_File.url, the WebView's own navigation, and the page script bridge named "set"; each
 * detection binds the floating button to sourceVideo. sourceVideo either opens the downloader
 * dialog for a direct video URL or scrapes the page with PageSearchTask, which retries with a
 * desktop user agent and then falls back to PlaylistFetchTask for an m3u8 playlist. Results reach
 * their dialogs at once while the activity is started, or wait in static pending flags until
 * onResume. A banner ad is tried through AdMob, then a Facebook native banner, then a Unity
 * banner, each only when the one before it fails.
 */
package com.drasavik.freevideomate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.drasavik.freevideomate.App_Act.Third_Act_Data;
import com.drasavik.freevideomate.Wast.MediaNameHelper;
import com.drasavik.freevideomate.Wast.AppUtils;
import com.drasavik.freevideomate.Wast1.PlayerScripts;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class Main_Act_Data extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    Toolbar toolbar;
    ImageButton back,home,next,exit;
    EditText search;
    LinearLayout bar;
    Button cleartext;
    FloatingActionButton downloadingFabButton;
    public WebView webView;
    public ProgressBar pageProgress;
    public String url;
    String html;
    ProgressDialog prgDialog;
    /**
     * Quoted http links containing .mp4 taken from the last page PageSearchTask fetched;
     * mp4Searcher hands them to Mp4_Finder under the "try" key.
     */
    ArrayList<String> videos = new ArrayList<>();
    public static String filepath="";
    /**
     * Playlist URL that sourceVideo keeps when the tapped link contains ".m3u8", otherwise empty.
     * PageSearchTask falls back to fetching it, and PlaylistFetchTask resolves relative playlist
     * entries against it.
     */
    String m3u8 = "";
    /**
     * Playlist candidates for DownDialog. PlaylistFetchTask replaces the whole list, and
     * mDialogAdvance filters it down to http links before showing it.
     */
    ArrayList<String> m3u8list = new ArrayList<>();
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the one link the web client detected most recently. The floating button's listener
     * reads this list when tapped, so a later detection replaces what an earlier binding will
     * download.
     */
    ArrayList<Download_Data> info = new ArrayList<>();

    /**
     * 0 while a page is being scraped with the mobile user agent, 1 once the desktop retry has
     * started. It goes back to 0 when that page's search ends, found or not.
     */
    int nextTry=0;
    /**
     * Last direct video URL that was sent to the downloader dialog.
     */
    String saved = "";
    /**
     * Original page URL of the scrape in flight. sourceVideo refuses a second request for the same
     * page until PageSearchTask clears this on its result.
     */
    String stored = "";
    FrameLayout frameLayout;
    Toolbar secondaryToolbar;

    /**
     * Set when a task finishes while the activity is stopped, because a dialog fragment shown
     * after the state is saved can throw. onResume then shows the matching dialog and clears the
     * flag.
     */
    static boolean mp4FinderPending = false;
    static boolean advanceDialogPending = false;
    /**
     * True between onStart and onStop. Because it is static, every instance of this activity
     * shares it.
     */
    static boolean active = false;
    static int adsInterDisplay = 5;
    /**
     * The increments in this class are skipped while it equals 5, so starting from 5 they leave it
     * unchanged.
     */
    static int counter = 5;
    public static ArrayList<Long> downloadid = new ArrayList<>();

    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    public AdView admob_banner250;

    RelativeLayout banner;

    RelativeLayout banner_250,banner_main;

    /**
     * Binds the views, picks the screen from the "value" extra, starts the banner waterfall and
     * does first-run setup. It then wires the browser buttons, the search boxes and the shortcut
     * buttons, whose listeners end in loadWebView or startSearching.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_main_layout);
        banner_main = findViewById(R.id.banenrMain);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        frameLayout = findViewById(R.id.fragment_container);
        secondaryToolbar = findViewById(R.id.secondary_toolbar);
        bar = findViewById(R.id.bar);
        back = findViewById(R.id.browserback);
        home = findViewById(R.id.browserhome);
        next = findViewById(R.id.browsernext);
        exit = findViewById(R.id.barexit);
        search = findViewById(R.id.myEditText);
        pageProgress=findViewById(R.id.sprogress);
        cleartext = findViewById(R.id.cleartext);
        downloadingFabButton = findViewById(R.id.downloading_fab);

        // Values "1" to "4" each choose a screen. A null or any other value leaves the home items
        // with their search bar and shortcuts.
        String value = getIntent().getStringExtra("value");

        if (value != null) {
            switch (value) {
                // This case loads the downloading fragment but keeps its container hidden. The
                // toolbar it may show is hidden again after the switch.
                case "1":
                    banner_main.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Downloading_Fragment()).commit();
                    if(webView.getVisibility() == View.VISIBLE)toolbar.setVisibility(View.VISIBLE);
                    setSupportActionBar(toolbar);
                    secondaryToolbar.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    banner_main.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    secondaryToolbar.setTitle("Downloading");
                    secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                    secondaryToolbar.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Downloading_Fragment()).commit();
                    break;
                case "3":
                    banner_main.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    secondaryToolbar.setVisibility(View.VISIBLE);
                    secondaryToolbar.setTitle("Completed");
                    secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                    frameLayout.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Last_Fragment()).commit();
                    break;
                case "4":
                    // Settings is the only screen here that keeps the main banner visible.
                    banner_main.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    secondaryToolbar.setTitle("Settings");
                    secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                    secondaryToolbar.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Settings_Fragment()).commit();
                    break;
            }
        }

        // Ad settings come from their own "ads_data" file. loadBanner reads the AdMob unit id from
        // it, so this must be assigned before that call.
        sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);

        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

        // banner_250 receives the AdMob banner (and later a Unity one); native_banner_ad_container
        // receives the Facebook native banner.
        loadBanner(banner_250,native_banner_ad_container);

        // Outside case "1" no toolbar has been set as the action bar yet, so this may meet a null
        // action bar; the exception is caught and dropped.
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Not cancelable, so it closes only through the dismiss calls in the two search tasks and
        // in mDialogAdvance.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        setSupportActionBar(toolbar);

        // This runs after the switch, so the browser toolbar starts hidden on every screen;
        // startSearching shows it again.
        toolbar.setVisibility(View.GONE);
        // Downloading, Completed and Settings keep the secondary toolbar that they titled above.
        if (value == null) secondaryToolbar.setVisibility(View.GONE);

        // Dimmed until the progress callback in loadWebView finds history to move through.
        back.setAlpha(0.7f);
        next.setAlpha(0.7f);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // about:blank keeps the WebView on screen with an empty page. The toolbar home
                // item instead goes back to the home items.
                loadWebView("about:blank");
                search.setText("");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.setVisibility(View.GONE);
            }
        });

        // First-run setup uses the preference file named by R.string.pref_appname, which is
        // separate from "ads_data". The key read here must match the key written at the end of the
        // block.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        boolean isFirstTime = sharedPref.getBoolean("isFistTime", true);

        if (isFirstTime) {
            String folderName = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            // for making directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, a folder is made at the root of external storage and its
                // path is stored under pref_dir; older versions store no path here. mkdir creates
                // only the last level, which is enough because the parent is the storage root.
                try {
                    String dirPath = Environment.getExternalStorageDirectory() + File.separator + folderName;
                    File directory = new File(dirPath);
                    if (!directory.exists()) directory.mkdir();
                    editor.putString(getResources().getString(R.string.pref_dir), dirPath);
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
            }
            // These writes run on the first launch at any API level. Because pref_notification
            // starts false, the notification check below is skipped on that first run.
            editor.putBoolean("isFistTime", false);
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            editor.apply();
        }
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                if (!AppUtils.findFirstMatch(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!url.contains("http")) url = "http://" + url;
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(url);
                } else {
                    if (!url.isEmpty()) {
                        url = "https://www.google.com/search?q=" + URLEncoder.encode(url);
                        search.setText(url);
                        View view = getCurrentFocus();

                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(url);
                    }
                }

                // Returning false lets the editor go on with its default handling of the action.
                return false;
            }
        });

        // Empties the address box and stops any page that is still loading.
        cleartext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search.setText("");

                try {
                    webView.stopLoading();
                } catch (Exception e){
                    e.getMessage();
                }
            }
        });

        // 0 to 100 is the range that WebChromeClient.onProgressChanged reports.
        pageProgress.setProgress(0);
        pageProgress.setMax(100);

        // The default of true applies only when the key is missing. After first-run setup has
        // written false, the notification is posted only once that setting is turned on.
        if (sharedPref.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                AppUtils.showNotification(getResources().getString(R.string.app_name), "Click here to start download video!", R.drawable.logo, this, Main_Act_Data.class);

            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // url came from another app
        try {
            // Shared_File.url holds text sent from another app. It is cleared after use so that
            // onResume, which runs right after onCreate, does not load it a second time.
            if (!Shared_File.url.isEmpty()) {
                url = MediaNameHelper.extractUrl(Shared_File.url);
                startSearching();
                Shared_File.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        ((EditText) findViewById(R.id.main_search_bar)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Unlike the search icon below, this runs even for empty text. startSearching then
            // loads nothing but still hides the home items and shows the browser toolbar.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                startSearching();
                return true;
            }
        });

        // The app icon is hidden while the keyboard is open. onBackPressed reads that hidden state
        // and spends one back press restoring the icon before leaving.
        KeyboardVisibilityEvent.setEventListener(Main_Act_Data.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    findViewById(R.id.app_icon).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                }
            }
        });
        // clicking on searching icon
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = ((EditText) findViewById(R.id.main_search_bar)).getText().toString();
                if (!searchText.isEmpty()) {
                    url = searchText;
                    startSearching();
                }
            }
        });
        // clicking on google
        findViewById(R.id.open_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.google.com/";
                startSearching();
            }
        });
        // clicking on vimeo
        findViewById(R.id.open_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://vimeo.com/";
                startSearching();
            }
        });
        // clicking on dailymotion
        findViewById(R.id.open_dailymotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.vidstatusapp.com/";
                startSearching();
            }
        });
        // clicking on facebook
        findViewById(R.id.open_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://facebook.com/BeautifulDestinations";
                startSearching();
            }
        });
        // clicking on instagram
        findViewById(R.id.open_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.instagram.com/zachking";
                startSearching();
            }
        });
        // clicking on reload
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            // Reloads the last address held in url after the no-connection view was shown. Nothing
            // happens while the device is still offline.
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                    webView.loadUrl(url);
                }
            }
        });
    }

    // web visualizer for m3u8 start

    private class PlaylistFetchTask extends AsyncTask<String, String, String> {

        /**
         * params are the URL, the HTTP method and, for POST, the request body. Returns the body
         * text, an empty string when reading fails, or null when opening the connection throws an
         * IOException.
         */
        @Override
        public String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder result = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(params[1].toUpperCase());
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                // Automatic redirects are followed only within one protocol. A 301, 302 or 303
                // that still reaches the check below, such as a move between http and https, is
                // followed once by hand.
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = urlConnection.getResponseCode();

                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // Only one hop is taken by hand. The replacement connection gets 5500 ms connect
                // and read timeouts, while the first connection had none set.
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = urlConnection.getHeaderField("Location");
                    // open the new connection again
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(params[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // post start
                if (params[1].toLowerCase().equals("post")) {
                    // Writing the body makes this a POST. Lines are joined with no separator here,
                    // while the GET branch keeps a newline after each line.
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = reader.readLine()) != null)
                            result.append(inputLine);
                        reader.close();
                        urlConnection.disconnect();
                        return result.toString();
                    } catch (Exception e) {
                        urlConnection.disconnect();
                        return "";
                    }
                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = reader.readLine()) != null) {
                            result.append(inputLine);
                            result.append("\n");
                        }
                        reader.close();
                        urlConnection.disconnect();
                        return result.toString();
                    } catch (Exception e) {
                        urlConnection.disconnect();
                        return "";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            html = result;
            // The next line replaces the list with findM3u8Links' result, so this clear affects
            // only the old list object.
            m3u8list.clear();
            m3u8list = MediaNameHelper.findM3u8Links(html);
            if (m3u8list.size() > 0) {
                for (int i = 0; i < m3u8list.size(); i++) {
                    if (!m3u8list.get(i).startsWith("http")) {
                        try {
                            // An entry that cannot be resolved is left as it was. mDialogAdvance
                            // later drops anything that does not start with http.
                            m3u8list.set(i, new URL(new URL(m3u8), m3u8list.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If the first entry has no ".m3u8", the playlist lists no further playlists, so
                // the playlist URL itself is offered as the only choice. Otherwise the resolved
                // entries are offered.
                if (!m3u8list.get(0).contains(".m3u8")) {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    // While the activity is stopped, the dialog waits for onResume through
                    // advanceDialogPending.
                    if (active) {
                        if (counter != 5) counter++;
                        mDialogAdvance();
                    } else {
                        advanceDialogPending = true;
                    }
                } else {
                    if (active) {
                        if (counter != 5) counter++;
                        mDialogAdvance();
                    } else {
                        advanceDialogPending = true;
                    }
                }
            } else {
                // No playlist entries were found, so the progress dialog opened by sourceVideo is
                // closed and the user is told.
                if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    // web live http function
    class PageSearchTask extends AsyncTask<String, String, String> {
        /**
         * params are the page URL, the method and the User-Agent header for the first request; a
         * cross-protocol redirect is retried with the fixed desktop-style header instead. Returns
         * an empty string when reading fails or when connecting throws, since nothing has been
         * appended by then.
         */
        @Override
        public String doInBackground(String... params) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder result = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(params[1].toUpperCase());
                urlConnection.setRequestProperty("User-Agent", params[2]);
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = urlConnection.getResponseCode();
                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = urlConnection.getHeaderField("Location");
                    // open the new connection again
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(params[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                        result.append("\n");
                    }
                    reader.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    urlConnection.disconnect();
                    return "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // This page's search has come back, so a later tap on the button searches it again.
            stored = "";
            html = result;
            videos.clear();
            videos = AppUtils.findAllMatches(AppUtils.decodeSource(html), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");

            // After the first empty result, the same page is tried again with the desktop user
            // agent. runAsync is given website, the address from before any Vimeo rewrite, so the
            // rewrite is applied again, and the progress dialog stays up.
            if (nextTry == 0 && videos.size() == 0) {
                nextTry = 1;
                runAsync(website, "get", MediaNameHelper.getUserAgent("Desktop"));
            } else {
                if (videos.size() > 0) {
                    nextTry = 0;
                    if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
                    if (active) {
                        mp4Searcher();
                    } else {
                        mp4FinderPending = true;
                    }
                } else {
                    // Both tries are over, so the next page gets its desktop try again.
                    nextTry = 0;
                    // m3u8 is set only when the tapped link itself was a playlist. Only then is
                    // the playlist fetched as the last resort.
                    if (m3u8.isEmpty()) {
                        if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                    } else {
                        new PlaylistFetchTask().execute(m3u8, "get", "");
                    }
                }
            }
        }
    }

    public String website;
    public void runAsync(String sharewebsite, String method, String userAgent) {
        website = sharewebsite;
        if (sharewebsite.contains("vimeo.com")) {
            String vimeoVid = AppUtils.findFirstMatch(sharewebsite, "(((?!/).)+)$");
            if (vimeoVid.contains("?")) {
                vimeoVid = vimeoVid.split("\\?")[0];
            }
            sharewebsite = "https://player.vimeo.com/video/" + vimeoVid + "?title=0&byline=0&portrait=0";
        }
        new PageSearchTask().execute(sharewebsite, method, userAgent);
    }

    /**
     * Acts on the first entry only; every caller here passes a one-element list. A direct video
     * URL opens the downloader dialog at once with size 1 and no extension. Any other link starts
     * a page scrape that ends in PageSearchTask.onPostExecute.
     */
    public void sourceVideo(ArrayList<Download_Data> infoVideo) {
        if (AppUtils.isVideoUrl(infoVideo.get(0).getUrl())) {
            saved = infoVideo.get(0).getUrl();
            m3u8 = "";
            if (counter != 5) counter++;
            mDialogDownloader(saved, "",1L,"",infoVideo.get(0).getTitle());
        } else {
            // Repeated taps for the same page are ignored while its scrape runs, because stored is
            // cleared only when the scrape's result arrives.
            if (!stored.equals(infoVideo.get(0).getOriginal_url())) {
                stored = infoVideo.get(0).getOriginal_url();
                if (infoVideo.get(0).getUrl().contains(".m3u8")) m3u8 = infoVideo.get(0).getUrl();
                else m3u8 = "";
                try {
                    prgDialog.setMessage("Loading ...");
                    prgDialog.show();
                    runAsync(stored, "get", MediaNameHelper.getUserAgent("mobile"));
                } catch (Exception e) {
                }
            }
        }
    }

    // start downloading fragment

    public void mDialogAdvance() {
        if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> httpLinks = new ArrayList<>();
        for (int j = 0; j < m3u8list.size(); j++) {
            if (m3u8list.get(j).toLowerCase().startsWith("http")) httpLinks.add(m3u8list.get(j));
        }
        m3u8list = httpLinks;
        if (m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            DownDialog downDialog = new DownDialog();
            Bundle bundle = new Bundle();
            // DownDialog gets empty image and video lists, so only the m3u8list key carries links
            // from here.
            bundle.putStringArrayList("imagelist", new ArrayList<String>());
            bundle.putStringArrayList("videolist", new ArrayList<String>());
            bundle.putStringArrayList("m3u8list", m3u8list);
            bundle.putString("desc", "");

            // here we create argument string for m3u8
            downDialog.setArguments(bundle);
            // show can throw once the activity state is saved. The fallback commits an empty
            // transaction that allows state loss and tries once more, and shows a toast if that
            // fails too.
            try {
                downDialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downDialog.show(fm, "fragment_info");
                } catch (Exception ee) {
                    Toast.makeText(Main_Act_Data.this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A non-empty url opens a new dialog whatever is already shown. An empty url opens one only
     * for an "addnewdownload" request, and only when no fragment tagged "fragment_downloader"
     * exists; mp4Searcher uses that same tag, so an open Mp4_Finder blocks it too.
     */
    public void mDialogDownloader(String url, String fromWeb,Long size,String extension,String title) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if (!url.isEmpty() || (fromWeb.equals("addnewdownload") && prev==null)) {
            FragmentManager fm = getSupportFragmentManager();
            Mp4_downloader_Data downloaderDialog = new Mp4_downloader_Data();
            //attach arguments
            Bundle bundle = new Bundle();
            // These keys are what the dialog receives from this screen; id is always empty here.
            bundle.putString("webadress",url);
            bundle.putString("id","");
            bundle.putString("fromWeb",fromWeb);
            bundle.putLong("size",size);
            bundle.putString("extension",extension);
            bundle.putString("title",title);

            downloaderDialog.setArguments(bundle);
            try {
                downloaderDialog.show(fm, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloaderDialog.show(fm, "fragment_downloader");
                } catch (Exception ee) {
                    Toast.makeText(Main_Act_Data.this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Shows Mp4_Finder with the scraped .mp4 links under "try"; with no links it is shown without
     * arguments. It shares the "fragment_downloader" tag with the downloader dialog, with the same
     * fallback on a failed show.
     */
    public void mp4Searcher() {
        FragmentManager fm = getSupportFragmentManager();
        Mp4_Finder mp4_finder = new Mp4_Finder();
        if (videos.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("try",videos);
            mp4_finder.setArguments(bundle);
        }

        try {
            mp4_finder.show(fm, "fragment_downloader");
        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                mp4_finder.show(fm, "fragment_downloader");
            } catch (Exception ee) {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the directory picker started with DataList_Data.ACTIVITY_CODE_REQUEST_PATH. The file
     * at DataList_Data.filepath is moved into the directory from the "selected_dir" extra, and
     * notifyFileRemoved and notifyFileAdded are called for the old and new paths. Other request or
     * result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DataList_Data.ACTIVITY_CODE_REQUEST_PATH) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                // move the file into the selected directory
                if (!DataList_Data.filepath.isEmpty()) {
                    File source = new File(DataList_Data.filepath);
                    File target = new File(data.getStringExtra("selected_dir"));

                    AppUtils.moveFile(source, target,true);

                    Toast.makeText(Main_Act_Data.this,"Moved Successful." ,Toast.LENGTH_SHORT).show();

                    AppUtils.notifyFileRemoved(source,this);
                    AppUtils.notifyFileAdded(target,this);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Steps back one level per press. First it goes back in page history. Then it leaves the
     * browser for the home items, hiding the no-connection view on the way. Then it restores the
     * app icon that was hidden while the keyboard was open. Finally it leaves for Third_Act_Data.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (findViewById(R.id.no_internet).getVisibility() == View.VISIBLE)
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                if (webView.getVisibility() == View.VISIBLE) {
                    toolbar.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    downloadingFabButton.setVisibility(View.GONE);
                    webView.loadUrl("https://www.google.com");
                    findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                } else {
                    if (findViewById(R.id.app_icon).getVisibility() == View.GONE)
                        findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                    else {
                        // Nothing is left to step back in this screen: it leaves for the home
                        // screen, the one it was opened from when there is one.
                        Intent i =new Intent(getApplicationContext(),Third_Act_Data.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a Third_Act_Data already in the task
                        // and closes the activities above it, instead of stacking a new one.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                        doubleBackToExitPressedOnce = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                }
            }
        }

        catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as offline,
     * as does a network that exists but is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Runs after onStart, so active is already true here. It loads text shared while the activity
     * was in the background and shows any dialog whose result arrived while it was stopped. Each
     * pending flag is cleared before its dialog is shown, so each fires once.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!Shared_File.url.isEmpty()) {
                url = MediaNameHelper.extractUrl(Shared_File.url);
                startSearching();
                Shared_File.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (active) {
            if (mp4FinderPending) {
                mp4FinderPending = false;
                mp4Searcher();
            }
            if (advanceDialogPending) {
                advanceDialogPending = false;
                mDialogAdvance();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The static active flag tells the async tasks whether a dialog can be shown now or must wait
     * for onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    public void startSearching() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_home_white_24dp);
        // The toolbar is made visible before it becomes the action bar, because
        // onCreateOptionsMenu refuses to build the menu while the toolbar is gone.
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.main_screen_items).setVisibility(View.GONE);
        if (!AppUtils.findFirstMatch(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
            if (!url.contains("http"))
                url = "http://" + url;
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            this.loadWebView(url);
        }
        else if (!url.isEmpty()) {
            url= "https://www.google.com/search?q=" + URLEncoder.encode(url);
            search.setText(url);
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            loadWebView(url);

        }
    }

    /**
     * Shows the WebView, applies its settings and clients, and loads address. It is called from
     * the address box, the home button and startSearching, so the settings are applied again each
     * time and the new clients replace the old ones.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebView(String address) {
        webView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        // API 17 and below get a fixed mobile user agent string; newer versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //(v4.4)
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Exposes this activity to page JavaScript under the name "set". On API 17 and later, only
        // methods marked @JavascriptInterface, here onVSI and onVSSI, can be reached.
        webView.addJavascriptInterface(this, "set");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // easy downloader code
        webView.setDownloadListener(new DownloadListener() {
            // Downloads that the WebView cannot display go to the downloader dialog marked
            // "webview", with the reported content length and an extension derived from the MIME
            // type, or "" when none is known.
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        final String contentDisposition, final String mimetype,
                                        long contentLength) {
                mDialogDownloader(url, "webview",contentLength, MediaNameHelper.extensionGetter(mimetype) != null ? MediaNameHelper.extensionGetter(mimetype) : "","");
            }
        });
        // specifying client
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress step also sets the back and forward buttons to full opacity when
                // history allows that move, and to 0.7 when it does not.
                pageProgress.setProgress(newProgress);
                if (webView.canGoBack()) {
                    back.setAlpha(1.0f);
                } else {
                    back.setAlpha(0.7f);
                }
                if (webView.canGoForward()) {
                    next.setAlpha(1.0f);
                } else {
                    next.setAlpha(0.7f);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Used on API 24 and later. It blocks navigation while offline and shows the
            // no-connection view, and it blocks intent: links. A link judged to be a video,
            // outside the two excluded hosts, is not opened; it is kept for the floating button
            // instead.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                    return true;
                }
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                }
                if (AppUtils.isVideoUrl(request.getUrl().toString())&&(!request.getUrl().toString().contains("youtube.com"))&&(!request.getUrl().toString().contains("googlevideo.com"))) {
                    // The button acts on the link met last.
                    info.clear();
                    info.add(new Download_Data(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                    // Returning true keeps the WebView on the current page.
                    return true;
                } else {
                    downloadingFabButton.setVisibility(View.GONE);
                    // YouTube pages get a notice page instead
                    if((request.getUrl().toString().contains("youtube.com"))|| (request.getUrl().toString().contains("googlevideo.com"))) {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                        return true;
                    }
                    else
                        return false;
                }
            }

            // Applies the same rules as above for WebViews that call this older form, except that
            // it makes no connectivity check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                if (request.startsWith("intent:")) {
                    return true;
                }
                if (AppUtils.isVideoUrl(request)&&(!request.contains("youtube.com"))&&(!request.contains("googlevideo.com"))) {
                    info.clear();
                    info.add(new Download_Data(request, view.getTitle()!=null?view.getTitle():"Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                    return true;
                } else {
                    downloadingFabButton.setVisibility(View.GONE);
                    // YouTube pages get a notice page instead
                    if((request.contains("youtube.com"))|| (request.contains("googlevideo.com")))
                    {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>","text/html", "UTF-8");
                        return true;
                    }
                    else
                        return false;
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Checks the finished address itself, so a page that loaded a video directly still
            // offers the button, and unlike the navigation checks the page stays. The script from
            // PlayerScripts.getScript is then loaded into the page and the progress bar is hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (AppUtils.isVideoUrl(url)&&(!url.contains("youtube.com"))&&(!url.contains("googlevideo.com"))) {
                    info.clear();
                    info.add(new Download_Data(url, view.getTitle()!=null?view.getTitle():"Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                } else {
                    downloadingFabButton.setVisibility(View.GONE);
                }
                view.loadUrl(PlayerScripts.getScript());
                pageProgress.setVisibility(View.GONE);
            }

            // Keeps the address box in step with each page as it starts loading, and shows the
            // no-connection view when offline.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                search.setText(url);
                pageProgress.setVisibility(View.VISIBLE);
                if (!isConnected()) findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(address);
    }

    /*
     * Called from the script injected into the page with a found video source.
     */
    @JavascriptInterface
    public void onVSI(String source, final String pageTitle, final String pageUrl) {
        // Bridge methods run on a WebView background thread. Each call waits 100 to just under 600
        // ms, since nextDouble is in [0, 1), then takes the first run from "http" up to a double
        // quote in source. It posts a button binding to the main thread. The list is local, so
        // each call binds its own link, and because of the random delay the binding made last may
        // not come from the latest call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) ((new Random().nextDouble() * 500) + 100));
                    final ArrayList<Download_Data> info = new ArrayList<>();
                    info.add(new Download_Data(AppUtils.findFirstMatch(source, "(http[^\"]+)"), pageTitle, pageUrl));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton.setVisibility(View.VISIBLE);
                            downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sourceVideo(info);
                                }
                            });
                        }
                    });
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Works the same way as onVSI; the two differ only in the name the page script calls.
     */
    @JavascriptInterface
    public void onVSSI(String source, final String pageTitle, final String pageUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) ((new Random().nextDouble() * 500) + 100));
                    final ArrayList<Download_Data> info = new ArrayList<>();
                    info.add(new Download_Data(AppUtils.findFirstMatch(source, "(http[^\"]+)"), pageTitle, pageUrl));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton.setVisibility(View.VISIBLE);
                            downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sourceVideo(info);
                                }
                            });
                        }
                    });
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns false while the browser toolbar is hidden, so no menu appears over the home items.
     * The menu's search item loads whatever is in the address box through startSearching.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // don't inflate menu if toolbar is not visible
        if (toolbar.getVisibility() == View.GONE) return false;
        getMenuInflater().inflate(R.menu.main, menu);
        // define click listener for searchButton
        menu.findItem(R.id.searchButton).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                url = search.getText().toString();
                startSearching();
                return true;
            }
        });
        // start side item picture
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // end side item picture

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case repeats the back button's return to the home items and also hides the
        // no-connection view.
        switch (item.getItemId()) {
            case android.R.id.home:
                webView.setVisibility(View.GONE);
                webView.loadUrl("https://www.google.com");
                toolbar.setVisibility(View.GONE);
                downloadingFabButton.setVisibility(View.GONE);
                findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                findViewById(R.id.no_internet).setVisibility(View.GONE);
                break;
            case R.id.copy_url:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the WebView's current URL, which may differ from the text in the address
                // box.
                ClipData clip = ClipData.newPlainText("label", webView.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Main_Act_Data.this,"Link Copied",Toast.LENGTH_SHORT).show();
                break;
            case R.id.reload:
                webView.reload();
                break;
            case R.id.previous:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only request code 112 is handled, and an empty result array gets the same toast as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, nothing more to do
                } else {
                    // permission denied
                   Toast.makeText(getApplicationContext(),"The freevideomate was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Loads the banner as a waterfall: AdMob first, then on failure a Facebook native banner, then
     * on its failure a Unity banner. The AdMob ad goes into adContainer, which onCreate passes as
     * banner_250; the Unity one goes straight into banner_250; the native one goes into
     * native_banner_ad_container. A missing "AM_BANNER_ID" gives an empty unit id.
     */
    private void loadBanner(final RelativeLayout adContainer, NativeAdLayout native_banner_ad_container) {
        String bannerId = sharedPreferences.getString("AM_BANNER_ID", "");
        admob_banner250 = new AdView(getApplicationContext());
        admob_banner250.setAdSize(AdSize.BANNER);
        admob_banner250.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder().build();

        admob_banner250.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // banner is the outer view that is made visible when the AdMob or native ad
                    // loads; the Unity path leaves it as it is.
                    banner.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(admob_banner250);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A new native ad object is made for each AdMob failure. The field is set only
                // once this ad loads.
                NativeBannerAd nativeBannerAd = new NativeBannerAd(getApplicationContext(), getString(R.string.fb_app_Native_Banner));
                NativeAdListener listener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.w("msg", "Fb 250 Failed To Load " + adError.getErrorMessage());

                        // Any earlier Unity banner is destroyed before a new one is requested.
                        UnityBanners.destroy();
                        UnityBanners.loadBanner(Main_Act_Data.this, getString(R.string.banner));
                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                            @Override
                            public void onUnityBannerLoaded(String placementId, View view) {
                                banner_250.removeAllViews();
                                banner_250.addView(view);
                            }

                            @Override
                            public void onUnityBannerUnloaded(String placementId) {

                            }

                            @Override
                            public void onUnityBannerShow(String placementId) {

                            }

                            @Override
                            public void onUnityBannerClick(String placementId) {

                            }

                            @Override
                            public void onUnityBannerHide(String placementId) {

                            }

                            @Override
                            public void onUnityBannerError(String message) {

                            }
                        });

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks that are not for this request's ad object.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        Main_Act_Data.this.nativeBannerAd = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        admob_banner250.loadAd(adRequest);
    }
    /**
     * Places the loaded native banner into the container. unregisterView first clears any earlier
     * view binding. The AdChoices view is put at index 0 of its slot. The title and call-to-action
     * are registered as the clickable parts, with the icon view as the ad's media.
     */
    private void inflateNativeBannerAd(NativeBannerAd nativeBannerAd, NativeAdLayout nativeBannerAdContainer) {
        nativeBannerAd.unregisterView();
        adView = (LinearLayout) LayoutInflater.from(Main_Act_Data.this).inflate(R.layout.native_banner_ad_layout, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Main_Act_Data.this, nativeBannerAd, nativeBannerAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel=adView.findViewById(R.id.native_ad_sponsored_label);

        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? Button.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
}
