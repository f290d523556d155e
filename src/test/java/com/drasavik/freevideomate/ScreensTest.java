/*
 * Robolectric tests that open Main_Act_Data with the extra "value" set to "2", "3" or "4" and
 * drive the download queue, the completed-files list and the settings switches through clicks,
 * then check the views, the files on disk and the shadowed DownloadManager and
 * NotificationManager. Main_Act_Data.downloadid is static and shared by every screen, so each test
 * starts by clearing it. The helpers open, downloadDialog and typeAndStartDownload run in that
 * order to add a download: open a screen, click add_download, then fill and start the dialog.
 */
package com.drasavik.freevideomate;

import static com.drasavik.freevideomate.TestSupport.chooseFolder;
import static com.drasavik.freevideomate.TestSupport.clickPopupItem;
import static com.drasavik.freevideomate.TestSupport.file;
import static com.drasavik.freevideomate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.Wast.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The Downloading, Completed and Settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application context, used for the download folder, the notification manager and the
     * download manager.
     */
    Context app = RuntimeEnvironment.getApplication();
    DownloadManager dm;

    @Before
    public void setUp() {
        // The list is static, so ids left by an earlier test would otherwise change the row
        // counts, downloadid.get(0) and the emptiness checks here.
        Main_Act_Data.downloadid.clear();
        // Granted up front so that any storage permission check passes without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Looked up once, so requests enqueued by any screen opened in a test can be read back by
        // their ids.
        dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * setup() creates, starts and resumes the activity; idling the main looper for 100 ms then
     * runs work posted with a short delay during start-up.
     */
    ActivityController<Main_Act_Data> open(String value) {
        ActivityController<Main_Act_Data> screen = Robolectric.buildActivity(Main_Act_Data.class, new Intent().putExtra("value", value)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    Mp4_downloader_Data downloadDialog(Main_Act_Data main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Mp4_downloader_Data) return (Mp4_downloader_Data) f;
        }
        // Failing here means the add_download click did not leave an Mp4_downloader_Data among the
        // fragments.
        throw new AssertionError("no download dialog");
    }

    void typeAndStartDownload(Main_Act_Data main, String link, String name) {
        Mp4_downloader_Data dialog = downloadDialog(main);
        ((EditText) dialog.getView().findViewById(R.id.download_link)).setText(link);
        ((EditText) dialog.getView().findViewById(R.id.download_name)).setText(name);
        dialog.getView().findViewById(R.id.download_start).performClick();
        // Idling runs the work the start click posted, such as closing the dialog and refreshing
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadingListsTypedDownloadsAndDropsRemovedAndFinishedOnes() throws Exception {
        Main_Act_Data main = open("2").get();
        for (String name : new String[]{"movie", "song", "clip"}) {
            main.findViewById(R.id.add_download).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            typeAndStartDownload(main, "https://example.com/" + name + ".mp4", name);
            // the queue on screen shows it when the dialog closes
            assertEquals(Main_Act_Data.downloadid.size(), ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        }
        // Ids are kept in typing order, so index 1 is song and index 2 is clip.
        long song = Main_Act_Data.downloadid.get(1), clip = Main_Act_Data.downloadid.get(2);
        // while their sizes are unknown the rows read 0%, then they follow their downloads
        RecyclerView first = main.findViewById(R.id.list);
        // Measuring and laying out creates the row views; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        first.measure(0, 0);
        first.layout(0, 0, 1000, 1000);
        TextView songPercent = first.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.percentage);
        waitFor(() -> "0%".contentEquals(songPercent.getText()));
        // With 4 MiB total and 1 MiB done, the song row reads 1048576 / 4194304 = 25%.
        for (long id : Main_Act_Data.downloadid) shadowOf(shadowOf(dm).getRequest(id)).setTotalSize(4 * 1024 * 1024);
        shadowOf(shadowOf(dm).getRequest(song)).setBytesSoFar(1024 * 1024);
        waitFor(() -> "25%".contentEquals(songPercent.getText()));

        // A second activity gives a new adapter built from the three ids; removing row 0 (movie)
        // leaves two requests and two rows.
        RecyclerView list = open("2").get().findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> "25%".contentEquals(((TextView) row.findViewById(R.id.percentage)).getText()));
        assertEquals("song.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.path)).getText().toString().endsWith("/song.mp4"));
        // For 25% of 4194304 bytes, formatDownloadSize gives 4.00 MB in total and 4.00 * 25 / 100
        // = 1.00 MB done, so "1.00/4.00 MB".
        assertEquals("1.00/4.00 MB", ((TextView) row.findViewById(R.id.megabyte)).getText().toString());

        // a row bound again to another download shows that one only
        Katar_Adapter queue = (Katar_Adapter) list.getAdapter();
        // A fresh holder is bound to clip, then rebound to song, as a scrolled row would be.
        Katar_Adapter.ViewHolder reused = queue.onCreateViewHolder(list, 0);
        queue.onBindViewHolder(reused, 1);
        waitFor(() -> "clip.mp4".contentEquals(reused.title.getText()));
        queue.onBindViewHolder(reused, 0);
        List<String> shown = new ArrayList<>();
        // The watcher records every title set after the rebind; if updates for clip still reached
        // this holder, "clip.mp4" would appear among them.
        reused.title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            public void afterTextChanged(android.text.Editable text) {
            }
        });
        // Waits 1.5 seconds of wall-clock time so that any late updates for the first binding have
        // a chance to arrive.
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(Collections.singleton("song.mp4"), new HashSet<>(shown));

        // a failed download, then a finished one, leave the screen and the queue
        shadowOf(shadowOf(dm).getRequest(clip)).setStatus(DownloadManager.STATUS_FAILED);
        // A failed status must drop both the row and the id, leaving only song in downloadid.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(song), Main_Act_Data.downloadid);
        assertEquals("25%", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.percentage)).getText().toString());
        // A successful status must empty the queue and the screen as well.
        shadowOf(shadowOf(dm).getRequest(song)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(Main_Act_Data.downloadid.isEmpty());
    }

    @Test
    public void completedListsNewestFirstAndRowActionsActOnTheRightFile() throws Exception {
        // downloadFolder creates the folder; the two files get modification times 1.6e12 and
        // 1.7e12 ms, so newer.mp4 must be listed first.
        File folder = new File(AppUtils.downloadFolder(app));
        File older = file(folder, "older.mp4", 1_600_000_000_000L);
        File newer = file(folder, "newer.mp4", 1_700_000_000_000L);
        ActivityController<Main_Act_Data> screen = open("3");
        Main_Act_Data main = screen.get();
        RecyclerView list = main.findViewById(R.id.list);
        Data_List_Adpter rows = (Data_List_Adpter) list.getAdapter();
        assertEquals(2, rows.getItemCount());
        assertEquals("newer.mp4", rows.mData.get(0).getTitle());

        // play
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoPlayer_Data.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), play.getStringExtra("path"));

        // rename the newer file
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        // Popup items as this test uses them: 1 renames, 2 moves, 3 shares and 4 deletes.
        clickPopupItem(1);
        popup_name rename = (popup_name) main.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        // The name field starts without the extension; typing "holiday" must still give
        // holiday.mp4.
        assertEquals("newer", rename.field.getText().toString());
        rename.field.setText("holiday");
        ((AlertDialog) rename.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(folder, "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(newer.exists());
        // The adapter is read again because renaming replaces it.
        rows = (Data_List_Adpter) list.getAdapter();
        assertEquals("holiday.mp4", rows.mData.get(0).getTitle());

        // share it
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        clickPopupItem(3);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", the same one AppUtils.contentUri
        // passes to FileProvider.
        assertTrue(shared.toString().startsWith("content://com.drasavik.freevideomate.provider/") && shared.toString().endsWith("holiday.mp4"));

        // move the older file into another folder
        File target = new File(Environment.getExternalStorageDirectory(), "Moved");
        target.mkdirs();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();
        clickPopupItem(2);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // chooseFolder builds the result a folder picker would return for target.
        Intent picked = chooseFolder(pick, target);
        // Pausing before the result and resuming after it follows the order a real activity goes
        // through, so a list that reloads on resume drops the moved file.
        screen.pause();
        shadowOf(main).receiveResult(pick, picked.getIntExtra("resultCode", 0), picked);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(target, "older.mp4").exists());
        assertFalse(older.exists());
        rows = (Data_List_Adpter) list.getAdapter();
        assertEquals(1, rows.getItemCount());

        // delete the renamed one
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        // The count is read from the adapter taken before the delete, so the delete must update
        // that adapter in place.
        clickPopupItem(4);
        assertFalse(renamed.exists());
        assertEquals(0, rows.getItemCount());
    }

    @Test
    public void settingsShowAndSaveBothSwitches() {
        Main_Act_Data main = open("4").get();
        Switch shortcut = main.findViewById(R.id.switch_notification);
        Switch downloads = main.findViewById(R.id.switch_notificationdownloader);
        // Defaults: the shortcut switch is off and download notifications are on; each click flips
        // one of them.
        assertFalse(shortcut.isChecked());
        assertTrue(downloads.isChecked());
        shortcut.performClick();
        downloads.performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening another screen after the shortcut switch is turned on must post exactly one
        // notification.
        Main_Act_Data next = open("2").get();
        assertEquals(1, shadowOf(notifications).size());
        next.findViewById(R.id.add_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeAndStartDownload(next, "https://example.com/quiet.mp4", "quiet");
        DownloadManager.Request request = shadowOf(dm).getRequest(Main_Act_Data.downloadid.get(0));
        // With download notifications turned off, the request is enqueued hidden, as
        // DownloadStarter.start does when showNotification is false.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
    }
}
