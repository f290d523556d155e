/*
 * Shows a dialog that lists the media links passed in through the fragment arguments and lets the
 * user download, play or copy them. There are slots for up to four images, three direct videos and
 * three HLS playlists, plus an optional description text. onCreateView reads and de-duplicates the
 * lists, shows one row per filled slot and wires each row's buttons. Image and video rows request
 * storage permission, and the granted callback calls downloader, which hands the link to
 * DownloadStarter and hides the row. Playlist rows run a PlaylistDownloadTask that appends every
 * segment into one .mp4 under baseFolderPath, and parallel per-slot fields (task, path, stage
 * rows) are shared by the start, stop, open, share, delete and cancel handlers.
 */
package com.drasavik.freevideomate;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.drasavik.freevideomate.Wast.MediaNameHelper;
import com.drasavik.freevideomate.Wast.DownloadStarter;
import com.drasavik.freevideomate.Wast.PermissionRequest;
import com.drasavik.freevideomate.Wast.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The layout has a fixed number of slots, so list entries beyond four images, three videos or
 * three playlists get no row and cannot be acted on from this dialog.
 */
public class DownDialog extends DialogFragment {



    /**
     * Image slot n shows images.get(n-1); the EditText holds the file name used for that download,
     * without extension.
     */
    public EditText editimage1, editimage2, editimage3, editimage4;
    ImageButton image1, image2, image3, image4;
    Button view1, view2, view3, view4;
    public LinearLayout linearimage1, linearimage2, linearimage3, linearimage4;

    /**
     * Video slot n shows videos.get(n-1), with a name field, a download button and a watch button.
     */
    public EditText editvideo1, editvideo2, editvideo3;
    ImageButton video1, video2, video3;
    Button watch1, watch2, watch3;
    public LinearLayout linearvideo1, linearvideo2, linearvideo3;


    /**
     * Each playlist slot n (1 to 3) has a start button and three stages inside its row: the button
     * stage, the progress stage with bar, text and stop button, and the finished stage with open,
     * share and delete.
     */
    Button m3u81, m3u82, m3u83;
    LinearLayout linearm3u81, linearm3u82, linearm3u83;

    LinearLayout btnleanerm3u81, btnleanerm3u82, btnleanerm3u83;
    LinearLayout progressleanerm3u81, progressleanerm3u82, progressleanerm3u83;
    LinearLayout finalleanerm3u81, finalleanerm3u82, finalleanerm3u83;

    ProgressBar progressbar1, progressbar2, progressbar3;
    TextView txtprogress1, txtprogress2, txtprogress3;
    Button m3u8stop1, m3u8stop2, m3u8stop3;

    Button openm3u81, openm3u82, openm3u83;
    Button sharem3u81, sharem3u82, sharem3u83;
    Button deletem3u81, deletem3u82, deletem3u83;

    /**
     * Receives the bytes of the playlist segment being read; PlaylistDownloadTask assigns a new
     * stream for every segment.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    /**
     * Output file of playlist slot n, chosen when that slot starts; it stays null until then and
     * is read by the stop, open, share and delete handlers of the same slot.
     */
    String pathm3u81, pathm3u82, pathm3u83;


    public TextView textview;
    Button copytext, cancel;


    /**
     * Assigned near the end of onCreateView; downloader and baseFolderPath read it, so they must
     * not run before the view is created.
     */
    SharedPreferences preferences;

    /**
     * Holds the most recent permission request; onRequestPermissionsResult forwards the result to
     * it, so the callback that runs on grant belongs to the last button tapped.
     */
    PermissionRequest mPermission;
    /**
     * Passed with every permission request and matched in onRequestPermissionsResult to route the
     * result back to mPermission.
     */
    final int REQUEST_WRITE_STORAGE = 123;

    /**
     * Running task of each playlist slot, null until started; the stop button resets its slot to
     * null, while the cancel button cancels any that are non-null.
     */
    AsyncTask asyncm3u81 = null;
    AsyncTask asyncm3u82 = null;
    AsyncTask asyncm3u83 = null;

    int directDownloadsLeft;

    /**
     * Start empty and are replaced by the argument lists in onCreateView, which then de-duplicates
     * them in place.
     */
    public ArrayList<String> images = new ArrayList<>(), m3u8 = new ArrayList<>(), videos = new ArrayList<>();
    String texttocopy;
    /**
     * True when at least one playlist link was passed; it keeps downloader from closing the
     * dialog, so playlist rows stay reachable after direct downloads finish.
     */
    boolean isM3u8There = false;

