/*
 * Pairs a video flvid with its title as two mutable Strings; toString emits them as a two-key
 * JSON-style object with values quoted as stored, a null showing as quoted null.
 */
package com.lorrerex.android.pad.bean;

public class VdTitleBean {

    private String flvid;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlvid() {
        return flvid;
    }

    public void setFlvid(String flvid) {
        this.flvid = flvid;
    }

    @Override
    public String toString() {
        return "{\"flvid\":\"" + flvid + "\",\"title\":\"" + title + "\"}";
    }
}
