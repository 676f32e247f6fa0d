/*
 * Body of the getAllApps reply, holding one MiniAppPage that the presenter hands to the view.
 */
package com.yuntongxun.plugin.workstore.net;

import com.yuntongxun.plugin.workstore.model.MiniAppPage;

public class MiniAppResponse {
    private MiniAppPage page;

    public void setPage(MiniAppPage page) {
        this.page = page;
    }

    public MiniAppPage getPage() {
        return page;
    }
}
