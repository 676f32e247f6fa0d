/*
 * Shows a QR code for a group given by the "groupId" extra, with the group's stored name above it
 * (or the id when the group is not stored). The code holds a JSON object from buildContent;
 * getGroupId and getCode read those keys back from scanned text. The bitmap is also saved as a PNG
 * so that a share listener set through the static setter can be handed the file path from the
 * menu.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 群二维码：扫码的人确认后加入该群；可把二维码图片分享出去（extra "groupId"）
 */
public class GroupQRUI extends ECSuperActivity {

    public static final String EXTRA_GROUP_ID = "groupId";
    private static final String TAG = LogUtil.getLogUtilsTag(GroupQRUI.class);
    /**
     * Static, so one listener set anywhere serves every instance of this screen. The share item
     * appears only when it is set before onCreate.
     */
    private static OnGroupShareCodeListerner mShareListener;
    /**
     * Stays null until the PNG has been written, and sharing is skipped while it is null.
     */
    private String mImagePath;

    public static void setOnGroupShareCodeListerner(OnGroupShareCodeListerner listener) {
        mShareListener = listener;
    }

    /**
     * 二维码内容：群 id 与加群用的码
     */
    public static String buildContent(String groupId) {
        // Holds the "groupId" and "code" keys, which getGroupId and getCode read back.
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("code", groupId);
        return json.toJSONString();
    }

    /** 扫出内容中的群 id，不是群二维码时为 null */
    public static String getGroupId(String result) {
        return getValue(result, "groupId");
    }

    public static String getCode(String result) {
        return getValue(result, "code");
    }

    /**
     * Any exception, such as text that is not a JSON object, gives null. A JSON object without the
     * key also gives null.
     */
    private static String getValue(String result, String key) {
        try {
            return JSONObject.parseObject(result).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_group_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_group_qr_title);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        ((TextView) findViewById(R.id.group_qr_name_tv)).setText(group != null ? group.getName() : groupId);
        try {
            // A 600 by 600 pixel QR code for the JSON content. Encoding or file errors are logged
            // below and leave no saved image.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(buildContent(groupId), BarcodeFormat.QR_CODE, 600, 600);
            ((ImageView) findViewById(R.id.group_qr_iv)).setImageBitmap(bitmap);
            // The file name includes the group id, so each group has one file, and opening the
            // screen again overwrites it.
            File file = new File(FileAccessor.getImagePathName(), "group_qr_" + groupId + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The path is recorded only after the image has been compressed and the stream closed.
            mImagePath = file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "group qr " + e.getMessage());
        }
        // Without a share listener no share item is added.
        if (mShareListener != null) {
            setActionMenuItem(1, getString(R.string.ytx_group_qr_share), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (mImagePath != null) {
                        mShareListener.onGroupShareCode(GroupQRUI.this, mImagePath);
                    }
                    return true;
                }
            });
        }
    }
}
