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
        DataList_Data.addMediaFiles(new File(AppUtils.downloadFolder(getActivity())).listFiles(), files);
        list.setAdapter(new Data_List_Adpter(getActivity(), files));
    }
}
