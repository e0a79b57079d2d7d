/*
 * Holds one video record as plain String properties with a getter and setter for each. It can be
 * passed whole through Java serialization because it implements Serializable and every field is a
 * String. toString renders most of the fields as a JSON-style object string, and
 * toSimpleVVideoBean copies just the title and flvid into a smaller SimpleVVideoBean. No setter
 * checks or converts its argument, so any field can be null or empty, and callers must handle
 * that.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;

public class VVideoBean implements Serializable{
    
    private String title;
    private String pic;
    private String user_id;
    private String chk_yn;
    private String mpic;
    private String bpic;
    private String introduce;
    private String duration;
    private String times;
    private String insert_time;
    /**
     * The rtipad, norma and vga fields form three parallel groups, each a value plus a _filesize
     * and a _totaltime. All of them are kept as unparsed Strings, so any numeric use needs parsing
     * by the caller.
     */
    private String rtipad;
    private String rtipad_filesize;
    private String rtipad_totaltime;
    private String norma;
    private String norma_filesize;
    private String norma_totaltime;
    private String vga;
    private String vga_filesize;
    private String vga_totaltime;
    private String opera_id;
    private String tags;
    private String cid;
    /**
     * flvid is carried over by toSimpleVVideoBean together with title, yet toString leaves it out,
     * so a record rendered with toString does not show it.
     */
    private String flvid;
    
    
    /**
     * sub_index is set and read only through its accessors; neither toString nor
     * toSimpleVVideoBean includes it.
     */
    private String sub_index;
    
    public String getSub_index() {
        return sub_index;
    }
    public void setSub_index(String sub_index) {
        this.sub_index = sub_index;
    }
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
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getChk_yn() {
        return chk_yn;
    }
    public void setChk_yn(String chk_yn) {
        this.chk_yn = chk_yn;
    }
    public String getMpic() {
        return mpic;
    }
    public void setMpic(String mpic) {
        this.mpic = mpic;
    }
    public String getBpic() {
        return bpic;
    }
    public void setBpic(String bpic) {
        this.bpic = bpic;
    }
    public String getIntroduce() {
        return introduce;
    }
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getTimes() {
        return times;
    }
    public void setTimes(String times) {
        this.times = times;
    }
    public String getInsert_time() {
        return insert_time;
    }
    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }
    public String getRtipad() {
        return rtipad;
    }
    public void setRtipad(String rtipad) {
        this.rtipad = rtipad;
    }
    public String getRtipad_filesize() {
        return rtipad_filesize;
    }
    public void setRtipad_filesize(String rtipad_filesize) {
        this.rtipad_filesize = rtipad_filesize;
    }
    public String getRtipad_totaltime() {
        return rtipad_totaltime;
    }
    public void setRtipad_totaltime(String rtipad_totaltime) {
        this.rtipad_totaltime = rtipad_totaltime;
    }
    public String getNorma() {
        return norma;
    }
    public void setNorma(String norma) {
        this.norma = norma;
    }
    public String getNorma_filesize() {
        return norma_filesize;
    }
    public void setNorma_filesize(String norma_filesize) {
        this.norma_filesize = norma_filesize;
    }
    public String getNorma_totaltime() {
        return norma_totaltime;
    }
    public void setNorma_totaltime(String norma_totaltime) {
        this.norma_totaltime = norma_totaltime;
    }
    public String getVga() {
        return vga;
    }
    public void setVga(String vga) {
        this.vga = vga;
    }
    public String getVga_filesize() {
        return vga_filesize;
    }
    public void setVga_filesize(String vga_filesize) {
        this.vga_filesize = vga_filesize;
    }
    public String getVga_totaltime() {
        return vga_totaltime;
    }
    public void setVga_totaltime(String vga_totaltime) {
        this.vga_totaltime = vga_totaltime;
    }
    public String getOpera_id() {
        return opera_id;
    }
    public void setOpera_id(String opera_id) {
        this.opera_id = opera_id;
    }
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    
    
    @Override
    public String toString() {
        // Each field is placed between double quotes exactly as stored, with no escaping applied.
        // A null field becomes the four letters null inside quotes, for example
        // {"title":"null",...}. flvid and sub_index are not written.
        return "{\"title\":\"" + title + "\",\"pic\":\"" + pic
                + "\",\"user_id\":\"" + user_id + "\",\"chk_yn\":\"" + chk_yn
                + "\",\"mpic\":\"" + mpic + "\",\"bpic\":\"" + bpic
                + "\",\"introduce\":\"" + introduce + "\",\"duration\":\""
                + duration + "\",\"times\":\"" + times + "\",\"insert_time\":\""
                + insert_time + "\",\"rtipad\":\"" + rtipad
                + "\",\"rtipad_filesize\":\"" + rtipad_filesize
                + "\",\"rtipad_totaltime\":\"" + rtipad_totaltime
                + "\",\"norma\":\"" + norma + "\",\"norma_filesize\":\""
                + norma_filesize + "\",\"norma_totaltime\":\"" + norma_totaltime
                + "\",\"vga\":\"" + vga + "\",\"vga_filesize\":\"" + vga_filesize
                + "\",\"vga_totaltime\":\"" + vga_totaltime
                + "\",\"opera_id\":\"" + opera_id + "\",\"tags\":\"" + tags
                + "\",\"cid\":\"" + cid + "\"}";
    }
    
    /**
     * Builds a new SimpleVVideoBean on each call and copies only title and flvid through the
     * getters, leaving every other field of the source behind. Both values are String references,
     * so the copy and the source share the same immutable string objects.
     */
    public SimpleVVideoBean toSimpleVVideoBean(){
        SimpleVVideoBean simpleVVideoBean = new SimpleVVideoBean();
        simpleVVideoBean.setTitle(getTitle());
        simpleVVideoBean.setFlvid(getFlvid());
        return simpleVVideoBean;
    }

}
