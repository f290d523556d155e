package com.drasavik.freevideomate.Wast;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Names, links and playlists: what the browser and the download dialogs read out of links and
 * fetched text.
 */
public class MediaNameHelper {

    static final String DESKTOP_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
    static final String MOBILE_AGENT = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";

    /**
     * The first link in text shared from another app, or the whole text when it holds none, so
     * that it is searched for.
     */
    public static String extractUrl(String sharedText) {
        String link = AppUtils.findFirstMatch(sharedText, "(https?://\\S+)");
        return link.isEmpty() ? sharedText.trim() : link;
    }

    /**
     * A desktop browser's User-Agent for "Desktop", a mobile browser's otherwise.
     */
    public static String getUserAgent(String kind) {
        return kind.equalsIgnoreCase("Desktop") ? DESKTOP_AGENT : MOBILE_AGENT;
    }

    /**
     * The URI lines of an m3u8 playlist, in order: a master playlist's variant playlists, or a
     * media playlist's segments. Empty for no text.
     */
    public static ArrayList<String> findM3u8Links(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        if (playlist == null) return links;
        for (String line : playlist.split("\\r?\\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) links.add(line);
        }
        return links;
    }

    /**
     * The link's file extension with its dot, "" when it has none.
     */
    public static String extensionOf(String link) {
        String extension = AppUtils.extension(link);
        return extension.isEmpty() ? "" : "." + extension;
    }

    /**
     * The extension, with its dot, of files of this MIME type; null when the type is unknown.
     */
    public static String extensionGetter(String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? null : "." + extension;
    }

    /**
     * The file name of a found link, without its extension.
     */
    public static String titleFromUrl(String url) {
        String name = AppUtils.fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The format of a found link: its extension, upper-case.
     */
    public static String formatFromUrl(String url) {
        return AppUtils.extension(url).toUpperCase();
    }
}
