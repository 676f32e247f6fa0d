/*
 * An expandable group header in the conference list that carries a title and a conference type. It
 * reports item type 0 and level 0 to the list's multi-type adapter.
 */
package com.yuntongxun.plugin.fullconf.bean;

import com.yuntongxun.plugin.fullconf.recycler.entity.AbstractExpandableItem;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;

public class ConferenceSort extends AbstractExpandableItem implements MultiItemEntity {

    public ConferenceSort(String title,int conferenceType) {
        this.title = title;
        this.conferenceType = conferenceType;
    }

    private int conferenceType;

    public int getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    @Override
    public int getItemType() {
        // 0 matches NetConference.CONF_SORT, the type value reserved for sort headers.
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 makes this a top-level group.
        return 0;
    }
    public String title;

}
