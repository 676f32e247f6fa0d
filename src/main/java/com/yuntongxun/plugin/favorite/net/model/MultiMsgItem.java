/*
 * Plain getter and setter pairs with no logic. Every value except merge_canPlayVoice is text,
 * including numbers, so a reader must parse time, duration and file size itself and must handle
 * them being null.
 */
package com.yuntongxun.plugin.favorite.net.model;

/** One message of a merged-messages favourite, read from its file. */
public class MultiMsgItem {

    private String merge_type;
    private String merge_account;
    private String merge_title;
    private String merge_content;
    /**
     * Kept as two separate fields. Nothing here derives one from the other, so either can be null
     * while the other is set.
     */
    private String merge_remote_url;
    private String merge_local_url;
    private String merge_userData;
    private String merge_time;
    private String merge_duration;
    /**
     * The size is text, not a number, and an unset value is null rather than 0.
     */
    private String merge_fileSize;
    private String merge_linkThumUrl;
    private String merge_messageId;
    /**
     * This is the only primitive field, so it reads false until set, while the strings start as
     * null.
     */
    private boolean merge_canPlayVoice;

    /**
     * Each getter returns the field as stored, with no default filled in.
     */
    public String getMerge_type() { return merge_type; }
    public void setMerge_type(String value) { merge_type = value; }
    public String getMerge_account() { return merge_account; }
    public void setMerge_account(String value) { merge_account = value; }
    public String getMerge_title() { return merge_title; }
    public void setMerge_title(String value) { merge_title = value; }
    public String getMerge_content() { return merge_content; }
    public void setMerge_content(String value) { merge_content = value; }
    public String getMerge_remote_url() { return merge_remote_url; }
    public void setMerge_remote_url(String value) { merge_remote_url = value; }
    public String getMerge_local_url() { return merge_local_url; }
    public void setMerge_local_url(String value) { merge_local_url = value; }
    public String getMerge_userData() { return merge_userData; }
    public void setMerge_userData(String value) { merge_userData = value; }
    public String getMerge_time() { return merge_time; }
    public void setMerge_time(String value) { merge_time = value; }
    public String getMerge_duration() { return merge_duration; }
    public void setMerge_duration(String value) { merge_duration = value; }
    public String getMerge_fileSize() { return merge_fileSize; }
    public void setMerge_fileSize(String value) { merge_fileSize = value; }
    public String getMerge_linkThumUrl() { return merge_linkThumUrl; }
    public void setMerge_linkThumUrl(String value) { merge_linkThumUrl = value; }
    public String getMerge_messageId() { return merge_messageId; }
    public void setMerge_messageId(String value) { merge_messageId = value; }
    public boolean getMerge_canPlayVoice() { return merge_canPlayVoice; }
    public void setMerge_canPlayVoice(boolean value) { merge_canPlayVoice = value; }
}
