/*
 * Callback with a success and a failure signal. It extends Serializable so implementations can be
 * stored in serialized form.
 */
package com.yuntongxun.wbss.main.callback;

import java.io.Serializable;

public interface OnWbssConfigListener extends Serializable {

    void success();

    void fail();
}
