/*
 * Base row holder that stores a row type. The default initHolder binds nothing and returns the
 * holder itself.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.View;

public class IHolder {
    protected int type;

    public IHolder(int rowType) {
        type = rowType;
    }

    public int getType() {
        return type;
    }

    public IHolder initHolder(View view) {
        return this;
    }
}
