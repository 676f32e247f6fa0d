/*
 * Request body for publishMoment, fixed once it is constructed. Its fields reach the JSON through
 * the getters. The nested DomainBean carries the moment's kind, and fileUrls carries the addresses
 * of the attached files.
 */
package com.yuntongxun.plugin.circle.net.model;

import java.util.List;

/**
 * Body of publishing a moment: its text, title (a link's), kind and files.
 */
public class PublishMoment {

    private String account;
    private String title;
    private String content;
    private DomainBean domain;
    private List<String> fileUrls;

    public PublishMoment(String account, String title, String content, DomainBean domain, List<String> fileUrls) {
        this.account = account;
        this.title = title;
        this.content = content;
        this.domain = domain;
        // The list is kept by reference rather than copied, so changes the caller makes to it
        // before sending also show in the body.
        this.fileUrls = fileUrls;
    }

    public String getAccount() {
        return account;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public DomainBean getDomain() {
        return domain;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }

    /** What kind of moment (domainType 0 text and pictures, 5 link, 6 video) and where it shows. */
    public static class DomainBean {
        private int domainType;
        private int category;
        private int domainId;

        public DomainBean(int domainType, int category, int domainId) {
            this.domainType = domainType;
            this.category = category;
            this.domainId = domainId;
        }

        public int getDomainType() {
            return domainType;
        }

        public int getCategory() {
            return category;
        }

        public int getDomainId() {
            return domainId;
        }
    }
}
