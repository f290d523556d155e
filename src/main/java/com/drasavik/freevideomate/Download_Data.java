/*
 * Holds one download's url and title, plus either an int id or an original url, depending on which
 * constructor built it.
 */
package com.drasavik.freevideomate;

public class Download_Data {
    private int id;
    private String original_url;
    private String url;
    private String title;

    /**
     * This form leaves original_url null.
     */
    public Download_Data(int id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }


    /**
     * This form leaves id at 0.
     */
    public Download_Data(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }


    public int getId() {
        return id;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
