/*
 * Shows each raw video URL string as a numbered row with a shortened title and a format, and turns
 * taps into either removal or a download dialog. Binding strips a literal ".mp4\/" so the title
 * and format are read from a cleaner URL. Tapping the remove area drops the entry from the shared
 * list and rebinds the rows below it. Tapping the card reads the entry back through a one-field
 * JSON object, trims a trailing ".mp4/" and hands the result to mDialogDownloader, which opens an
 * Mp4_downloader_Data dialog with the URL and fixed arguments.
 */
package com.drasavik.freevideomate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.Wast.MediaNameHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists raw video URL strings. The videos list is the caller's own, not a copy, so removals here
 * change that list too.
 */
public class Adapter_Finder extends RecyclerView.Adapter<Adapter_Finder.ViewHolder> {

    /**
     * Upper bound on the title characters shown in a row; onBindViewHolder cuts longer titles to
     * this length.
     */
    int maxTitleLength = 17;


    /**
     * Context for the download dialog; the card tap casts it to FragmentActivity, and a failed
     * cast is caught there, so the tap then does nothing.
     */
    Activity activity;
    ArrayList<String> videos = new ArrayList<>();


    public Adapter_Finder(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.videos = list;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * size is unboxed into the dialog's "size" argument, so it must not be null.
     */
    public void mDialogDownloader(String url, String txt, Long size, String ext, FragmentActivity activity) {
        // The dialog opens when the URL is non-empty, or, for an empty URL, only when txt is
        // "addnewdownload"; any other call returns without effect.
        if (!url.isEmpty() || txt.equals("addnewdownload")) {

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Mp4_downloader_Data downloaderDialog = new Mp4_downloader_Data();
            Bundle arguments = new Bundle();
            arguments.putString("webadress", url);
            arguments.putString("id", "");
            arguments.putString("fromWeb", txt);
            arguments.putLong("size", size);
            arguments.putString("extension", ext);
            downloaderDialog.setArguments(arguments);
            // If show throws, an empty transaction is committed with commitAllowingStateLoss and
            // show is tried once more; if that also throws, only a toast appears.
            try {
                downloaderDialog.show(fragmentManager, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    downloaderDialog.show(fragmentManager, "fragment_downloader");
                } catch (Exception e2) {
                    Toast.makeText(activity, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, format, number;
        LinearLayout remover;
        CardView card_view;

        /**
         * View id of the last click, kept on the holder and overwritten on every click.
         */
        int id;

        public ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            title = itemView.findViewById(R.id.title);
            format = itemView.findViewById(R.id.format);
            remover = itemView.findViewById(R.id.remove);
            card_view = itemView.findViewById(R.id.card_view);
            // The whole card and the remove area share one listener, and onClick tells them apart
            // by view id.
            card_view.setOnClickListener(this);
            remover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            id = v.getId();
            if (id == R.id.remove) {
                // Removes the entry from the shared list before notifying the adapter. The rows
                // below it are bound again, so their numbers follow.
                int position = getAdapterPosition();
                // Uses the holder's current adapter position rather than the bound index, so after
                // earlier removals the entry actually shown in this row is the one dropped.
                videos.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, videos.size());

            } else if (id == R.id.card_view) {
                try {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // Wrapping the raw entry in a JSON string and reading it back decodes JSON
                    // escapes, so an entry ending ".mp4\/" comes back ending ".mp4/", which the
                    // next line trims to ".mp4".
                    JSONObject json = new JSONObject("{\"video\" : \"" + videos.get(getAdapterPosition()) + "\"}");
                    // Passes an empty txt, size 1 and an empty extension, so the dialog opens only
                    // when the URL is non-empty.
                    mDialogDownloader(json.getString("video").contains(".mp4/") ? json.getString("video").replace(".mp4/", ".mp4") : json.getString("video"), "", 1L, "", fragmentActivity);

                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public Adapter_Finder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_data_mp4searcher_adapter, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(Adapter_Finder.ViewHolder holder, final int i) {

        // Replaces the literal backslash-slash after ".mp4", so an entry ending "clip.mp4\/" is
        // shown as "clip.mp4".
        String url = videos.get(i).contains(".mp4\\/") ? videos.get(i).replace(".mp4\\/", ".mp4") : videos.get(i);

        // Titles longer than maxTitleLength keep their first 17 characters; a 20-character title
        // loses its last 3.
        holder.title.setText(MediaNameHelper.titleFromUrl(url).length() > maxTitleLength ? MediaNameHelper.titleFromUrl(url).substring(0, maxTitleLength) : MediaNameHelper.titleFromUrl(url));
        holder.format.setText(MediaNameHelper.formatFromUrl(url));
        holder.number.setText(String.valueOf(i));

    }


}
