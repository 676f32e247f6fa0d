/*
 * Callbacks that PublishPresenter uses to report a published Moment or a failed publish.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

public interface IPublishView {

    void onPublishSuccess(Moment moment);

    void onPublishFail();
}
