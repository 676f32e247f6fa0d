/*
 * Holds one record of a merged chat history as text fields plus one voice flag. ForwardHelper
 * fills a list of these from the forwarded messages and serializes it with fastjson.
 * MultiMessageAdapter reads them back to label, show and open each record, and it parses the type
 * and time strings itself.
 */
package com.yuntongxun.plugin.im.ui.multi;

/**
 * 合并转发消息中的一条记录（字段与其 JSON 的 merge_* 键同名）
 */
public class MultiMsgItem {

    /**
     * Decimal ordinal of ECMessage.Type, or "-1" for a card. MultiMessageAdapter.getType reads a
     * null or non-numeric value as a text record.
     */
    private String merge_type;
    /**
     * Sender account, copied from the message's from field. It picks the row's avatar and
     * nickname, and for card records it is the card that opens.
     */
    private String merge_account;
    private String merge_title;
    /**
     * Text of the message, or the title for location and link bodies.
     */
    private String merge_content;
    /**
     * Path on the sending device. Images load from it only when that file exists here, and
     * otherwise load from merge_remote_url.
     */
    private String merge_local_url;
    private String merge_remote_url;
    /**
     * Milliseconds written as digits, e.g. "1500000000000". A value that is empty or not all
     * digits leaves the row's time blank.
     */
    private String merge_time;
    private String merge_userData;
    private String merge_linkThumUrl;
    private String merge_messageId;
    /**
     * Length from ECFileMessageBody.getLength, stored as text.
     */
    private String merge_fileSize;
    private String merge_duration;
    private boolean merge_canPlayVoice;

    public String getMerge_type() {
        return merge_type;
    }

    public void setMerge_type(String merge_type) {
        this.merge_type = merge_type;
    }

    public String getMerge_account() {
        return merge_account;
    }

    public void setMerge_account(String merge_account) {
        this.merge_account = merge_account;
    }

    public String getMerge_title() {
        return merge_title;
    }

    public void setMerge_title(String merge_title) {
        this.merge_title = merge_title;
    }

    public String getMerge_content() {
        return merge_content;
    }

    public void setMerge_content(String merge_content) {
        this.merge_content = merge_content;
    }

    public String getMerge_local_url() {
        return merge_local_url;
    }

    public void setMerge_local_url(String merge_local_url) {
        this.merge_local_url = merge_local_url;
    }

    public String getMerge_remote_url() {
        return merge_remote_url;
    }

    public void setMerge_remote_url(String merge_remote_url) {
        this.merge_remote_url = merge_remote_url;
    }

    public String getMerge_time() {
        return merge_time;
    }

    public void setMerge_time(String merge_time) {
        this.merge_time = merge_time;
    }

    public String getMerge_userData() {
        return merge_userData;
    }

    public void setMerge_userData(String merge_userData) {
        this.merge_userData = merge_userData;
    }

    public String getMerge_linkThumUrl() {
        return merge_linkThumUrl;
    }

    public void setMerge_linkThumUrl(String merge_linkThumUrl) {
        this.merge_linkThumUrl = merge_linkThumUrl;
    }

    public String getMerge_messageId() {
        return merge_messageId;
    }

    public void setMerge_messageId(String merge_messageId) {
        this.merge_messageId = merge_messageId;
    }

    public String getMerge_fileSize() {
        return merge_fileSize;
    }

    public void setMerge_fileSize(String merge_fileSize) {
        this.merge_fileSize = merge_fileSize;
    }

    public String getMerge_duration() {
        return merge_duration;
    }

    public void setMerge_duration(String merge_duration) {
        this.merge_duration = merge_duration;
    }

    public boolean isMerge_canPlayVoice() {
        return merge_canPlayVoice;
    }

    public void setMerge_canPlayVoice(boolean merge_canPlayVoice) {
        this.merge_canPlayVoice = merge_canPlayVoice;
    }
}
