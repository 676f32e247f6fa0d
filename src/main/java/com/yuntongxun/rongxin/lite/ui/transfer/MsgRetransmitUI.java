/*
 * Contact picker that forwards chat messages. It configures the inherited selection screen through
 * intent extras and, once recipients are chosen, shows a confirm dialog that previews what will be
 * sent. Pressing send passes the chosen ids to ChattingImpl.setResult and closes the screen.
 * setMessage picks the preview: a count when there are several messages, or a kind-specific
 * summary for a single one, each with a tap action that opens a detail screen. A static
 * OnPreStartListener is notified when the user leaves through the back key or the menu item, and
 * onDestroy clears it.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.impl.ChattingImpl;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgRetransmitUI extends HFContactSelectUI implements MenuItem.OnMenuItemClickListener {


    List<RXMessage> mRxMessages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are written into the launching intent before super.onCreate, so they are
        // already present while the parent's onCreate runs.
        getIntent().putExtra("multi_select_is_ret", true);
        getIntent().putExtra("list_attr", 3338);
        getIntent().putExtra("max_limit_num", 9);
        getIntent().putExtra("flag_type", 2);

        super.onCreate(savedInstanceState);
        setNavigationOnClickListener(this);
        // mRxMessages stays null if the extra is absent, and setMessage then leaves the dialog
        // without a preview.
        mRxMessages = getIntent().getParcelableArrayListExtra("msg_ret");
        // oneByOne only changes the wording of the multi-message preview in this class.
        oneByOne = getIntent().getBooleanExtra("oneByOne", false);
    }

    private boolean oneByOne = false;

    @Override
    protected boolean handle(Context context, final List<String> resultList) {
        if (null == resultList) {
            return true;
        }
        final RXConfirmDialog.Builder inputDialogBuilder = new RXConfirmDialog.Builder(this);
        inputDialogBuilder.setRetransmit(resultList);
        setMessage(inputDialogBuilder);
        inputDialogBuilder.setPositiveText(R.string.app_send)
                .setInputEnable(false)
                .setOnConfirmListener(new RXConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isConfirm, String text, int blockFlag) {
                        // Cancelling does nothing here. Only confirming converts the recipient ids
                        // to an array, hands them over and closes the screen.
                        if (isConfirm) {
                            ChattingImpl.setResult(resultList.toArray(new String[0]));
                            finish();
                        }
                    }
                })
                .mAlertDialog.show();

        return false;
    }

    /**
     * Previews are built from the first message. With several messages only a count is shown: for
     * example, 3 messages format the one-by-one or merged string with 3.
     */
    private void setMessage(final RXConfirmDialog.Builder inputDialogBuilder) {

        if (mRxMessages == null || mRxMessages.size() == 0) {
            return;
        }
        final RXMessage rxMessage = mRxMessages.get(0);
        if (mRxMessages.size() > 1) {
            inputDialogBuilder.setPreview(getString(oneByOne ? R.string.ytx_one_by_one_forwarding : R.string.ytx_merger_forwarding, mRxMessages.size()));
        } else {
            if (rxMessage.getMessageType() == UserData.messagType.MultiMsg) {
                String preview = getString(R.string.ytx_chat_record);
                try {
                    String userData = rxMessage.getUserData();
                    // For a merged record of type 501, everything after the first comma is Base64
                    // text holding JSON with merge_title. Other records parse the whole user data
                    // as JSON with a title field. Any parse failure, including null user data, is
                    // caught, and the preview keeps just the chat-record label.
                    if (userData.contains("customtype=501")) {
                        String substring = userData.substring(userData.indexOf(",") + 1,
                                userData.length());
                        String json = new String(Base64.decode(substring));
                        JSONObject object = new JSONObject(json);
                        String title = object.getString("merge_title");
                        preview += title;
                    } else {
                        JSONObject object = new JSONObject(userData);
                        String title = object.getString("title");
                        preview += title;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                    @Override
                    public void onSubViewClick() {
                        Intent intent = new Intent(MsgRetransmitUI.this, RXMultiDetailDialog.class);
                        intent.putExtra("MULTI_MESSAGE", rxMessage);
                        startActivity(intent);
                    }
                });
                inputDialogBuilder.setPreview(preview);
            } else {


                ECMessage.Type messageType = rxMessage.getType();
                if (messageType == ECMessage.Type.TXT) {
                    String content = rxMessage.getText();
                    // Personal-card text messages get a text preview but no tap action.
                    if (rxMessage.getMessageType() != UserData.messagType.PersonalCardMsg) {
                        inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                            @Override
                            public void onSubViewClick() {
                                // The detail screen is started from the application context, which
                                // is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
                                // startActivity to succeed.
                                Intent intent = new Intent(getApplicationContext(), RXDetailDialog.class);
                                intent.putExtra("rxMessage", rxMessage);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            }
                        });
                    }
                    inputDialogBuilder.setPreview(content);

                } else if (messageType == ECMessage.Type.IMAGE) {
                    // Decodes the image's local file for the preview and rounds its corners with
                    // radius 16.
                    Bitmap result = BitmapFactory.decodeFile(((ECImageMessageBody) rxMessage.getBody()).getLocalUrl());
                    result = BitmapUtil.getRoundedCornerBitmap(result, true, 16);
                    inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                        @Override
                        public void onSubViewClick() {
                            Intent intent = new Intent(getApplicationContext(), RXDetailDialog.class);
                            intent.putExtra("rxMessage", rxMessage);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    });
                    inputDialogBuilder.setPreviewImage(result, true, 1);

                    // Rich-image messages also get a text preview. An sMsgType of "11" reads the
                    // "content" value, and any other type reads "Rich_text". A non-empty value is
                    // Base64-decoded, and the raw text is kept if decoding throws.
                    if (rxMessage.getMessageType() == UserData.messagType.RICH_IMAGE) {
                        String objSMsgType = UserData.getInstance().getValuetByKey(rxMessage.getUserData(), "sMsgType");
                        String msg = "";
                        if (objSMsgType.equals("11")) {
                            msg = UserData.getInstance().getValuetByKey(rxMessage.getUserData(), "content");
                        } else {
                            msg = UserData.getInstance().getResultByKey(rxMessage.getUserData(), "Rich_text");
                        }

                        if (!TextUtils.isEmpty(msg)) {
                            try {
                                msg = new String(Base64.decode(msg));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        inputDialogBuilder.setPreview(msg);

                    }

                } else if (messageType == ECMessage.Type.VIDEO) {
                    final ECVideoMessageBody videoMessageBody = (ECVideoMessageBody) rxMessage.getBody();
                    String localPath = videoMessageBody.getLocalUrl();
                    // URL keeps the original local video path, because localPath is rewritten to
                    // the thumbnail path below and the tap action must play the video itself.
                    final String URL = videoMessageBody.getLocalUrl();

                    // If the local video file exists, the thumbnail is read from a sibling path
                    // with "_thum" appended, so "/sdcard/v.mp4" becomes "/sdcard/v.mp4_thum".
                    // Otherwise the thumbnail URL is used when it is non-null, and if not the
                    // original path stays.
                    if (!TextUtil.isEmpty(localPath) && new File(localPath).exists()) {
                        localPath = localPath + "_thum";
                    } else {
                        if (videoMessageBody.getThumbnailUrl() != null) {
                            localPath = videoMessageBody.getThumbnailUrl();
                        }
                    }

                    inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                        @Override
                        public void onSubViewClick() {
                            Intent intent = new Intent(getApplicationContext(), RXVideoDetailDialog.class);
                            intent.putExtra("url", URL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    });

                    Bitmap result = null;
                    result = BitmapFactory.decodeFile(localPath);
                    result = BitmapUtil.getRoundedCornerBitmap(result, true, 16);
                    inputDialogBuilder.setPreviewImage(result, true, 2);
                } else if (messageType == ECMessage.Type.LOCATION) {

                    final ECLocationMessageBody msgBody = (ECLocationMessageBody) rxMessage.getBody();
                    // Location previews show the label plus the place title. A tap passes
                    // latitude, longitude and title to the location detail screen.
                    inputDialogBuilder.setPreview(getString(R.string.app_location) + msgBody.getTitle());

                    inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                        @Override
                        public void onSubViewClick() {
                            Intent intent = new Intent();
                            intent.putExtra("com.yuntongxun.rongxin.location_lat", msgBody.getLatitude());
                            intent.putExtra("com.yuntongxun.rongxin.location_lng", msgBody.getLongitude());
                            intent.putExtra("com.yuntongxun.rongxin.location_addr", msgBody.getTitle());
                            // The message id is added only when the location body has no local
                            // url.
                            if (TextUtil.isEmpty(msgBody.getLocalUrl())) {
                                intent.putExtra("com.yuntongxun.rongxin.location_msgId", rxMessage.getMsgId());
                            }
                            intent.setClass(MsgRetransmitUI.this, RXLocationDetailDialog.class);
                            startActivity(intent);
                        }
                    });
                } else if (messageType == ECMessage.Type.FILE) {
                    final ECFileMessageBody msgBody = (ECFileMessageBody) rxMessage.getBody();
                    final String Url = msgBody.getLocalUrl();
                    // File previews show the label plus the file name, and a tap opens the local
                    // file path through FileHelper.
                    inputDialogBuilder.setPreview(getString(R.string.app_file) + msgBody.getFileName());
                    inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                        @Override
                        public void onSubViewClick() {
                            FileHelper.getInstance().doViewFilePreviewIntent(MsgRetransmitUI.this, Url);
                        }
                    });
                } else if (messageType == ECMessage.Type.RICH_TEXT) {
                    final ECPreviewMessageBody previewMessageBody = (ECPreviewMessageBody) rxMessage.getBody();
                    // Link previews show the label plus the page title, and a tap opens the link
                    // URL in the web detail screen.
                    inputDialogBuilder.setPreview(getString(R.string.app_rich) + previewMessageBody.getTitle());
                    inputDialogBuilder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
                        @Override
                        public void onSubViewClick() {
                            Intent intent = new Intent();
                            intent.setClass(MsgRetransmitUI.this, RXWebDetailDialog.class);
                            intent.putExtra("com.yuntongxun.rongxin_rawUrl", previewMessageBody.getUrl());
                            startActivity(intent);
                        }
                    });
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down notifies the static listener and then finishes. Other keys reach the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onPreStartListener != null) {
                onPreStartListener.onfinshPreStart();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the listener field is static, clearing it here also drops any listener that
        // another instance of this screen registered.
        if (onPreStartListener != null) {
            onPreStartListener = null;
        }
    }


    /**
     * Shared by every instance of this screen. setOnPreStartListener replaces any earlier
     * listener, and it stays set until onDestroy clears it.
     */
    private static OnPreStartListener onPreStartListener;

    public static void setOnPreStartListener(OnPreStartListener listener) {
        onPreStartListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (onPreStartListener != null) {
            onPreStartListener.onfinshPreStart();
        }
        finish();
        return true;
    }

    public interface OnPreStartListener {
        void onfinshPreStart();
    }
}
