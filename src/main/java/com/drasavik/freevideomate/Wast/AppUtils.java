package com.drasavik.freevideomate.Wast;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.drasavik.freevideomate.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, file-type and file helpers shared by the browser, the download dialogs and the lists.
 */
public class AppUtils {

    static final List<String> VIDEO = Arrays.asList("mp4", "webm", "3gp", "mkv", "mov", "avi", "flv", "m4v", "wmv", "mpg", "mpeg");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    static final List<String> DOCUMENT = Arrays.asList("pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "rtf", "odt");

    /**
     * Group 1 of the first match of regex in text, or "" when nothing matches.
     */
    public static String findFirstMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match of regex in text, in order.
     */
    public static ArrayList<String> findAllMatches(String text, String regex) {
        ArrayList<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    /**
     * Undoes the escapes that page sources put into links: "\/", "&amp;" and "\u0026"-style
     * unicode escapes.
     */
    public static String decodeSource(String html) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(html.replace("\\/", "/"));
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(decoded);
        return decoded.toString().replace("&amp;", "&");
    }

    /**
     * The last segment of a path or link, without its query or fragment.
     */
    static String fileName(String path) {
        String name = path.split("[?#]")[0];
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The lower-case extension of a path or link, without its query, fragment or dot; "" when it
     * has none.
     */
    static String extension(String path) {
        String name = fileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * True for a link to a video file; a page or an .m3u8 playlist is not one.
     */
    public static boolean isVideoUrl(String url) {
        return VIDEO.contains(extension(url));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isDocumentFile(String path) {
        return DOCUMENT.contains(extension(path));
    }

    public static boolean isPdfFile(String path) {
        return extension(path).equals("pdf");
    }

    /**
     * A file name made from the current time, down to the millisecond.
     */
    public static String randomName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The megabytes downloaded of the total, as "1.25/5.00 MB".
     */
    public static String formatDownloadSize(int percent, long totalBytes) {
        double total = totalBytes / (1024.0 * 1024.0);
        return String.format(Locale.US, "%.2f/%.2f MB", total * percent / 100.0, total);
    }

    /**
     * Moves source into the folder targetDir, keeping its name; an existing file of that name is
     * replaced only when overwrite is set. Returns whether the file now stands there.
     */
    public static boolean moveFile(File source, File targetDir, boolean overwrite) {
        File target = new File(targetDir, source.getName());
        if (target.exists() && !overwrite) return false;
        targetDir.mkdirs();
        if (target.exists()) target.delete();
        if (source.renameTo(target)) return true;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        return source.delete();
    }

    public static void notifyFileAdded(File file, Context context) {
        scanFile(file, context);
    }

    public static void notifyFileRemoved(File file, Context context) {
        scanFile(file, context);
    }

    /**
     * Has the media scanner read the path again: a new file is added, a missing one dropped.
     */
    public static void scanFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The download folder: the pref_dir setting, else the app's folder on external storage. It is
     * made when missing.
     */
    public static String downloadFolder(Context context) {
        String folder = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString(context.getString(R.string.pref_dir),
                Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.foldername));
        new File(folder).mkdirs();
        return folder;
    }

    static Uri contentUri(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
    }

    static String mimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        return type != null ? type : "*/*";
    }

    /**
     * Opens the file in an app that views its type.
     */
    public static void openFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(path, activity), mimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Sends the file to an app the user picks.
     */
    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(path, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Posts a notification that opens activityClass when tapped.
     */
    public static void showNotification(String title, String text, int icon, Context context, Class<?> activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
