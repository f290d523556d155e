/*
 * Checks the My Files list in DataList_Data, its row menu actions, the two video players and the
 * Gif_Animation viewer under Robolectric. Files are written into the AppUtils.downloadFolder
 * folder with fixed modification times through TestSupport.file, so their list order is known in
 * advance. Each list test opens My Files as a user would, from the home screen's files button, and
 * reads rows from the adapter's mData. Chosen folders come from TestSupport.chooseFolder and are
 * delivered with receiveResult. Popup items are picked by index with clickPopupItem.
 */
package com.drasavik.freevideomate;

import static com.drasavik.freevideomate.TestSupport.chooseFolder;
import static com.drasavik.freevideomate.TestSupport.clickPopupItem;
import static com.drasavik.freevideomate.TestSupport.file;
import static com.drasavik.freevideomate.TestSupport.showDownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.App_Act.Third_Act_Data;
import com.drasavik.freevideomate.Wast.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pl.droidsonroids.gif.GifImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** My Files, rename, the two players and the GIF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifImageView.class, instrumentedPackages = "pl.droidsonroids.gif")
public class FilesTest {
    Context app = RuntimeEnvironment.getApplication();
    File folder;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every list test puts its files in the folder the app downloads into.
        folder = new File(AppUtils.downloadFolder(app));
    }

    File gif(String name) throws Exception {
        File file = new File(folder, name);
        // Writes a real 7 by 5 image as GIF, so the viewer's decoded bitmap can be checked by
        // width and height.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "gif", file);
        return file;
    }

    ActivityController<DataList_Data> openMyFiles() {
        Third_Act_Data home = Robolectric.buildActivity(Third_Act_Data.class).setup().get();
        home.findViewById(R.id.home_files).performClick();
        // Built from the intent the home screen started, as real navigation would hand it over.
        ActivityController<DataList_Data> files = Robolectric.buildActivity(DataList_Data.class, shadowOf(home).getNextStartedActivity()).setup();
        // Advances the main looper by 100 ms and runs what falls due in that time before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return files;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than views, so filtered content shows without layout.
        for (DataList_map_Adapter row : ((Data_List_Adpter) list.getAdapter()).mData) titles.add(row.getTitle());
        return titles;
    }

    RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        // A 3000-high layout leaves room for holders of every row these tests use.
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void myFilesListsFilterByNameAndFollowsChosenFolder() throws Exception {
        // Nine files, one second apart; the list shows eight, newest first, leaving out
        // archive.zip and the sub.mp4 folder despite its video name.
        String[] names = {"cat.mp4", "dog.webm", "song.mp3", "voice.m4a", "cat.jpg", "sky.png", "notes.pdf", "letter.docx", "archive.zip"};
        for (int i = 0; i < names.length; i++) file(folder, names[i], 1_600_000_000_000L + i * 1000L);
        new File(folder, "sub.mp4").mkdir();
        DataList_Data myFiles = openMyFiles().get();
        RecyclerView list = myFiles.findViewById(R.id.my_recycler_view);
        assertEquals(folder.getAbsolutePath(), ((Button) myFiles.findViewById(R.id.btndir)).getText().toString());
        assertEquals(Arrays.asList("letter.docx", "notes.pdf", "sky.png", "cat.jpg", "voice.m4a", "song.mp3", "dog.webm", "cat.mp4"), titles(list));

        Menu menu = new MenuBuilder(myFiles);
        myFiles.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Matching ignores case, so CAT finds both cat files, still newest first.
        search.setQuery("CAT", false);
        assertEquals(Arrays.asList("cat.jpg", "cat.mp4"), titles(list));
        // An empty query brings back all eight.
        search.setQuery("", false);
        assertEquals(8, titles(list).size());

        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        file(other, "elsewhere.mp4", 1_700_000_000_000L);
        myFiles.findViewById(R.id.btndir).performClick();
        Intent pick = shadowOf(myFiles).getNextStartedActivityForResult().intent;
        // chooseFolder builds the answer to pick with other chosen; its resultCode extra becomes
        // the result code.
        Intent picked = chooseFolder(pick, other);
        shadowOf(myFiles).receiveResult(pick, picked.getIntExtra("resultCode", 0), picked);
        assertEquals(other.getAbsolutePath(), ((Button) myFiles.findViewById(R.id.btndir)).getText().toString());
        // The list now shows only the chosen folder's files.
        assertEquals(Collections.singletonList("elsewhere.mp4"), titles(list));
    }

    @Test
    public void myFilesRowActionsActOnTheRightFile() throws Exception {
        // song is newer, so it is row 0 and clip row 1.
        File clip = file(folder, "clip.mp4", 1_600_000_000_000L);
        File song = file(folder, "song.mp3", 1_700_000_000_000L);
        DataList_Data myFiles = openMyFiles().get();
        RecyclerView list = myFiles.findViewById(R.id.my_recycler_view);

        row(list, 1).itemView.performClick();
        Intent play = shadowOf(myFiles).getNextStartedActivity();
        assertEquals(LocalVideoPlayer_Data.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("path"));

        row(list, 0).itemView.findViewById(R.id.menu).performClick();
        // Popup items by index: 0 opens, 1 renames, 2 moves, 3 shares and 4 deletes, as these
        // tests use them.
        clickPopupItem(3);
        // The share is wrapped in a chooser; the inner intent carries the MIME type and the file
        // URI.
        Intent share = shadowOf(myFiles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mpeg", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/song.mp3"));

        File target = new File(Environment.getExternalStorageDirectory(), "Kept");
        target.mkdirs();
        row(list, 1).itemView.findViewById(R.id.menu).performClick();
        clickPopupItem(2);
        Intent pick = shadowOf(myFiles).getNextStartedActivityForResult().intent;
        Intent picked = chooseFolder(pick, target);
        shadowOf(myFiles).receiveResult(pick, picked.getIntExtra("resultCode", 0), picked);
        // After the move the file exists only in the target folder, and its row is gone.
        assertTrue(new File(target, "clip.mp4").exists());
        assertFalse(clip.exists());
        assertEquals(Collections.singletonList("song.mp3"), titles(list));

        row(list, 0).itemView.findViewById(R.id.menu).performClick();
        clickPopupItem(4);
        assertFalse(song.exists());
        // Delete removes the file from disk and the last row from the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void renameKeepsExtensionAndListShowsNewName() throws Exception {
        File clip = file(folder, "clip.mp4", 1_600_000_000_000L);
        DataList_Data myFiles = openMyFiles().get();
        RecyclerView list = myFiles.findViewById(R.id.my_recycler_view);
        row(list, 0).itemView.findViewById(R.id.menu).performClick();
        clickPopupItem(1);
        popup_name rename = (popup_name) myFiles.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        // The rename dialog cannot be dismissed by back or an outside tap.
        assertFalse(rename.isCancelable());
        // Only the base name is typed; the file keeps .mp4 and becomes birthday.mp4.
        rename.field.setText("birthday");
        ((AlertDialog) rename.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertTrue(new File(folder, "birthday.mp4").exists());
        assertEquals(Collections.singletonList("birthday.mp4"), titles(list));
    }

    @Test
    public void downloadedVideoPlaysWithItsName() {
        Intent intent = new Intent(app, LocalVideoPlayer_Data.class).putExtra("path", "/sdcard/FreeVideoMate/clip.mp4").putExtra("name", "clip.mp4");
        LocalVideoPlayer_Data player = Robolectric.buildActivity(LocalVideoPlayer_Data.class, intent).setup().get();
        // The path extra is set on the VideoView as given, and the name extra becomes the title.
        assertEquals("/sdcard/FreeVideoMate/clip.mp4", shadowOf(player.videoView).getVideoURIString());
        assertEquals("clip.mp4", player.getSupportActionBar().getTitle());
    }

    @Test
    public void foundVideoWatchOpensPlayerOnTheLink() {
        Main_Act_Data browser = Robolectric.buildActivity(Main_Act_Data.class).setup().get();
        DownDialog dialog = showDownDialog(browser, Collections.<String>emptyList(), Collections.singletonList("https://example.com/film.mp4"));
        // The first video row's watch button must start Video_Player_Activity on the link itself.
        dialog.watch1.performClick();

        Intent watch = shadowOf(browser).getNextStartedActivity();
        Video_Player_Activity player = Robolectric.buildActivity(Video_Player_Activity.class, watch).setup().get();
        assertEquals("https://example.com/film.mp4", shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void gifOpensFromListLongPressAndFromAnotherApp() throws Exception {
        File gif = gif("party.gif");
        DataList_Data myFiles = openMyFiles().get();
        RecyclerView list = myFiles.findViewById(R.id.my_recycler_view);
        // the long press opens only the menu
        assertTrue(row(list, 0).itemView.performLongClick());
        // The long press starts nothing by itself.
        assertNull(shadowOf(myFiles).getNextStartedActivity());
        clickPopupItem(0);
        Intent open = shadowOf(myFiles).getNextStartedActivity();
        Gif_Animation viewer = Robolectric.buildActivity(Gif_Animation.class, open).setup().get();
        // The title drops the .gif extension.
        assertEquals("party", viewer.getSupportActionBar().getTitle());
        // A width of 7 here and a height of 5 below match the written image, so the drawable was
        // decoded from the file.
        assertEquals(7, ((BitmapDrawable) ((GifImageView) viewer.findViewById(R.id.gif)).getDrawable()).getBitmap().getWidth());

        // An ACTION_VIEW with a file URI and image/gif, as another app would send it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gif), "image/gif");
        view.setPackage(app.getPackageName());
        Gif_Animation fromApp = Robolectric.buildActivity(Gif_Animation.class, view).setup().get();
        assertEquals("party", fromApp.getSupportActionBar().getTitle());
        assertEquals(5, ((BitmapDrawable) ((GifImageView) fromApp.findViewById(R.id.gif)).getDrawable()).getBitmap().getHeight());
    }
}
