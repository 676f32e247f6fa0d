/*
 * Moment is a serializable bean for one feed entry. Its plain fields mirror the stored columns,
 * while the transient fields carry praises, comments and display flags that the caller fills from
 * other tables. parseFileUrls is the only member with logic: it turns the JSON text in fileUrl
 * into a list. Post extends it, and CircleParseHelper fills both from server JSON.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment of the feed (table CIRCLE_NEWS). msgType 0 is text and pictures, 5 a link (fileUrl
 * holds [thumbnail, link]), 6 a video; fileUrl is the JSON array of the files' addresses.
 * The praises and comments are read from their own tables.
 */
public class Moment implements Serializable {

    /**
     * The id is a boxed Long, so it stays null until set; code that unboxes it, such as comparing
     * it with a stored maximum, needs it set first.
     */
    private Long id;
    private String sender;
    private String userName;
    private String departmentName;
    private String photoUrl;
    private String photoMD5;
    private String content;
    private String subject;
    private String fileUrl;
    /**
     * ctime is kept as the server's text and is not parsed here; CircleParseHelper copies it into
     * a Post's time field.
     */
    private String ctime;
    private int msgType;

    /**
     * Java serialization skips transient fields, so a deserialized Moment has null lists and false
     * flags until they are filled again.
     */
    private transient List<Praise> praiseList;
    private transient List<Comment> commentList;
    private transient boolean praise;
    private transient boolean hasPraise;
    private transient boolean hasComment;

    /** The files' addresses, in order; empty when there are none. */
    public List<String> parseFileUrls() {
        // When TextUtil finds no text in fileUrl, a new empty list is returned, so callers can
        // iterate without a null check.
        if (TextUtil.isEmpty(fileUrl)) {
            return new ArrayList<String>();
        }
        // For example, fileUrl ["a.jpg","b.jpg"] gives a two-item list in that order; for a link
        // moment, item 0 is the thumbnail and item 1 the link.
        return JSON.parseArray(fileUrl, String.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<Praise> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<Praise> praiseList) {
        this.praiseList = praiseList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }
}
