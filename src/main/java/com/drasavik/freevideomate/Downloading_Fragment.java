package com.drasavik.freevideomate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The download queue: a row for each id in Main_Act_Data.downloadid, and a button that opens the
 * dialog where the user types a link to download.
 */
public class Downloading_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_data_downloading, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Katar_Adapter removes a finished or removed row from its list and from downloadid, so it
        // gets a copy of downloadid.
        list.setAdapter(new Katar_Adapter(getActivity(), new ArrayList<>(Main_Act_Data.downloadid)));
        view.findViewById(R.id.add_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main_Act_Data) getActivity()).mDialogDownloader("", "addnewdownload", 0L, "", "");
            }
        });
        return view;
    }
}
