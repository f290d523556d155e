/*
 * Shows a list of local media files as cards in a RecyclerView and offers actions on each file.
 * onBindViewHolder picks a thumbnail and badges by the file type that AppUtils detects, trims the
 * title, and formats the modified time and size; directory entries get none of this. In each
 * ViewHolder, the menu button and a long press open the same popup menu with play, rename, move,
 * share and delete, while a card tap goes to the player. The popup actions share mData with the
 * adapter, so a delete removes the entry from that list and notifies the adapter at the row's
 * current position.
 */
package com.drasavik.freevideomate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavik.freevideomate.App_Advertise.AdmobPreLoadAds;
import com.drasavik.freevideomate.Wast.AppUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

 /**
  * Holds the list it is given and the host activity, which serves as the context for Glide, ads
  * and dialogs and as the target of startActivityForResult.
  */
 class  Data_List_Adpter extends RecyclerView.Adapter<Data_List_Adpter.ViewHolder> {

    /**
     * The click handlers read these by index: index 0 is the menu button and index 1 is the card,
     * so their order matters.
     */
    public int[] clickableIds = new int[]{R.id.menu, R.id.card_view};
    /**
     * onBindViewHolder cuts titles longer than this many characters to this length.
     */
    int maxTitleLength = 20;
    /**
     * The constructor keeps the caller's list rather than a copy, and the click handlers remove
     * deleted entries from it.
     */
    public ArrayList<DataList_map_Adapter> mData;
    public Activity activity;
    /**
     * The bound file's length, set before it is displayed.
     */
    Long size;
    /**
     * Reassigned on each bind and on each delete, so it points at the last file touched, not at
     * any one row.
     */
    public File file;

    // data is passed into the constructor
    Data_List_Adpter(Activity act, ArrayList<DataList_map_Adapter> data) {

        this.mData = data;
        this.activity = act;
    }
    /**
     * Takes seconds since the epoch and multiplies by 1000 for Date. The text comes from
     * SimpleDateFormat in the default locale and time zone.
     */
    private String getDate(long timeStamp) {

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();

        calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeStamp * 1000));
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressLint("RestrictedApi")
    // binds the data to the view and textview in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every bind rebuilds file from this entry's path, and the checks below test that file.
        final DataList_map_Adapter entry = mData.get(position);
        this.file = new File(entry.getFilePath());
        // Directory entries leave the row's views as they are.
        if (!file.isDirectory()) {
            // A recycled row may still show the badges of the file it showed before.
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagePlayerGif.setVisibility(View.GONE);
            // Only videos show the play badge and get a Glide thumbnail, with a placeholder until
            // it loads. A Glide exception is swallowed so the rest of the row still binds.
            if ((AppUtils.isVideoFile(entry.getFilePath()))) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    Glide.with(this.activity).load(this.file).placeholder(R.drawable.thunbails).into(holder.thumbnail);
                } catch (Exception ignored) {
                }
            } else if ((AppUtils.isAudioFile(entry.getFilePath()))) {
                // Audio files and PDFs get fixed icons instead of a loaded preview.
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.music));
            } else if ((AppUtils.isImageFile(entry.getFilePath()))) {
                // Lower-casing the path first means a .GIF name also shows the GIF badge.
                if ((entry.getFilePath().toLowerCase().endsWith(".gif"))) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Glide.with(this.activity).load(this.file).into(holder.thumbnail);
            } else if ((AppUtils.isPdfFile(entry.getFilePath()))) {
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.pdf));
            }
            // short titles lose their extension, a title without one is shown whole
            int extensionStart = entry.getTitle().lastIndexOf(".");
            // For example, a 25-character title shows its first 20 characters, which keeps the
            // extension if it falls inside them, while clip.mp4 shows as clip.
            holder.title.setText(entry.getTitle().length() > this.maxTitleLength
                            ? entry.getTitle().substring(0, this.maxTitleLength) :
                            entry.getTitle().substring(0
                                    , extensionStart >= 0 ? extensionStart : entry.getTitle().length())
            );

            try {
                long seconds;
                // The stored time may be in milliseconds. A value longer than 10 digits is cut to
                // its first 10, which for a 13-digit millisecond value is the same as dividing by
                // 1000. Shorter values are taken as seconds already. Any exception leaves the old
                // text in place.
                if (entry.getLastModifed().toString().length() > 10) {
                    seconds = Integer.parseInt(entry.getLastModifed().toString().substring(0, 10));
                } else {
                    seconds = entry.getLastModifed();
                }
                holder.lastmodifed.setText(getDate(seconds));
            } catch (Exception ignored) {
            }
            try {
                // The size is read from the file on disk at bind time, not from the entry.
                // formatShortFileSize turns the byte count into a short readable string for the
                // current locale.
                this.size = this.file.length();
                holder.size.setText(Formatter.formatShortFileSize(this.activity, this.size));

            } catch (Exception ignored) {
            }
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public @NonNull
    Data_List_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_data_my_videos_view, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles views as they are scrolled offscreen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener   {

        String TAG = "msg";
        private ImageButton menu;
        public ImageView thumbnail, imagePlayer, imagePlayerGif;
        public TextView title, size, lastmodifed;
        private CardView cardView;

        ViewHolder(View itemView) {
            super(itemView);

            this.thumbnail = itemView.findViewById(R.id.imageView);
            this.imagePlayer = itemView.findViewById(R.id.iconplayer);
            this.imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            this.title = itemView.findViewById(R.id.title);
            this.size = itemView.findViewById(R.id.size);
            this.lastmodifed = itemView.findViewById(R.id.lastmodifed);
            this.menu = itemView.findViewById(R.id.menu);
            this.cardView = itemView.findViewById(R.id.card_view);

            // The menu button gets click only, while the card gets both click and long click.
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);

            cardView.setOnLongClickListener(this);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onClick(final View view) {
            // The entry is looked up at the row's adapter position when the tap arrives, so it
            // follows the row after earlier rows are removed.
            final DataList_map_Adapter entry = mData.get(getAdapterPosition());
            // The menu button opens the popup. A card tap, matched by clickableIds[1], goes straight
            // to the player.
            if (clickableIds[0] == view.getId()) {

                // This popup is anchored to the menu button.
                PopupMenu popup = new PopupMenu(Data_List_Adpter.this.activity, menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        if (item.getItemId() == R.id.menu_play) {
                            // The player intent carries the path and title as extras. It is handed
                            // to ShowIntertistialWithIntentAds with a listener whose callbacks
                            // only log.
                            Intent playerIntent = new Intent(Data_List_Adpter.this.activity, LocalVideoPlayer_Data.class);
                            playerIntent.putExtra("path", entry.getFilePath());
                            playerIntent.putExtra("name",  entry.getTitle());
                            new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, playerIntent, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    Log.w(TAG, "Interstitial ad dismissed.");
                                }
                                @Override
                                public void onAdsLoaded() {
                                    Log.w(TAG, "Interstitial ad displayed.");
                                }
                                @Override
                                public void onAdsFailedToLoad(int errorCode) {
                                    Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                                }
                                @Override
                                public void onAllEmpty() {
                                    Log.e(TAG, "Interstitial ad failed to load!");
                                }
                                @Override
                                public void onAdClicked() {
                                    Log.w(TAG, "Interstitial ad clicked!");
                                }
                                @Override
                                public void onLoggingImpression() {
                                    Log.w(TAG, "Interstitial ad impression logged!");
                                }
                            });
                        } else if (item.getItemId() == R.id.menu_rename) {
                            // The cast requires the host activity to be a FragmentActivity; any
                            // other activity makes it throw ClassCastException.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            // The rename dialog is built for this path and cannot be cancelled
                            // with back or an outside tap.
                            popup_name alertDialog = popup_name.newInstance(entry.getFilePath());
                            alertDialog.setCancelable(false);
                            alertDialog.show(fm, "fragment_alert");
                        } else if (item.getItemId() == R.id.menu_movefile) {
                            Intent i = new Intent(activity, DirectoryChooserActivity.class);
                            // The chooser suggests a new folder named newfile, allows read-only
                            // folders, and lets the user edit that name.
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            i.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            // The chosen path is parked in the static DataList_Data.filepath
                            // because the chooser result comes back to the activity, not to this
                            // adapter. The result must be matched by its request code.
                            DataList_Data.filepath = entry.getFilePath();
                            activity.startActivityForResult(i, DataList_Data.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            AppUtils.shareFile(entry.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {
                            // The entry is dropped only when the file exists and delete() reports
                            // success; otherwise the list stays as it is.
                            file = new File(entry.getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    try {
                                        // A failed removal notice is swallowed so the row is still
                                        // removed.
                                        AppUtils.notifyFileRemoved(file, activity);
                                    } catch (Exception ex) {
                                        ex.getStackTrace();
                                    }
                                    // The position is read once: after the removal notice it
                                    // reads as none.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds the rows after the removed one so their positions
                                    // stay in step.
                                    notifyItemRangeChanged(position, mData.size());
                                }
                            }
                        }

                        // Returning true marks every menu item click as handled.
                        return true;
                    }
                });
                popup.show();
            } else if (clickableIds[1] == view.getId()) {
                // A card tap skips the popup and goes to the player through the ad call, the same
                // way the menu's play item does.
                Intent playerIntent = new Intent(Data_List_Adpter.this.activity, LocalVideoPlayer_Data.class);
                playerIntent.putExtra("path", entry.getFilePath());
                playerIntent.putExtra("name",  entry.getTitle());
                new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, playerIntent, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Log.w(TAG, "Interstitial ad dismissed.");
                    }
                    @Override
                    public void onAdsLoaded() {
                        Log.w(TAG, "Interstitial ad displayed.");
                    }
                    @Override
                    public void onAdsFailedToLoad(int errorCode) {
                        Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                    }
                    @Override
                    public void onAllEmpty() {
                        Log.e(TAG, "Interstitial ad failed to load!");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.w(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression() {
                        Log.w(TAG, "Interstitial ad impression logged!");
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(final View view) {
            // The entry is looked up at the current position, as in onClick.
            final DataList_map_Adapter entry = mData.get(getAdapterPosition());
            if (clickableIds[1] == view.getId()) {
                // This popup is anchored to the card, not to the menu button.
                PopupMenu popup = new PopupMenu(Data_List_Adpter.this.activity, cardView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {

                        if (item.getItemId() == R.id.menu_play) {
                            // Play behaves differently here than on a tap. A path ending in
                            // lower-case .gif opens Gif_Animation with the path as its gif extra.
                            // Any other file opens through AppUtils.openFile, with no ad.
                            if ((entry.getFilePath().endsWith(".gif"))) {
                                Intent intent = new Intent(Data_List_Adpter.this.activity, Gif_Animation.class);
                                intent.putExtra("gif", entry.getFilePath());
                                activity.startActivity(intent);
                            } else {
                                AppUtils.openFile(entry.getFilePath(), activity);
                            }
                        } else if (item.getItemId() == R.id.menu_rename) {
                            // As in onClick, the host activity must be a FragmentActivity.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            popup_name alertDialog = popup_name.newInstance(entry.getFilePath());
                            alertDialog.setCancelable(false);
                            alertDialog.show(fm, "fragment_alert");
                        } else if (item.getItemId() == R.id.menu_movefile) {
                            Intent i = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            i.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            // The path is parked for the activity's result handler, as in onClick.
                            DataList_Data.filepath = entry.getFilePath();
                            activity.startActivityForResult(i, DataList_Data.ACTIVITY_CODE_REQUEST_PATH);
                        } else if (item.getItemId() == R.id.menu_share) {
                            AppUtils.shareFile(entry.getFilePath(), activity);
                        } else if (item.getItemId() == R.id.menu_delete) {
                            // The delete rule is the same as in onClick: the entry leaves the list
                            // only after delete() succeeds.
                            file = new File(entry.getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    try {
                                        AppUtils.notifyFileRemoved(file, activity);
                                    } catch (Exception ex) {
                                        ex.getStackTrace();
                                    }
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }
                            }
                        }

                        return true;
                    }
                });
                popup.show();
                // Consumed, so the card's onClick does not also run on release.
                return true;
            }
            // Long presses on other views are not consumed.
            return false;
        }

    }

}