    /**
     * A fragment needs a public no-argument constructor so the framework can re-create it; data
     * arrives through getArguments instead.
     */
    public DownDialog() {
    }

    /**
     * Removes the title bar before the content is attached, since requestFeature fails once
     * content exists; any failure is swallowed so the dialog still shows. Touches outside the
     * window do not dismiss it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Inflates and binds every slot view, loads the arguments, shows the rows that have data and
     * installs all click handlers. The arguments bundle must hold the keys imagelist, videolist,
     * m3u8list and desc; the bundle, each list and the desc string are used without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_data_newdownloaddialog, container, false);


        editimage1 = view.findViewById(R.id.editimage1);
        editimage2 = view.findViewById(R.id.editimage2);
        editimage3 = view.findViewById(R.id.editimage3);
        editimage4 = view.findViewById(R.id.editimage4);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);

        linearimage1 = view.findViewById(R.id.linearimage1);
        linearimage2 = view.findViewById(R.id.linearimage2);
        linearimage3 = view.findViewById(R.id.linearimage3);
        linearimage4 = view.findViewById(R.id.linearimage4);


        editvideo1 = view.findViewById(R.id.editvideo1);
        editvideo2 = view.findViewById(R.id.editvideo2);
        editvideo3 = view.findViewById(R.id.editvideo3);
        video1 = view.findViewById(R.id.video1);
        video2 = view.findViewById(R.id.video2);
        video3 = view.findViewById(R.id.video3);

        watch1 = view.findViewById(R.id.watch1);
        watch2 = view.findViewById(R.id.watch2);
        watch3 = view.findViewById(R.id.watch3);

        linearvideo1 = view.findViewById(R.id.linearvideo1);
        linearvideo2 = view.findViewById(R.id.linearvideo2);
        linearvideo3 = view.findViewById(R.id.linearvideo3);


        m3u81 = view.findViewById(R.id.m3u81);
        m3u82 = view.findViewById(R.id.m3u82);
        m3u83 = view.findViewById(R.id.m3u83);

        linearm3u81 = view.findViewById(R.id.linearm3u81);
        linearm3u82 = view.findViewById(R.id.linearm3u82);
        linearm3u83 = view.findViewById(R.id.linearm3u83);

        btnleanerm3u81 = view.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = view.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = view.findViewById(R.id.btnleanerm3u83);

        progressleanerm3u81 = view.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = view.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = view.findViewById(R.id.progressleanerm3u83);

        finalleanerm3u81 = view.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = view.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = view.findViewById(R.id.finalleanerm3u83);

        openm3u81 = view.findViewById(R.id.openm3u81);
        openm3u82 = view.findViewById(R.id.openm3u82);
        openm3u83 = view.findViewById(R.id.openm3u83);

        sharem3u81 = view.findViewById(R.id.sharem3u81);
        sharem3u82 = view.findViewById(R.id.sharem3u82);
        sharem3u83 = view.findViewById(R.id.sharem3u83);

        deletem3u81 = view.findViewById(R.id.deletem3u81);
        deletem3u82 = view.findViewById(R.id.deletem3u82);
        deletem3u83 = view.findViewById(R.id.deletem3u83);

        progressbar1 = view.findViewById(R.id.progressbar1);
        progressbar2 = view.findViewById(R.id.progressbar2);
        progressbar3 = view.findViewById(R.id.progressbar3);
        txtprogress1 = view.findViewById(R.id.txtprogress1);
        txtprogress2 = view.findViewById(R.id.txtprogress2);
        txtprogress3 = view.findViewById(R.id.txtprogress3);
        m3u8stop1 = view.findViewById(R.id.m3u8stop1);
        m3u8stop2 = view.findViewById(R.id.m3u8stop2);
        m3u8stop3 = view.findViewById(R.id.m3u8stop3);


        textview = view.findViewById(R.id.copytext);
        copytext = view.findViewById(R.id.btncopytext);
        cancel = view.findViewById(R.id.cancel);

        Bundle bundle = this.getArguments();
        images = bundle.getStringArrayList("imagelist");
        videos = bundle.getStringArrayList("videolist");
        m3u8 = bundle.getStringArrayList("m3u8list");
        texttocopy = bundle.getString("desc");

        // Checked before de-duplication, which cannot turn a non-empty list into an empty one.
        if (m3u8.size() > 0) isM3u8There = true;

        // Each list goes through a HashSet to drop repeated links, so the order of the rows can
        // differ from the order passed in. For example [a, b, a] becomes two entries and fills
        // slots 1 and 2.
        HashSet hs = new HashSet();
        hs.addAll(images);
        images.clear();
        images.addAll(hs);

        hs = new HashSet();
        hs.addAll(videos);
        videos.clear();
        videos.addAll(hs);

        hs = new HashSet();
        hs.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(hs);

        // Counts the direct downloads left to start: one for each row, and only the first four
        // images and three videos get one. The dialog closes itself when this reaches zero, and
        // only when there are no m3u8 rows.
        directDownloadsLeft = Math.min(images.size(), 4) + Math.min(videos.size(), 3);


        // Shows the row for each index below four and pre-fills its name as a random name plus the
        // index, so index 2 gets randomName() + "2"; higher indexes fall through every branch.
        for (int i = 0; i < images.size(); i++) {
            if (i == 0) {
                linearimage1.setVisibility(View.VISIBLE);
                editimage1.setText(AppUtils.randomName() + String.valueOf(i));
            } else if (i == 1) {
                linearimage2.setVisibility(View.VISIBLE);
                editimage2.setText(AppUtils.randomName() + String.valueOf(i));
            } else if (i == 2) {
                linearimage3.setVisibility(View.VISIBLE);
                editimage3.setText(AppUtils.randomName() + String.valueOf(i));
            } else if (i == 3) {
                linearimage4.setVisibility(View.VISIBLE);
                editimage4.setText(AppUtils.randomName() + String.valueOf(i));
            }
        }


        // Same as the image loop, capped at three video slots, and the index suffix keeps names
        // distinct within the dialog.
        for (int i = 0; i < videos.size(); i++) {
            if (i == 0) {
                linearvideo1.setVisibility(View.VISIBLE);
                editvideo1.setText(AppUtils.randomName() + String.valueOf(i));
            } else if (i == 1) {
                linearvideo2.setVisibility(View.VISIBLE);
                editvideo2.setText(AppUtils.randomName() + String.valueOf(i));
            } else if (i == 2) {
                linearvideo3.setVisibility(View.VISIBLE);
                editvideo3.setText(AppUtils.randomName() + String.valueOf(i));
            }
        }

        // Playlist rows have no name field; the output file name is chosen only when the download
        // starts.
        for (int i = 0; i < m3u8.size(); i++) {
            if (i == 0) {
                linearm3u81.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                linearm3u82.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                linearm3u83.setVisibility(View.VISIBLE);
            }
        }


        // The description and its copy button stay hidden when desc is empty.
        if (!texttocopy.isEmpty()) {
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }


        // The download runs inside the callback given to PermissionRequest;
        // onRequestPermissionsResult passes the grant to it, and the typed name and row of slot 1
        // are handed to downloader.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(0), editimage1, linearimage1);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Slot 2 repeats the slot 1 pattern with images.get(1) and its own name field and row.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(1), editimage2, linearimage2);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Slot 3 repeats the pattern with images.get(2).
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(2), editimage3, linearimage3);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);

            }
        });


        // Slot 4 repeats the pattern with images.get(3), the last image slot.
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(3), editimage4, linearimage4);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Video slot 1 downloads through the same permission and downloader path as the image
        // slots, using videos.get(0).
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(0), editvideo1, linearvideo1);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });

        // Video slot 2, using videos.get(1).
        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(1), editvideo2, linearvideo2);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });

        // Video slot 3, using videos.get(2).
        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(2), editvideo3, linearvideo3);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);

            }
        });


        // Opens the player activity with the remote link under the "vid" extra; playback is gated
        // behind the same storage permission request as downloading.
        watch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), Video_Player_Activity.class);
                        intent.putExtra("vid", videos.get(0));
                        getActivity().startActivity(intent);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Plays videos.get(1) the same way as watch1.
        watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), Video_Player_Activity.class);
                        intent.putExtra("vid", videos.get(1));
                        getActivity().startActivity(intent);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Plays videos.get(2) the same way as watch1.
        watch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), Video_Player_Activity.class);
                        intent.putExtra("vid", videos.get(2));
                        getActivity().startActivity(intent);
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Once permission is granted, swaps the button stage for the progress stage, picks a
        // random .mp4 path in the base folder, resets the bar to 0 of 100 and starts the task with
        // method "get", which the task upper-cases to GET. The task is stored so stop and cancel
        // can reach it.
        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable callback = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);
                        pathm3u81 = baseFolderPath() + File.separator + AppUtils.randomName() + ".mp4";
                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);
                        asyncm3u81 = new PlaylistDownloadTask(progressleanerm3u81, finalleanerm3u81, pathm3u81, progressbar1, txtprogress1).execute(m3u8.get(0), "get", "");
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Playlist slot 2 runs the same sequence with its own path, bar and stage rows.
        m3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable callback = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u82.setVisibility(View.GONE);
                        progressleanerm3u82.setVisibility(View.VISIBLE);

                        pathm3u82 = baseFolderPath() + File.separator + AppUtils.randomName() + ".mp4";
                        progressbar2.setMax(100);
                        progressbar2.setProgress(0);
                        asyncm3u82 = new PlaylistDownloadTask(progressleanerm3u82, finalleanerm3u82, pathm3u82, progressbar2, txtprogress2).execute(m3u8.get(1), "get", "");
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Playlist slot 3 runs the same sequence with m3u8.get(2).
        m3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable callback = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u83.setVisibility(View.GONE);
                        progressleanerm3u83.setVisibility(View.VISIBLE);
                        pathm3u83 = baseFolderPath() + File.separator + AppUtils.randomName() + ".mp4";
                        progressbar3.setMax(100);
                        progressbar3.setProgress(0);
                        asyncm3u83 = new PlaylistDownloadTask(progressleanerm3u83, finalleanerm3u83, pathm3u83, progressbar3, txtprogress3).execute(m3u8.get(2), "get", "");
                    }
                };

                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(DownDialog.this);
            }
        });


        // Cancels with interruption, clears the field so a second tap does nothing, hides the
        // whole row and deletes the partial file. A cancelled AsyncTask gets onCancelled instead
        // of onPostExecute, so no success or failure toast appears.
        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u81 != null) {
                    asyncm3u81.cancel(true);
                    asyncm3u81 = null;
                    linearm3u81.setVisibility(View.GONE);

                    File f = new File(pathm3u81);
                    if (f.exists()) {

                        f.delete();
                    }
                }
            }
        });


        // Stop for playlist slot 2, same steps as slot 1.
        m3u8stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u82 != null) {
                    asyncm3u82.cancel(true);
                    asyncm3u82 = null;
                    linearm3u82.setVisibility(View.GONE);

                    File f = new File(pathm3u82);
                    if (f.exists()) {

                        f.delete();
                    }
                }
            }
        });


        // Stop for playlist slot 3, same steps as slot 1.
        m3u8stop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u83 != null) {
                    asyncm3u83.cancel(true);
                    asyncm3u83 = null;
                    linearm3u83.setVisibility(View.GONE);

                    File f = new File(pathm3u83);
                    if (f.exists()) {

                        f.delete();
                    }
                }
            }
        });


        // The open button sits in the finished stage, which becomes visible only after the task
        // reports "done", so pathm3u81 is set by then.
        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openFile(pathm3u81, getActivity());
            }
        });


        openm3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openFile(pathm3u82, getActivity());
            }
        });


        openm3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openFile(pathm3u83, getActivity());
            }
        });


        // Shares the finished file of slot 1 through AppUtils.
        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u81,getActivity());
            }
        });


        sharem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u82,getActivity());
            }
        });


        sharem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u83,getActivity());
            }
        });



        // Does nothing when the file is gone; otherwise deletes it and hides the row, and toasts
        // only when the delete succeeded and the dialog is still visible.
        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(pathm3u81);
                if (file.exists()) {
                    boolean deletedsuccess = file.delete();
                    linearm3u81.setVisibility(View.GONE);
                    if (isVisible() && deletedsuccess)
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        deletem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(pathm3u82);
                if (file.exists()) {
                    boolean deletedsuccess = file.delete();
                    linearm3u82.setVisibility(View.GONE);
                    if (isVisible() && deletedsuccess)
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        deletem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(pathm3u83);
                if (file.exists()) {
                    boolean deletedsuccess = file.delete();
                    linearm3u83.setVisibility(View.GONE);
                    if (isVisible() && deletedsuccess)
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // The preferences file name comes from a string resource; it holds the download folder and
        // the notification switch.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // Copies the shown description to the clipboard as plain text with the label "text".
        copytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", textview.getText());
                clipboard.setPrimaryClip(clip);
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Cancels every playlist task that was started before closing; direct downloads already
        // handed to DownloadStarter are not touched here.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (asyncm3u81 != null) {
                    asyncm3u81.cancel(true);
                }

                if (asyncm3u82 != null) {
                    asyncm3u82.cancel(true);
                }

                if (asyncm3u83 != null) {
                    asyncm3u83.cancel(true);
                }
                getDialog().dismiss();
            }
        });


        return view;
    }


    /**
     * Starts one direct download and updates the dialog. Returned ids are added to
     * Main_Act_Data.downloadid, the row of the link is hidden, and with no playlist rows the
     * counter drops; for example two images and one video give a counter of 3, so the third start
     * closes the dialog.
     */
    public void downloader(String link, EditText nameField, LinearLayout row) {
        // The name field may still hold focus, so the soft keyboard is hidden before the row
        // disappears.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        try {
            // Target path is base folder, separator, typed name (or a random name when the field
            // is empty) and the extension MediaNameHelper derives from the link. The notification
            // flag defaults to true when the preference is unset.
            Main_Act_Data.downloadid.add(DownloadStarter.start(getActivity(), link, !nameField.getText().toString().isEmpty() ? baseFolderPath() + File.separator + nameField.getText().toString() + MediaNameHelper.extensionOf(link) : baseFolderPath() + File.separator + AppUtils.randomName() + MediaNameHelper.extensionOf(link), preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));

            if (isVisible()) {
                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            }
            row.setVisibility(View.GONE);


            if (!isM3u8There) {
                directDownloadsLeft--;
                if (directDownloadsLeft == 0) {
                    getDialog().dismiss();
                }

            }
        } catch (Exception e) {
            // If the first start throws for any reason, it retries once with a random name in
            // place of the typed one and then follows the same success steps.
            try {
                Main_Act_Data.downloadid.add(DownloadStarter.start(getActivity(), link, baseFolderPath() + File.separator + AppUtils.randomName() + MediaNameHelper.extensionOf(link), preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));

                if (isVisible()) {
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                }
                row.setVisibility(View.GONE);
                if (!isM3u8There) {
                    directDownloadsLeft--;
                    if (directDownloadsLeft == 0) {
                        getDialog().dismiss();
                    }

                }
            } catch (Exception e1) {
                // After a second failure the row stays visible and the counter is unchanged, so
                // the user can tap the same button again.
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Returns the download folder: the path stored in preferences, or, while the stored value is
     * the "DEFAULT" sentinel or missing, a folder under external storage named by a resource. The
     * first call stores that default path, so later calls take the first branch.
     */
    public String baseFolderPath() {
        String path = null;
        // mkdir creates only the last path level and its result is not checked; callers receive
        // the path either way.
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");

            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);

            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            // apply writes the preference asynchronously, but the in-memory value is updated at
            // once, so the next call already sees the stored path.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }
        return path;
    }


    /**
     * Downloads one HLS playlist into a single file. params[0] is the playlist URL and params[1]
     * the HTTP method, upper-cased before use. It returns "done" once the segment loop ends and ""
     * on any failure, a segment that cannot be fetched included, or an empty playlist.
     */
    private class PlaylistDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Views of one playlist slot plus its output path; the task updates only these, so three
         * tasks can run side by side without touching each other's rows.
         */
        LinearLayout progressRow, finishedRow;
        String pathtosave;
        ProgressBar progress;
        TextView textProgress;


        PlaylistDownloadTask(LinearLayout progressRow, LinearLayout finishedRow, String path, ProgressBar pb, TextView textProg) {
            this.progressRow = progressRow;
            this.finishedRow = finishedRow;
            this.pathtosave = path;
            this.progress = pb;
            this.textProgress = textProg;

        }


        @Override
        public String doInBackground(String... params) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder response = new StringBuilder();
            try {
                // The first request uses the method from params[1], 15 second connect and read
                // timeouts, a fixed User-Agent and no caching.
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(params[1].toUpperCase());
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                conn.setUseCaches(false);
                int response_code;
                boolean redirect = false;
                // Only 301, 302 and 303 are followed, one hop, re-requested with GET whatever
                // params[1] was. Other non-200 codes fall through, and reading the body then
                // throws into the catch below, which gives "".
                response_code = conn.getResponseCode();
                if (response_code != HttpURLConnection.HTTP_OK) {
                    if (response_code == HttpURLConnection.HTTP_MOVED_TEMP || response_code == HttpURLConnection.HTTP_MOVED_PERM || response_code == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = conn.getHeaderField("Location");
                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    conn.setUseCaches(false);
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String line;

                    // The whole playlist is read into memory, each line kept with a trailing
                    // newline before it is parsed.
                    while ((line = reader.readLine()) != null) {
                        response.append(line).append('\n');
                    }
                    reader.close();
                    conn.disconnect();

                    // MediaNameHelper extracts the segment links from the playlist text; an empty
                    // result gives "" below.
                    ArrayList<String> segments = MediaNameHelper.findM3u8Links(response.toString());

                    if (segments.size() > 0) {

                        // Download every playlist segment and append it to the output file
                        for (int i = 0; i < segments.size(); i++) {

                            // Cancellation is checked before each segment and again inside the
                            // read loop, so a stop takes effect within one 1024-byte read.
                            if (isCancelled()) {
                                break;
                            } else {
                                try {
                                    try {
                                        // Progress is published before each segment using integer
                                        // division: with 4 segments the step is 25, giving 1, 26,
                                        // 51 and 76; with 3 segments it gives 1, 34 and 67.
                                        int percent = ((100 / segments.size()) * i) + 1;
                                        publishProgress(String.valueOf(percent));

                                        // A segment path without a scheme is resolved against
                                        // this task's own playlist address before it is opened.
                                        if (!segments.get(i).startsWith("http")) {
                                            try {
                                                segments.set(i, new URL(new URL(params[0]), segments.get(i)).toString());
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // URL.openStream opens the segment with default connection
                                        // settings, not the timeouts or User-Agent set for the
                                        // playlist request.
                                        BufferedInputStream in = new BufferedInputStream(new URL(segments.get(i)).openStream());

                                        // The whole segment is buffered in memory and written in
                                        // one call, so a segment cut short by cancellation never
                                        // reaches the file.
                                        byteArrayOutputStream = new ByteArrayOutputStream();

                                        byte[] buf = new byte[1024];
                                        int n = 0;
                                        while (-1 != (n = in.read(buf)) && !isCancelled()) {
                                            byteArrayOutputStream.write(buf, 0, n);
                                        }
                                        byteArrayOutputStream.close();
                                        in.close();
                                        byte[] data = byteArrayOutputStream.toByteArray();

                                        // The stream is opened in append mode, so segments land in
                                        // playlist order after the earlier ones; for a plain path,
                                        // Uri.parse(...).getPath() returns the same path.
                                        if (!isCancelled()) {
                                            FileOutputStream fos = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()), true);
                                            fos.write(data);
                                            fos.close();

                                        }
                                    } catch (IOException e) {
                                        // A segment that cannot be fetched leaves the file
                                        // incomplete, so the download fails.
                                        e.printStackTrace();
                                        return "";
                                    }
                                } catch (Exception e) {
                                    // Exceptions other than IOException from a segment are
                                    // swallowed, and the loop moves on to the next segment.
                                    e.getStackTrace();
                                }
                            }


                        }
                        // Also reached when the loop breaks on cancellation, but a cancelled task
                        // never delivers this value to onPostExecute.
                        return "done";
                    }
                    return "";
                } catch (Exception ex) {
                    // Reading or parsing failures release the connection and fall through to
                    // return "".
                    conn.disconnect();
                }

            } catch (IOException ignored) {
            }
            return "";
        }

        /**
         * Runs on the UI thread. On "done" it swaps the progress stage for the finished stage and
         * passes the file to AppUtils.scanFile. On failure the progress stage stays visible, so
         * its stop button remains the way to clear the row and delete the partial file.
         */
        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response.equals("done")) {

                progressRow.setVisibility(View.GONE);
                finishedRow.setVisibility(View.VISIBLE);

                File file = new File(pathtosave);
                AppUtils.scanFile(file, getActivity());
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
                }

            } else {
                if (isVisible()) {
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }
        }


        /**
         * Values arrive as strings from publishProgress, so each one is parsed back to an int for
         * the bar and shown unchanged in the text.
         */
        @Override
        public void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            progress.setProgress(Integer.valueOf(text[0]));
            textProgress.setText("Downloading ... " + text[0] + "%");
        }
    }

    /**
     * Every request in this dialog asks for one permission with the same code, so only the first
     * grant result is checked before the result goes to the latest mPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.onGranted(getActivity());

                } else {
                    mPermission.onDenied(getActivity());
                }
                break;
        }
    }

    /**
     * The dialog window exists only after onStart, so the layout is widened to the full width here
     * with the height fitted to content; any failure leaves the default size.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
