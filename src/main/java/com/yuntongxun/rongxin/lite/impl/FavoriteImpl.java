/*
 * Connects the favorites module to the chat layer: it forwards a favorited message to one chat
 * after confirmation, starts multi-target forwarding, opens file previews and opens merged chat
 * records. The single-target path copies the message into an RXMessage, builds a confirmation
 * dialog with a preview chosen by message type, and only on confirmation sets the target and
 * sends, with ordinary files going through the offline-file sender and everything else through
 * IMChattingHelper. The activity that started the forward is finished after a confirmed send.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.favorite.helper.IFavorite;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.transfer.RXConfirmDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteImpl implements IFavorite {

   private static FavoriteImpl outInstance = null;

   /**
    * Creates the shared instance on first call and returns it afterwards; the constructor is
    * private.
    */
   public static FavoriteImpl getInstance() {
      if (outInstance == null) {
         synchronized (FavoriteImpl.class) {
            outInstance = new FavoriteImpl();
         }
      }
      return outInstance;
   }

   private FavoriteImpl() {
   }

   @Override
   public void forwardFavoriteToSingle(final Activity context, final ECMessage msg, final String target,
                                       final boolean isFileTransfer) {
      // The copy is what gets edited and sent, and its image info is filled from the original
      // message's user data.
      final RXMessage rxMessage = RXMessage.copyForm(msg);
      if (rxMessage.getType() == ECMessage.Type.IMAGE) {
         rxMessage.setImgInfo(msg.getUserData());
      }

      final RXConfirmDialog.Builder builder = new RXConfirmDialog.Builder(context);
      // For file transfer the dialog shows the fixed "~ytxfa" id as the destination instead of the
      // given target.
      if (isFileTransfer) {
         builder.setRetransmit("~ytxfa");
      } else {
         builder.setRetransmit(target);
      }

      final ECMessage.Type type = rxMessage.getType();
      if (type == ECMessage.Type.TXT) {
         builder.setPreview(rxMessage.getText());
      } else if (type == ECMessage.Type.IMAGE) {
         final ECImageMessageBody imgMsgBody = (ECImageMessageBody) rxMessage.getBody();
         // The image preview is decoded from the local file path and given rounded corners with
         // radius 16.
         builder.setPreviewImage(BitmapUtil.getRoundedCornerBitmap(BitmapFactory.decodeFile(imgMsgBody.getLocalUrl()), true, 16),
                 true, 1);

         // Rich images keep Base64-encoded text under the "Rich_text" key; if decoding fails, the
         // still-encoded text is shown.
         if (rxMessage.getMessageType() == UserData.messagType.RICH_IMAGE) {
            String ritchText = UserData.getInstance().getResultByKey(rxMessage.getUserData(), "Rich_text");
            if (!TextUtils.isEmpty(ritchText)) {
               try {
                  ritchText = new String(Base64.decode(ritchText));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            builder.setPreview(ritchText);
         }
      } else if (type == ECMessage.Type.VIDEO) {
         final ECVideoMessageBody videoBody = (ECVideoMessageBody) rxMessage.getBody();
         String path = videoBody.getLocalUrl();
         // If the local video file exists its thumbnail is read from the same path with "_thum"
         // appended; otherwise the thumbnail URL is used if there is one, else the missing local
         // path stays.
         if (!TextUtil.isEmpty(path) && new File(path).exists()) {
            path = path + "_thum";
         } else {
            if (videoBody.getThumbnailUrl() != null) {
               path = videoBody.getThumbnailUrl();
            }
         }
         builder.setPreviewImage(BitmapUtil.getRoundedCornerBitmap(BitmapFactory.decodeFile(path), true, 16), true, 1);
      } else if (type == ECMessage.Type.FILE && rxMessage.getMessageType() != UserData.messagType.MultiMsg) {
         final ECFileMessageBody fileBody = (ECFileMessageBody) rxMessage.getBody();
         builder.setPreview(context.getString(R.string.app_file) + fileBody.getFileName());
      } else
      if (rxMessage.getMessageType() == UserData.messagType.MultiMsg) {
         // The preview is the chat-record label followed by the record title taken from the
         // message's JSON user data.
         String ritchText = context.getString(R.string.ytx_chat_record);
         String userdata = rxMessage.getUserData();
         try {
            // For custom type 501 the JSON is Base64 after the first comma; it is decoded,
            // merge_canPlayVoice is set to "false", re-encoded behind the same prefix, and its
            // merge_title is used for the preview.
            if (userdata.contains("customtype=501")) {
               userdata = new String(Base64.decode(userdata.substring(userdata.indexOf(",") + 1, userdata.length())));
               JSONObject object = new JSONObject(userdata);
               object.remove("merge_canPlayVoice");
               object.put("merge_canPlayVoice", "false");
               userdata = "customtype=501," + Base64.encode(object.toString().getBytes("utf-8")).toString();
               ritchText += object.getString("merge_title");
            } else {
               JSONObject object = new JSONObject(userdata);
               object.remove("merge_canPlayVoice");
               object.put("merge_canPlayVoice", "false");

               ritchText += object.getString("title");
            }
            // Any exception while parsing leaves the user data unchanged and the preview as the
            // bare label.
            rxMessage.setUserData(userdata);
         } catch (JSONException e) {
            e.printStackTrace();
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

         builder.setPreview(ritchText);
      } else if(type == ECMessage.Type.RICH_TEXT) {
         final ECPreviewMessageBody previewBody = (ECPreviewMessageBody) rxMessage.getBody();
         builder.setPreview(context.getString(R.string.app_rich) + previewBody.getTitle());
         builder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
            @Override
            public void onSubViewClick() {
               WebOpenHelper.startOpenUrl(context, previewBody.getUrl());
            }
         });
      }

      // The dialog has a send button and no input field; nothing is sent when the negative button
      // is pressed.
      builder.setPositiveText(R.string.app_send).setInputEnable(false).setOnConfirmListener(new RXConfirmDialog.OnButtonClickListener() {
         @Override
         public void onClick(boolean isPositive, String input, int syncedMessage) {
            if (isPositive) {

               // Target and session are set only here, after confirmation, so cancelling leaves
               // the copied message unsent.
               rxMessage.setImgInfo(msg.getUserData());
               rxMessage.setSessionId(target);
               rxMessage.setTo(target);
               // Ordinary files are resent through the offline-file path, while merged records and
               // other types are sent as normal messages.
               if (rxMessage.getType() == ECMessage.Type.FILE && rxMessage.getMessageType() != UserData.messagType.MultiMsg) {
                  ForwardHelper.getInstance().handleSendOfflineFile(rxMessage, false);
               } else {
                  IMChattingHelper.getInstance().sendECMessage(rxMessage);
               }

               // The launching activity closes after a confirmed send unless it is already
               // finishing.
               if (context != null && !context.isFinishing()) {
                  context.finish();
               }
            }
         }
      }).mAlertDialog.show();
   }

   @Override
   public void forwardFavoriteToMulti(final Activity context, final ECMessage rxMessage) {
      ForwardHelper.getInstance().startForwardFromFavorite(context, rxMessage);
   }

   @Override
   public void doViewFilePreviewIntent(AbsRongXinActivity context, String path, String fileName, String forwardTagId) {
      FileHelper.getInstance().doViewFilePreviewIntent(context, path, fileName, forwardTagId);
   }

   @Override
   public void viewMultiFavorite(Activity context, ECMessage message) {
      Intent intent = new Intent(context, MultiMessageInfoActivity.class);
      // The multi-message screen gets an RXMessage copy of the favorite, not the ECMessage itself.
      intent.putExtra("MULTI_MESSAGE", RXMessage.copyForm(message));
      context.startActivity(intent);
   }

   /**
    * Decodes the Base64 part after the first comma, so "customtype=501,X" decodes X; with no comma
    * the whole string is decoded, and any failure returns an empty string.
    */
   public String getUserdata(String userData){
      String userdatas = "";
      try {
         userdatas = new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length())));
      } catch (Exception e) {
         e.printStackTrace();
      }
      return userdatas;
   }

}
