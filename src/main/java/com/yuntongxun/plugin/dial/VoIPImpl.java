/*
 * Supplies the VoIP plugin's callbacks through one lazily created shared instance. Call-end
 * reports are accepted without any action, and when a call screen binds its views, the contacts
 * photo helper fills in the avatar and name for the account.
 */
package com.yuntongxun.plugin.dial;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.voip.IVoIPCallBack;

public class VoIPImpl implements IVoIPCallBack{
    private static final String TAG = "VoIPImpl";
    private static VoIPImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VoIPImpl getInstance() {
        if (instance == null) {
            instance = new VoIPImpl();
        }
        return instance;
    }

    @Override
    public void onVoipCallEnd(ECVoIPCallManager.CallType dir, String duration, String fen, boolean initCall,
                              int reason, long dialTime, long acceptTime) {

    }

    @Override
    public void onVoipBindView(Context context, String account, TextView voipName, ImageView voipHeadView) {
        RXPhotoGlideHelper.display(context, account, voipHeadView, voipName, null);
    }
}
