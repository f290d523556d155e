package com.drasavik.freevideomate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.Wast.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * "Completed": the video, audio, image and document files of the download folder, newest first,
 * with the row actions of Data_List_Adpter.
 */
public class Last_Fragment extends Fragment {
    RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.act_data_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return list;
    }

    /**
     * Reloads on every return, so a file moved through the folder chooser leaves the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    public void loadFiles() {
        ArrayList<DataList_map_Adapter> files = new ArrayList<>();
        File[] found = new File(AppUtils.downloadFolder(getActivity())).listFiles();
        if (found != null) {
            for (File file : found) {
                String path = file.getAbsolutePath();
                if (file.isFile() && (AppUtils.isVideoFile(path) || AppUtils.isAudioFile(path)
                        || AppUtils.isImageFile(path) || AppUtils.isDocumentFile(path))) {
                    files.add(new DataList_map_Adapter(path, file.getName(), file.lastModified()));
                }
            }
        }
        Collections.sort(files, new Comparator<DataList_map_Adapter>() {
            @Override
            public int compare(DataList_map_Adapter first, DataList_map_Adapter second) {
                return second.getLastModifed().compareTo(first.getLastModifed());
            }
        });
        list.setAdapter(new Data_List_Adpter(getActivity(), files));
    }
}
