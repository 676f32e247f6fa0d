/*
 * Variant of the select-contact screen that removes flag 8 from "list_attr" for outer users before
 * the parent reads it. It also lists entries through a recent-conversation adapter.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.specialfocus.RecentConversationAdapter;

public class HFContactSelectUI extends SelectContactUI {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int list_fag = getIntent().getIntExtra("list_attr", -1);
        if(AppMgr.isOuter()) {
            // The intent is rewritten before super.onCreate so the parent sees the reduced flags.
            list_fag = SelectFlag.remove(list_fag, 8);
            getIntent().putExtra("list_attr", list_fag);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public RXNormalAdapter initAdapter() {
        boolean isDivider = false;
        // A divider is shown only when flag 2 is absent; flag 2048 is passed through to the
        // adapter.
        if(!SelectFlag.isContain(listType, 2)) {
            isDivider = true;
        }
        return new RecentConversationAdapter(this, SelectFlag.isContain(listType, 2048), isDivider, isMultiSelectAction(), "1");
    }

    @Override
    public boolean hasScrollbar() {
        return false;
    }
}
