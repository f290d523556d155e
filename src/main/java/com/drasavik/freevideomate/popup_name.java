/*
 * newInstance stores the path in the arguments, so it survives the dialog being recreated. The
 * dialog splits the name at its last dot, shows the base for editing, and joins the edited base to
 * the old extension on OK. After a successful rename the media scanner is told of both paths. The
 * list on show is then refreshed, whether it is the hosting DataList_Data activity or a
 * Last_Fragment in fragment_container.
 */
package com.drasavik.freevideomate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.drasavik.freevideomate.Wast.AppUtils;

import java.io.File;

/**
 * Renames a file in its folder: the field holds its name, and OK keeps its extension. The list on
 * screen (My Files or Completed) is reloaded afterwards.
 */
public class popup_name extends DialogFragment {
    EditText field;

    public static popup_name newInstance(String filePath) {
        popup_name dialog = new popup_name();
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final File file = new File(getArguments().getString("path"));
        // dot > 0 keeps a leading-dot name whole: ".nomedia" has dot 0, so its extension is "" and
        // the full name is edited. "clip.final.mp4" gives base "clip.final" and extension ".mp4".
        int dot = file.getName().lastIndexOf('.');
        final String extension = dot > 0 ? file.getName().substring(dot) : "";
        field = new EditText(getActivity());
        field.setSingleLine(true);
        field.setText(dot > 0 ? file.getName().substring(0, dot) : file.getName());
        return new AlertDialog.Builder(getActivity())
                .setTitle("Rename")
                .setView(field)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rename(file, field.getText().toString().trim(), extension);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    void rename(File file, String name, String extension) {
        // The file stays in its folder; only the name changes.
        File renamed = new File(file.getParentFile(), name + extension);
        // The checks run in order: an empty name, a name already taken (which includes leaving the
        // name unchanged), then the rename itself. Any failure shows the same toast and nothing is
        // refreshed.
        if (name.isEmpty() || renamed.exists() || !file.renameTo(renamed)) {
            Toast.makeText(getActivity(), "Sorry we can't rename this file.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning the old path drops it from the media store and scanning the new one adds it, so
        // other apps stop listing the old name.
        AppUtils.notifyFileRemoved(file, getActivity());
        AppUtils.notifyFileAdded(renamed, getActivity());
        if (getActivity() instanceof DataList_Data) {
            ((DataList_Data) getActivity()).renameFromDialog();
        }
        // Both checks run because the dialog may be shown from either host; this one covers a list
        // held in a fragment rather than in the activity itself.
        Fragment shown = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown instanceof Last_Fragment) {
            ((Last_Fragment) shown).loadFiles();
        }
    }
}
