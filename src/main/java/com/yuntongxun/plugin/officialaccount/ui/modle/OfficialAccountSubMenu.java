/*
 * Holds one menu entry of an official account. contentType decides how content is used when the
 * entry is chosen. Only the name, content type and content can be read back; id, pnId and uTime
 * are set only.
 */
package com.yuntongxun.plugin.officialaccount.ui.modle;

/**
 * 公众号子菜单. contentType 1: content names a message to fetch; 2: content is a url to open.
 */
public class OfficialAccountSubMenu {

    private long id;
    private long pnId;
    private String menuName;
    /**
     * Holds 1 or 2 as described above; the value decides whether content is fetched or opened.
     */
    private int contentType;
    private String content;
    private String uTime;

    public void setId(long id) {
        this.id = id;
    }

    public void setPnId(long pnId) {
        this.pnId = pnId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }
}
