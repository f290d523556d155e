/*
 * Shows a dialog whose whole content is a RecyclerView, one row per link string passed in the
 * arguments, each drawn by Adapter_Finder.
 */
package com.drasavik.freevideomate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the mp4 links found in a page's source ("try"); tapping one opens the download dialog.
 */
public class Mp4_Finder extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.act_data_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without arguments an empty list is used, so the dialog opens with no rows instead of
        // failing.
        ArrayList<String> links = getArguments() != null ? getArguments().getStringArrayList("try") : new ArrayList<String>();
        list.setAdapter(new Adapter_Finder(getActivity(), links));
        return list;
    }
}
