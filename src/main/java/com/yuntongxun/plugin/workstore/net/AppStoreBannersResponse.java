/*
 * Holds the banner list under the name dataList; it is null until setDataList runs and is returned
 * as stored.
 */
package com.yuntongxun.plugin.workstore.net;

import com.yuntongxun.plugin.workstore.model.Banner;

import java.util.List;

/**
 * Body of the getAppStoreBanners answer.
 */
public class AppStoreBannersResponse {
    private List<Banner> dataList;

    public List<Banner> getDataList() {
        return dataList;
    }

    public void setDataList(List<Banner> dataList) {
        this.dataList = dataList;
    }
}
