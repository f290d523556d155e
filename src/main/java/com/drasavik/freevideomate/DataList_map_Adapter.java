/*
 * Holds one listed file's absolute path, display name and last-modified time; DataList_Data fills
 * the time from File.lastModified, sorts on it and filters on the title.
 */
package com.drasavik.freevideomate;

class DataList_map_Adapter {

    private String url, title;
    private Long lastModifed;


    DataList_map_Adapter(String url, String title, Long lastModifed) {
        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;

    }

    public String getFilePath() {
        return url;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public String getTitle() {
        return title;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }
}
