/*
 * Fills two editable fields from the arguments and shows the size only when it is known. On
 * Download it first makes sure storage write permission is held, through PermissionRequest. The
 * fields are read inside a Runnable, so the text present when permission is granted is what gets
 * downloaded. The new download's id joins Main_Act_Data.downloadid, the queue the Downloading
 * screen lists. An enqueue failure only shows a toast and leaves the dialog open.
 */
package com.drasavik.freevideomate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.drasavik.freevideomate.Wast.AppUtils;
import com.drasavik.freevideomate.Wast.DownloadStarter;
import com.drasavik.freevideomate.Wast.MediaNameHelper;
import com.drasavik.freevideomate.Wast.PermissionRequest;

import java.io.File;

/**
 * The download dialog for one link ("webadress"): the user may change the link and the file name,
 * then Download starts it with the DownloadManager into the download folder. "extension" is added
 * to the name when given, else the link's own; "title" is the suggested name and "size" is shown.
 */
public class Mp4_downloader_Data extends DialogFragment {
    /**
     * Kept in a field because the answer arrives later in onRequestPermissionsResult, which must
     * reach this same request. Each Download tap makes a new one.
     */
    PermissionRequest mPermission;
    /**
     * Answers that arrive under any other code are ignored below.
     */
    final int REQUEST_WRITE_STORAGE = 123;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_data_mp4downloader, container, false);
        final EditText link = view.findViewById(R.id.download_link);
        final EditText name = view.findViewById(R.id.download_name);
        Bundle bundle = getArguments();
        final String extension = bundle.getString("extension");
        String title = bundle.getString("title");
        link.setText(bundle.getString("webadress"));
        // A page title may hold characters that a file name can't.
        name.setText(title != null && !title.isEmpty() ? title.replaceAll("[\\\\/:*?\"<>|]", "_") : AppUtils.randomName());
        // The callers pass 1 when the size is not known.
        if (bundle.getLong("size") > 1) {
            // A missing size reads as 0, so it stays hidden just like the marker value 1.
            TextView size = view.findViewById(R.id.download_size);
            size.setText("Size: " + Formatter.formatShortFileSize(getActivity(), bundle.getLong("size")));
            size.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.download_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs at once when the permission is already held, otherwise only
                // after it is granted.
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        download(link.getText().toString().trim(), name.getText().toString().trim(), extension);
                    }
                };
                mPermission = new PermissionRequest(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, REQUEST_WRITE_STORAGE);
                mPermission.request(Mp4_downloader_Data.this);
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to this dialog's own request is handled here.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty result array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granting runs the stored callback, which downloads using the current text of the
                // fields.
                mPermission.onGranted(getActivity());
            } else {
                mPermission.onDenied(getActivity());
            }
        }
    }

    void download(String link, String name, String extension) {
        // A given extension must carry its own dot. With none, name clip and link .../v.MP4?x=1
        // give folder/clip.mp4, because extensionOf lowercases the extension and drops the query.
        String filePath = AppUtils.downloadFolder(getActivity()) + File.separator + name
                + (extension != null && !extension.isEmpty() ? extension : MediaNameHelper.extensionOf(link));
        // Download notifications stay on unless turned off in Settings, which writes this same key
        // with the same default.
        boolean notify = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getBoolean(getString(R.string.pref_notificationdownloader), true);
        try {
            // The id is added only after enqueue returns, so a link that throws leaves the queue
            // unchanged.
            Main_Act_Data.downloadid.add(DownloadStarter.start(getActivity(), link, filePath, notify));
            Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            // A link typed on the Downloading screen joins the queue shown there.
            if ("addnewdownload".equals(getArguments().getString("fromWeb"))) {
                // The new Downloading_Fragment's adapter copies downloadid, so the id just added
                // shows in the list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Downloading_Fragment()).commit();
            }
            // The dialog closes only on success.
            dismiss();
        } catch (Exception e) {
            // Reached when DownloadStarter rejects the link, for example one that is not http or
            // https. The dialog stays open so the link can be edited.
            Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
        }
    }
}
