/*
 * Splits a combined user string at asterisks into a display name and an organization path.
 */
package com.yuntongxun.plugin.voip;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class NameSplit {

    final static String TAG = "RongXin.NameSplit";
    public String name;
    public String orgPath;

    NameSplit(String name) {
        super();
        this.name = name;
    }

    public static NameSplit setResult(String unionName) {
        NameSplit nameSplit = new NameSplit(unionName);
        try {

            if (!BackwardSupportUtil.isNullOrNil(unionName)) {

                // [**] is a character class matching one asterisk, so Li*Dept gives name Li and
                // orgPath Dept; with more parts the first is the name and the last is the org
                // path. Trailing empty parts are dropped, so Li* leaves orgPath null; a null or
                // empty input stays the name as given.
                String[] split = unionName.split("[**]");

                if (split.length >= 1) {
                    nameSplit.name = split[0];
                }

                if (split.length > 1) {
                    nameSplit.orgPath = split[split.length - 1];
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "NameSplit " + e.getMessage());
        }
        return nameSplit;
    }
}
