package com.drasavik.freevideomate;

import static android.content.Context.DOWNLOAD_SERVICE;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.freevideomate.Wast.AppUtils;

import java.util.ArrayList;

/**
 * Shows DownloadManager downloads still in the queue. mData holds download ids and is kept
 * index-aligned with Main_Act_Data.downloadid, so both are removed at the same position.
 */
public class Katar_Adapter extends RecyclerView.Adapter<Katar_Adapter.ViewHolder> {

    /**
     * Titles longer than 19 characters are cut to their first 19.
     */
    public int maxTitleLength = 19;


    public ArrayList<Long> mData;

    Activity activity;


    // data is passed into the constructor
    public Katar_Adapter(Activity act, ArrayList<Long> data) {
        this.mData = data;
        this.activity =act;

    }

    /**
     * Returns null when the URL has no extension or the extension has no known MIME mapping.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Each bind starts a thread that polls this download until it succeeds or fails, or until the
     * row is bound again, posting progress to the UI thread on every pass. Any exception ends the
     * thread without notice.
     */
    public void downloadOnProgress(final TextView title, final TextView path, final ProgressBar progress, final TextView megabyte, final TextView percentage, final Long id, final Activity hostActivity) {
        // The tag that this bind gave the row: a later bind replaces it and so ends this poller.
        final Object bound = title.getTag();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // polls the download manager until the download finishes or fails
                    do {
                        // The query is rebuilt on each pass. If no row matches the id, the column
                        // reads throw and polling stops.
                        DownloadManager downloadManager = (DownloadManager) hostActivity.getSystemService(DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        Cursor cursor = downloadManager.query(query);
                        cursor.moveToFirst();

                        long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        final String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String downloadTitle = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // When a download succeeds or fails, its entries are dropped from mData
                        // and Main_Act_Data.downloadid, and polling stops.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            cursor.close();
                            removeFinished(id, hostActivity);
                            break;
                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            cursor.close();
                            removeFinished(id, hostActivity);
                            break;
                        }
                        // Multiplying by 100L does the math in long, so large byte counts cannot
                        // overflow before the division. For example, 5,000,000 of 20,000,000 bytes
                        // gives 25. While the total is still unknown (0 or -1), progress is 0.
                        final int percent = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A row bound again since this pass shows its new download only.
                                if (title.getTag() != bound) return;
                                // The cursor values are copied into finals because the UI runnable
                                // runs after this pass has moved on.
                                title.setText(downloadTitle.length() > maxTitleLength ? downloadTitle.substring(0, maxTitleLength) : downloadTitle);
                                path.setText(localUri);
                                megabyte.setText(AppUtils.formatDownloadSize(percent, bytes_total));
                                percentage.setText(String.valueOf(percent) + "%");
                                progress.setProgress(percent);
                            }
                        });
                        cursor.close();
                        // A pause between passes keeps the loop from flooding the UI thread.
                        Thread.sleep(500);
                    } while (title.getTag() == bound);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }).start();

    }

    /**
     * Drops the download's row and id on the UI thread, where RecyclerView accepts the change. The
     * row is found by its id, since rows above it may have left since it was bound; a second poller
     * of the same id finds it gone.
     */
    void removeFinished(final Long id, Activity hostActivity) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = mData.indexOf(id);
                if (position < 0) return;
                mData.remove(position);
                Main_Act_Data.downloadid.remove(id);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mData.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // binds the data to the view and textview in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Exceptions from starting the poller are ignored.
        try {
            holder.title.setTag(new Object());
            downloadOnProgress(holder.title, holder.path, holder.progress, holder.megabyte, holder.percentage, mData.get(position), activity);
        } catch (Exception e) {
        }

    }


    // inflates the row layout from xml when needed
    @Override
    public Katar_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_data_queue_adapter, parent, false);
        return new Katar_Adapter.ViewHolder(view);
    }

    // stores and recycles views as they are scrolled offscreen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, path, megabyte, percentage;
        public ProgressBar progress;
        LinearLayout remover;

        public ViewHolder(View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.title);
            this.path = itemView.findViewById(R.id.path);
            this.megabyte = itemView.findViewById(R.id.megabyte);
            this.percentage = itemView.findViewById(R.id.percentage);
            this.progress = itemView.findViewById(R.id.progress);
            this.remover = itemView.findViewById(R.id.remover);

            remover.setOnClickListener(this);
            // The bar's 0 to 100 range matches the percentage that downloadOnProgress computes.
            progress.setProgress(0);
            progress.setMax(100);

        }

        @Override
        public void onClick(View v) {
            if (R.id.remover == v.getId()) {
                try {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
                    // DownloadManager.remove cancels the download and deletes any partial file
                    // before the row leaves both lists.
                    // The position is read once: after the removal notice it reads as none.
                    int position = getAdapterPosition();
                    downloadManager.remove(mData.get(position));
                    mData.remove(position);
                    Main_Act_Data.downloadid.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mData.size());

                } catch (Exception ignored) {
                }

            }
        }
    }


}
