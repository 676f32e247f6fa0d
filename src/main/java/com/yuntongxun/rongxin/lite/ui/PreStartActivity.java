/*
 * Receives content shared from other apps through ACTION_SEND or ACTION_VIEW and forwards it as an
 * IM message. onCreate first sends the user to login if the app is not active and starts the SDK
 * if it is not connected, then takes either clip text or a content uri. Text becomes a text
 * message; a file path becomes an image or file message, or, when RXConfig.SEND_FILE_ENCREYPYTE is
 * set, is first encrypted with a key fetched from the server. Each message is passed to
 * IMPluginManager.forwardMessage, whose callback hands back target ids that ForwardHelper
 * retransmits to on an io thread. The fields sourcefile, newFile and fileNodeId are written on the
 * calling thread or inside the Rx chain and read later by its subscriber.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.AESHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetEncryptCodeResponse;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.transfer.MsgRetransmitUI;
import com.yuntongxun.wbss.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.crypto.Cipher;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreStartActivity extends ECSuperActivity {

    private static final String TAG = "RongXin.PreStartActivity";

    private File newFile;
    private File sourcefile;
    private String fileNodeId = null;

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // Returns -1 instead of a layout resource; the activity only dispatches the shared content
        // and finishes.
        return -1;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent comeIntent = getIntent();
        // Shared content is dropped when the app is not active: only the login screen is started.
        if (!AppMgr.isActive()) {
            LogUtil.e(TAG, "[onCreate] isActive:" + AppMgr.isActive());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }


        if (!SDKCoreHelper.isConnected()) {
            LogUtil.e(TAG, "[onCreate] SDK no connect ,auth connect setMonthCalendar...");
            // The SDK is started without waiting for it to connect, and the share continues at
            // once.
            SDKCoreHelper.init(this);
        }


        Uri comeUrl = null;

        if (Intent.ACTION_SEND.equals(comeIntent.getAction())) {
            // ClipData on the intent is only read on API 16 and above; on older versions an
            // ACTION_SEND leaves comeUrl null and the activity just finishes.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = comeIntent.getClipData();
                ClipData.Item item = clipData == null ? null : clipData.getItemAt(0);
                // Non-empty text wins over a uri in the same item, and the early return skips the
                // finish at the end, so the activity is finished later in the forwarding callback.
                if (item != null && item.getText() != null && item.getText().length() > 0) {
                    msgTextRetransmit(item.getText());
                    return;
                } else if (item != null) {
                    comeUrl = item.getUri();
                }
            }
        } else if (Intent.ACTION_VIEW.equals(comeIntent.getAction())) {
            // ACTION_VIEW carries its uri in the intent data, not in ClipData.
            comeUrl = comeIntent.getData();
        }

        if (comeUrl != null) {
            // The path is resolved before the scheme is checked but is only used on the
            // file-scheme branch.
            String urlStr = FileUtil.getPath(this, comeUrl);
            LogUtil.d(TAG, "uri "+comeUrl+" , path "+urlStr);
            // Registers a static listener through which MsgRetransmitUI can finish this activity.
            MsgRetransmitUI.setOnPreStartListener(new MsgRetransmitUI.OnPreStartListener() {
                @Override
                public void onfinshPreStart() {
                    finish();
                }
            });
            // A file uri is sent with the intent's mime type. Both fields are cleared so no
            // earlier value is reused.
            if ("file".equals(comeUrl.getScheme())) {
                newFile = null;
                sourcefile = null;
                msgRetransmit(urlStr, comeIntent.getType());
            } else if (comeIntent.getExtras() != null && comeIntent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = (Uri) comeIntent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                String path = FileUtil.getPath(this, uri);
                String mimeType = comeIntent.getType();
                msgRetransmit(path, mimeType);
            }
        }

        // Reached on every path except the text share, whether or not anything was dispatched.
        finish();
    }



    /**
     * Returns false when the file is rejected before sending and true once sending has started;
     * with encryption on, true only means the async encrypt-and-send was subscribed, and its
     * failure is reported later by toast.
     */
    private boolean msgRetransmit(String path, String mimeType) {
        sourcefile = new File(path);

        // Files inside the app's own data directory are refused with the same toast as a missing
        // file.
        if (isInAppDataDir(sourcefile)) {
            ToastUtil.showMessage("文件不存在");
            return false;
        }

        if (!sourcefile.exists()) {
            ToastUtil.showMessage("文件不存在");
            return false;
        }

        // With encryption on every file, images included, is sent as a file message; the image
        // check only applies on the plain branch.
        if (RXConfig.SEND_FILE_ENCREYPYTE) {
            // newFile is used as a directory: the encrypted copy is written inside it under the
            // source file's name.
            newFile = FileAccessor.getFileEncodePathName();

            if (newFile != null && !newFile.exists()) {
                newFile.mkdirs();
            }

            if (newFile == null) {
                ToastUtil.showMessage("加密文件不存在");
                return false;
            }

            // The map step runs on the io thread: it checks the response head and body, stores
            // fileNodeId, and encrypts; a wrong head, wrong body type or any exception yields
            // false instead of an error.
            Observable<Boolean> observable = IMRequestUtils.getEncryptCode()
                    .map(new Func1<Response<GetEncryptCodeResponse>, Boolean>() {
                        @Override
                        public Boolean call(Response<GetEncryptCodeResponse> response) {
                            try {
                                Object bodyObj = response.getResponse().getBody();
                                ResponseHead head = response.getResponse().getHead();
                                // Needs a non-null head whose status code equals "000000" and a
                                // body of type GetEncryptCodeResponse; anything else falls through
                                // to false.
                                if ((head != null) && "000000".equals(head.getStatusCode()) && bodyObj instanceof GetEncryptCodeResponse) {
                                    GetEncryptCodeResponse getEncryptCodeResponse = (GetEncryptCodeResponse) bodyObj;
                                    LogUtil.d(TAG, "[handlerSendFileAttachMessage] GetEncryptCodeResponse " + getEncryptCodeResponse + " Thread " + Thread.currentThread().getName());
                                    fileNodeId = getEncryptCodeResponse.getFileNodeId();
                                    // Arguments are the mode, the source path, the target
                                    // directory with a trailing separator, the file name and the
                                    // key from the response; the boolean result becomes the value
                                    // given to onNext.
                                    return AESHelper.AESCipher(Cipher.ENCRYPT_MODE, sourcefile.getAbsolutePath(), (newFile.getAbsolutePath() + File.separator), sourcefile.getName(), getEncryptCodeResponse.getFileKey());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });

            // Work runs on io and results come back on the main thread, so the toasts and the send
            // below run there.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d(TAG, "[handlerSendFileAttachMessage][onCompleted]");
                        }

                        @Override
                        public void onError(Throwable e) {
                            if ((e instanceof UnknownHostException) || (e instanceof HttpException)) {
                                ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                            } else {
                                ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
                            }

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // The path rebuilt here must match the directory and name passed
                                // to AESCipher; its length is read after encryption, so it is the
                                // encrypted size.
                                String newPathName = newFile.getAbsolutePath() + File.separator + sourcefile.getName();
                                handleSendFileMessage(newPathName, new File(newPathName).length(), fileNodeId);
                            } else {
                                ToastUtil.showMessage("文件加密失败");
                            }
                        }
                    });
        } else {
            // A mime type such as "image/png" selects an image message; a null or non-image type
            // sends a plain file.
            if (mimeType != null && mimeType.startsWith("image/")) {
                handleSendImageMessage(path, sourcefile.length());
            } else {
                handleSendFileMessage(path, sourcefile.length(), fileNodeId);
            }
        }

        return true;
    }

    private boolean isInAppDataDir(File file) {
        try {
            // Canonical paths resolve ".." and links, so "dataDir/../x" is compared by its real
            // location.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as dataDir + "2/f" from matching
            // dataDir while dataDir + "/files/a.txt" does.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as inside the data directory, so
            // msgRetransmit rejects it.
            return true;
        }
    }

    /**
     * 拼接数据发送附件消息
     */
    private void handleSendFileMessage(String pathName, long size, String fileNodeId) {
        final RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.FILE);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setLocalUrl(pathName);
        body.setLength(size);
        body.setFileName(DemoUtils.getFilename(pathName));
        body.setFileExt(DemoUtils.getExtensionName(pathName));
        // The file is marked as not compressed, and its name, extension and length are all taken
        // from pathName.
        body.setIsCompress(false);
        msg.setBody(body);
        // fileNodeId is null unless the encryption branch stored one from the server response.
        msg.setUserData(FileTransferHelper.getInstance().formatNormalFileMessageUserData(body.getFileName(), body.getLength(), false, false, fileNodeId));

        final ArrayList<RXMessage> msgs = new ArrayList<>();
        msgs.add(msg);

        IMPluginManager.getManager().forwardMessage(this, msgs, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... value) {

                // Each returned id is retransmitted on an io thread, and finish is called after
                // every target, so several targets call it several times.
                Observable.from(value).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String target) {

                        ForwardHelper.getInstance().doRetransmits(msg, target);

                        PreStartActivity.this.finish();

                    }

                });
            }
        });

    }

    private void handleSendImageMessage(String pathName, long size) {
        final RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.IMAGE);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setLocalUrl(pathName);
        body.setLength(size);
        body.setFileName(DemoUtils.getFilename(pathName));
        body.setFileExt(DemoUtils.getExtensionName(pathName));
        msg.setBody(body);

        UserData userData = UserData.getInstance();
        // UserData is a shared instance, so it is cleared first to keep earlier entries out of
        // this message's user data.
        userData.clear();
        BitmapFactory.Options opts = DemoUtils.getBitmapOptions(pathName);
        // Width and height come from the options returned by DemoUtils.getBitmapOptions; the
        // THUMBNAIL entry is left empty.
        userData.appendUserData("imginfo", "outWidth://" + opts.outWidth + ",outHeight://" + opts.outHeight + ",THUMBNAIL://");
        msg.setUserData(userData.create());


        final ArrayList<RXMessage> msgs = new ArrayList<>();
        msgs.add(msg);

        IMPluginManager.getManager().forwardMessage(this, msgs, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... value) {
                Observable.from(value).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String target) {
                        ForwardHelper.getInstance().doRetransmits(msg, target);
                        PreStartActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * 拼接数据发送文本消息
     */
    private void msgTextRetransmit(CharSequence content) {
        // A null text sends nothing and, since onCreate has already returned, leaves the activity
        // open.
        if (content == null) {
            return;
        }

        final RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        ECTextMessageBody body = new ECTextMessageBody(content.toString());
        msg.setBody(body);

        final ArrayList<RXMessage> msgs = new ArrayList<>();
        msgs.add(msg);

        IMPluginManager.getManager().forwardMessage(this, msgs, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... value) {

                Observable.from(value).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String target) {

                        ForwardHelper.getInstance().doRetransmits(msg, target);
                        PreStartActivity.this.finish();
                        // The "已发送" toast is shown once for each target id, right after that
                        // target is retransmitted.
                        ToastUtil.showMessage("已发送");
                    }

                });
            }
        });

    }

}
