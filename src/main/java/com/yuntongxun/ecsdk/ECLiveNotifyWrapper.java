package com.yuntongxun.ecsdk;

/**
 * Whether the room is told of an operation, and the extra text that goes with the notice.
 */
public class ECLiveNotifyWrapper {

    public String notifyExt;
    public ECLiveEnums.ECNotifyOption option;

    public ECLiveNotifyWrapper(String notifyExt, ECLiveEnums.ECNotifyOption option) {
        this.notifyExt = notifyExt;
        this.option = option;
    }

    @Override
    public String toString() {
        return "ECLiveNotifyWrapper{notifyExt='" + notifyExt + "', option=" + option + "}";
    }
}
