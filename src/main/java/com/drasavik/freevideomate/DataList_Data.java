/*
 * Activity that lists the video, audio, image and document files of one folder, newest first, with
 * a search box that filters them by file name. The folder path lives in SharedPreferences under
 * the pref_dir key: baseFolderPath falls back to a folder on external storage and stores it, and
 * the directory picker overwrites it. Loading starts from the runnable handed to PermissionRequest
 * in onCreate. The permission result comes back through onRequestPermissionsResult, which restarts
 * the activity on grant and hands a denial to the request held in mPermission. allFiles holds the
 * full listing; loadMedia refills it and the search reads from it.
 */
package com.drasavik.freevideomate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.Wast.PermissionRequest;
import com.drasavik.freevideomate.Wast.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class DataList_Data extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Request code for both storage permission requests, the one from onCreate and the one from
     * the folder button, so onRequestPermissionsResult treats them alike.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    /**
     * Links the picker started in dirPicker to the REQUEST_DIRECTORY branch of onActivityResult.
     */
    final int REQUEST_DIRECTORY = 8729;
    private RecyclerView mRecyclerView;
    /**
     * With this request code, filepath is taken as the source of a move; an empty filepath gets a
     * toast and nothing is moved.
     */
    static int ACTIVITY_CODE_REQUEST_PATH = 34;
    public static String filepath = "";

    Button dir;
    SharedPreferences sharedPref;

    public String folderName = "";
    /**
     * Holds the request created most recently, and the denial branch of onRequestPermissionsResult
     * calls onDenied on that one.
     */
    PermissionRequest mPermission;
    public ArrayList<DataList_map_Adapter> allFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_recyclerview);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        dir = findViewById(R.id.btndir);
        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable picker = new Runnable() {
                    @Override
                    public void run() {
                        dirPicker();
                    }
                };
                // Replaces mPermission, so a denial after this tap is reported through the
                // picker's request rather than the one from onCreate.
                mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        picker, CODE_REQUEST_PERMISSION_STORAGE);

                mPermission.request(DataList_Data.this);

            }
        });
        // Assigned before mPermission.request below, because that request's runnable reaches
        // baseFolderPath, which reads and writes this preferences file.
        sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        folderName = getResources().getString(R.string.foldername);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The grant result for this request is handled by the CODE_REQUEST_PERMISSION_STORAGE case
        // in onRequestPermissionsResult.
        mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
            @Override
            public void run() {
                // Setting the button text calls baseFolderPath, which may create the folder and
                // store the default path before loadMedia reads it.
                dir.setText(baseFolderPath());
                loadMedia();
            }
        }, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.request(this);
    }

    public void dirPicker() {
        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);

        // The picker offers the app's folder name for a new directory and accepts read-only
        // directories; its choice returns in onActivityResult under REQUEST_DIRECTORY.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra("config", config);

        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    public void loadFiles(ArrayList<DataList_map_Adapter> fileList, RecyclerView imagesRecyclerView) {
        // baseFolderPath may create the folder and store the default path as a side effect.
        File f = new File(baseFolderPath());
        File[] files = f.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read;
        // addMediaFiles then adds nothing.
        addMediaFiles(files, fileList);

        // With no listing, the recycler keeps whatever adapter it already had; otherwise a new
        // adapter over fileList is set on every load.
        if (files != null) {
            Data_List_Adpter adapter = new Data_List_Adpter(this, fileList);
            imagesRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the video, audio, image and document files among files to fileList, newest first.
     * Last_Fragment lists the Completed screen with it too.
     */
    static void addMediaFiles(File[] files, ArrayList<DataList_map_Adapter> fileList) {
        // Directories are skipped and subfolders are never searched; the four type checks run in
        // order, and a file matching none of them is left out.
        if (files != null) {
            for (File inFile : files) {
                if (!inFile.isDirectory()) {
                    if (AppUtils.isVideoFile(inFile.getAbsolutePath())) {
                        fileList.add(new DataList_map_Adapter(inFile.getAbsolutePath(), inFile.getName(), inFile.lastModified()));


                    } else if (AppUtils.isAudioFile(inFile.getAbsolutePath())) {

                        fileList.add(new DataList_map_Adapter(inFile.getAbsolutePath(), inFile.getName(), inFile.lastModified()));

                    } else if (AppUtils.isImageFile(inFile.getAbsolutePath())) {
                        fileList.add(new DataList_map_Adapter(inFile.getAbsolutePath(), inFile.getName(), inFile.lastModified()));

                    } else if (AppUtils.isDocumentFile(inFile.getAbsolutePath())) {

                        fileList.add(new DataList_map_Adapter(inFile.getAbsolutePath(), inFile.getName(), inFile.lastModified()));

                    }


                }
            }

            // Sorts all of fileList, including entries added before this call, by lastModifed in
            // descending order: for times 100 and 200, compare(entry100, entry200) is
            // 200.compareTo(100) = 1, so the 200 entry comes first.
            Collections.sort(fileList, new Comparator<DataList_map_Adapter>() {
                @Override
                public int compare(DataList_map_Adapter entity1, DataList_map_Adapter entity2)
                {
                    // Sort descending
                    return entity2.getLastModifed().compareTo(entity1.getLastModifed());
                }
            });
        }
    }

    public void loadMedia() {
        // Cleared first because addMediaFiles only appends, so without this every reload would
        // list each file again.
        allFiles.clear();
        loadFiles(allFiles, mRecyclerView);
    }


    public String baseFolderPath() {
        String folderpath = "";
        // "DEFAULT" marks that no folder is stored. A stored value is used as is, and its folder
        // is made if missing, one level only, since mkdir does not create parent folders.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            folderpath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(folderpath).exists()) {
                new File(folderpath).mkdir();
            }
        } else {

            // With nothing stored, the path is the external storage root plus the app's folder
            // name; storing it below makes later calls take the first branch.
            folderpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);

            if (!new File(folderpath).exists()) {
                new File(folderpath).mkdir();
            }
            SharedPreferences.Editor e = sharedPref.edit();
            e.putString(getResources().getString(R.string.pref_dir), folderpath);
            e.apply();
        }
        return folderpath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A move needs both a non-empty filepath and result data. The target comes from the
        // "selected_dir" extra, and the list is reloaded before notifyFileRemoved and
        // notifyFileAdded are called.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            if (filepath.isEmpty() || data == null) {
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                return;
            }
            File sourcePath = new File(filepath);
            File destPath = new File(data.getStringExtra("selected_dir"));
            AppUtils.moveFile(sourcePath, destPath, true);
            loadMedia();

            Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
            AppUtils.notifyFileRemoved(sourcePath, this);
            AppUtils.notifyFileAdded(destPath, this);
        } else if (requestCode == REQUEST_DIRECTORY) {
            // Without data the stored folder stays as it was; otherwise the chosen path becomes
            // the pref_dir value that baseFolderPath returns from then on.
            if (data != null) {

                SharedPreferences.Editor e = sharedPref.edit();
                e.putString(getResources().getString(R.string.pref_dir),
                        data.getStringExtra("selected_dir"));
                e.apply();
                dir.setText(data.getStringExtra("selected_dir"));
                loadMedia();


            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_recycler, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Every change to the search text reaches onQueryTextChange, so the list filters while
        // typing.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happened as the text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        ArrayList<DataList_map_Adapter> updated = new ArrayList<>();

        for (int i = 0; i < allFiles.size(); i++) {
            // Case-insensitive substring match on the file name, so "mp4" matches "Clip.MP4"; an
            // empty query matches every entry.
            if (allFiles.get(i).getTitle().toLowerCase().contains(s.toLowerCase())) {
                updated.add(allFiles.get(i));
            }
        }


        // Filtering builds a new list and leaves allFiles intact, so clearing the query restores
        // the full list.
        final Data_List_Adpter adapter = new Data_List_Adpter(this, updated);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case CODE_REQUEST_PERMISSION_STORAGE:
                // Only the first result is checked, which covers the single permission both
                // requests ask for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // After 500 ms the activity finishes and starts again with the same
                            // intent, so onCreate runs once more and repeats its permission
                            // request.
                            finish();
                            startActivity(getIntent());
                        }
                    }, 500);
                    // allow
                } else {
                    //deny

                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // onDenied goes to the request stored most recently in mPermission,
                            // after the same 500 ms delay.
                            mPermission.onDenied(DataList_Data.this);
                        }
                    }, 500);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void renameFromDialog() {
        // Rebuilds the listing from the stored folder, the same as loadMedia.
        loadMedia();
    }
}
