/*
 * Singleton that links the official-account plugin to the host app. The host registers an
 * IOfficialAccount through init, and most public methods pass their calls on to it. While nothing
 * is registered, those methods do nothing, so init must run before favoriting, pinning,
 * recommending or forwarding has any effect. The class also opens the plugin's list and chat
 * screens and turns incoming push payloads into JSON for OfficialAccountHelper. Before forwarding
 * a message, it downloads the cover image off the main thread.
 */
package com.yuntongxun.plugin.officialaccount.manager;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountHelper;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountListActivity;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountMainMsgListActivity;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OfficialAccountManager {
    private String TAG = "OfficialAccountManager";
    /**
     * The single instance, created lazily by getInstance.
     */
    private static OfficialAccountManager accountUtils;
    /**
     * Host callback set by init. It stays null until then, and each method that uses it checks for
     * null first.
     */
    private IOfficialAccount mIOfficialAccount;

    private OfficialAccountManager() {
    }

    public static OfficialAccountManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (accountUtils == null) {
            synchronized (OfficialAccountManager.class) {
                if (accountUtils == null) {
                    accountUtils = new OfficialAccountManager();
                }
            }
        }
        return accountUtils;
    }
    //查看全部公众号
    public void startOfficialAccountList() {
        Intent intent = new Intent(RongXinApplicationContext.getContext(), OfficialAccountListActivity.class);
        // An application context has no activity task, so NEW_TASK is required to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RongXinApplicationContext.getContext().startActivity(intent);
    }
    //跳转公众号主界面
    public void startOfficialAccountChat(Context context, String pnId, String pnName) {
        Intent intent = new Intent(context,OfficialAccountMainMsgListActivity.class);
        // Passes the account id and name as the "pn_id" and "pn_name" extras.
        intent.putExtra("pn_id",pnId);
        intent.putExtra("pn_name", pnName);
        // If that screen is already in the task, the activities above it are finished, so the
        // existing screen is reused instead of stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 接收检测
     *
     * @param message
     */
    public void parseOfficialAccountPushMessage(String message) {
        LogUtil.d(TAG,"Push Message ："+message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (null != jsonObject.optString("msgDomain")) {
                // The "msgDomain" field holds Base64 text. Its decoded bytes become a string in
                // the platform charset and are then parsed as JSON. getString throws if the key is
                // absent, and the catch below handles that.
                String msgDomain = new String(Base64.decode(jsonObject.getString("msgDomain")));
                LogUtil.d(TAG,"Push Message msgDomain："+msgDomain);
                JSONObject msgDomainObj = new JSONObject(msgDomain);
                OfficialAccountHelper.getInstance().handlePushMessage(RongXinApplicationContext.getContext(),msgDomainObj);
            }
        } catch (Exception e) {
            // Any parse or decode failure is only printed, and the push is dropped without
            // reaching the helper.
            e.printStackTrace();
        }
    }
    //更新主列表界面
    public void updateConversation(String selfId, String receiver, String description) {
        if (mIOfficialAccount != null) {
            mIOfficialAccount.onUpdateConversation(selfId,receiver, description);
        }
    }
    //收藏
    public void favoriteOfficialAccountMsg(OfficialAccountMsg msg) {
        if (mIOfficialAccount != null) {
            // The current user's id comes from AppMgr, so the favorite belongs to whoever is
            // signed in.
            mIOfficialAccount.favoriteOfficialAccountMsg(msg.getMsgUrl(), msg.getMsgTitle(), msg.getDescription(),msg.getCoverPhotoUrl(), AppMgr.getUserId());
        }
    }
    //公众号设置置顶
    public void officialAccountSetStickyTop(String pnId, boolean isStickyTop) {
        if (mIOfficialAccount != null) {
            mIOfficialAccount.onOfficialAccountSetStickyTop(pnId, isStickyTop);
        }
    }
    //公众号是否置顶
    public boolean officialAccountIsStickyTop(String pnId) {
        if (mIOfficialAccount != null) {
         return mIOfficialAccount.onOfficialAccountIsStickyTop(pnId);
        }
        // Without a registered host, every account is reported as not pinned.
        return false;
    }
    //公众号推荐
    public void recommendOfficialAccount(Context context, OfficialAccount officialAccount) {
        if (officialAccount == null) {
            return;
        }
        if (mIOfficialAccount != null) {
            mIOfficialAccount.recommendOfficialAccount(context, officialAccount.getPnId(), officialAccount.getPnName(), officialAccount.getPnPhotoUrl());
        }
    }
    //公众号转发
    public void forwardOfficialAccountMsg(Context context, OfficialAccountMsg msg) {
        // Downloads the cover on an IO thread, then hands the local file path to the host on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // get() blocks until the download finishes, which is why the work is
                    // subscribed on Schedulers.io().
                    File file = Glide.with(context).load(msg.getCoverPhotoUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (file != null && file.exists()) {
                        // Example: a cached file "abc" in directory "/cache/g" becomes
                        // "/cache/g/abc.jpg".
                        File dest = new File(file.getParent() + File.separator + file.getName() + ".jpg");
                        // A path is emitted only when the rename succeeds. If the rename fails,
                        // the file is missing or an exception occurs, the forward callback below
                        // never runs.
                        if (file.renameTo(dest)) {
                            subscriber.onNext(dest.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (mIOfficialAccount != null) {
                    // s is the local .jpg path, passed as imagePath together with the original
                    // cover URL.
                    mIOfficialAccount.forwardOfficialAccountMsg(context, msg.getMsgUrl(), msg.getMsgTitle(), msg.getDescription(), msg.getCoverPhotoUrl(), s);
                }
            }
        });

    }

    public IOfficialAccount getIOfficialAccount() {
        // Returns null until init has been called.
        return mIOfficialAccount;
    }
    //初始化注册
    public void init(IOfficialAccount iOfficialAccount) {
        // Stores the callback on the shared singleton, which is the same object every other method
        // reads.
        OfficialAccountManager.getInstance().mIOfficialAccount = iOfficialAccount;
    }
    //删除公众号
    public void deleteConversation(String pnId) {
        if (mIOfficialAccount != null) {
            // The account id serves as the conversation id.
            mIOfficialAccount.onDeleteConversation(pnId);
        }
    }

}
