/*
 * Holds one media entry of a report: a type, a full URL and a thumbnail URL. All three are set
 * once in the constructor and have no setters.
 */
package com.galvelor.repflood.model;

public class ReportFloodMedia {

    private String type;
    private String url;
    private String thumb;

    public ReportFloodMedia(String type, String url, String thumb) {
        this.type = type;
        this.url = url;
        this.thumb = thumb;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

}
