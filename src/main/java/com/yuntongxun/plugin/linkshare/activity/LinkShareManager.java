package com.yuntongxun.plugin.linkshare.activity;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * Hands a shared link on to the app: forwarding it, putting it in a moment, or sending it into
 * a chat, through the callback set with {@link #init}.
 */
public class LinkShareManager {

    public enum LINK_TYPE {
        LINK_SHARE_CHATTING, LINK_SHARE_CIRCLE
    }

    public interface OnFuncationCallback {
        void OnFunClick(LINK_TYPE type, Context context, String title, String desc, String url, String cdnUrl, String imagePath);

        void OnSendMessage(Context context, ECMessage message, String[] params, String body, String url);
    }

    private static LinkShareParams sParams;

    public static void init(LinkShareParams params) {
        sParams = params;
    }

    public static OnFuncationCallback getCallback() {
        return sParams == null ? null : sParams.callback;
    }

    public static class LinkShareParams {
        private OnFuncationCallback callback;

        public static class Builder {
            private final LinkShareParams params = new LinkShareParams();

            public Builder(Context context) {
            }

            public Builder setCallback(OnFuncationCallback callback) {
                params.callback = callback;
                return this;
            }

            public LinkShareParams build() {
                return params;
            }
        }
    }
}
