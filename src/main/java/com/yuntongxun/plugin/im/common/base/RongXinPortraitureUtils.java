/*
 * Builds a group's avatar by tiling up to nine member portraits on a grey square, and shows it
 * from a cached file. initRongxinPortraiture looks for the file at the avatar directory plus the
 * MD5 of the group id; if it is missing, it shows a default image and calls initGroupAvatar.
 * initGroupAvatar runs getGroupAvatarBitmap on an io thread, saves the result and then broadcasts
 * a sync action on the main thread. getGroupAvatarBitmap gathers member portraits, lays them out
 * with createGroupBitSquare and stores a fresh group domain, which the display path uses as the
 * Glide signature.
 */
package com.yuntongxun.plugin.im.common.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransformUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Static helpers only; nothing here keeps state between calls, apart from the group domain written
 * to the database.
 */
public class RongXinPortraitureUtils {

    public static final String TAG = "RongXin.RongXinPortraitureUtils";

    /**
     * 里面可能有I/O操作,应在子线程调用
     */
    public static Bitmap getGroupAvatar(Context ctx, String groupId) {
        // This path must match the one checked in initRongxinPortraiture, since both locate the
        // same cached avatar for a group.
        String avatarPathName = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
        File imageFile = new File(avatarPathName);
        // With no cached file, the avatar is built synchronously and returned without being saved,
        // although getGroupAvatarBitmap still writes a new group domain.
        if (!imageFile.exists()) {
            return getGroupAvatarBitmap(ctx, groupId);
        }

        // BitmapFactory returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(avatarPathName);
    }

    /**
     * Does nothing for a null group id; a null imageView still triggers generation when the file
     * is missing.
     */
    public static void initRongxinPortraiture(final Context context, final ImageView imageView, String groupId) {
        if (groupId == null) {
            return;
        }
        LogUtil.d(TAG, "[initRongxinPortraiture] groupId "+groupId);
        String avatarPathName = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
        File imageFile = new File(avatarPathName);
        // The view is not updated again here once generation finishes; only the default image is
        // set, and the sync broadcast is sent after saving.
        if (!imageFile.exists()) {
            LogUtil.d(TAG, "[initRongxinPortraiture] not exists,setMonthCalendar generate...");
            if(imageView != null){
                imageView.setImageResource(R.drawable.group_head);
            }
            // 生成
            initGroupAvatar(context, groupId);
        }else if(imageView != null){
            LogUtil.d(TAG, "[initRongxinPortraiture] exists...");
            // The group domain changes each time the avatar is regenerated, so using it as the
            // signature keeps Glide from reusing a memory-cached image of the old file at the same
            // path; without a domain, the group id is used.
            RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
            String groupDomain = groupId ;
            if(group != null && !BackwardSupportUtil.isNullOrNil(group.getGroupDomain())){
                groupDomain = group.getGroupDomain() ;
            }
            // Disk caching is off because the source is already a local file; the round transform
            // and error drawable apply to every load.
            Glide.with(context)
                    .load("file://" + avatarPathName)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .placeholder(imageView.getDrawable())
                    .placeholder(R.drawable.group_head)
                    .signature(new StringSignature(BackwardSupportUtil.nullAsNil(groupDomain)))
                    .error(R.drawable.group_head)
                    .transform(new GlideRoundTransformUtil(RongXinApplicationContext.getContext()))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * 重新生成群头像并保存到本地,成功后发送群同步广播
     */
    public static void initGroupAvatar(final Context ctx, final String finalGroupId) {
        // Single.just(null) only serves to start the chain; the real work runs in map, and
        // subscribeOn moves it to the io scheduler, because portrait loading blocks.
        Single.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                Bitmap avatar = getGroupAvatarBitmap(ctx, finalGroupId);
                return BitmapUtil.saveBitmapToLocal(finalGroupId, avatar);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        LogUtil.d(TAG, "subscribe result path "+result);
                        // An empty path from saveBitmapToLocal is treated as failure, so no
                        // broadcast is sent then.
                        if(!TextUtils.isEmpty(result)){
                            Intent intent = new Intent("com.yuntongxun.rongxin.ACTION_SYNC_GROUP");
                            ctx.sendBroadcast(intent);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are only logged; the next call to initRongxinPortraiture tries
                    // again, because the file is still missing.
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "[initGroupAvatar] generate failed " + throwable);
                    }
                });
    }

    /**
     * Blocking. It returns null for an unknown group, a null member cursor, an empty member list,
     * or when no portrait could be produced.
     */
    public static Bitmap getGroupAvatarBitmap(Context context, String groupId) {
        RXGroup rxGroup = DBECGroupTools.getInstance().getECGroup(groupId);
        if (rxGroup == null) {
            return null;
        }
        boolean isCreateChatroom = false;
        // Marks whether the current user owns the group, which decides below whether the owner is
        // added to the tile.
        if (rxGroup != null && rxGroup.getOwner() != null && rxGroup.getOwner().equals(AppMgr.getUserId())) {
            isCreateChatroom = true;
        }

        // The count of 9 matches the nine-cell limit of the grid and the trim to nine before the
        // owner is added.
        Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(groupId, 9);
        if (cursor == null) {
            // Without member rows, a member sync is started and null is returned, so a later call
            // can build the avatar once the members are stored.
            GroupMemberService.synsGroupMemberPage(groupId);
            return null;
        }

        List<String> headUrlList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        List<String> accountList = new ArrayList<>();
        boolean isContainMy = false;
        while (cursor.moveToNext()) {
            // Column 0 holds the member account, which is used for both the portrait URL and the
            // default drawable.
            String account = cursor.getString(0);
            String displayName = cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Unm.columnName));
            String headUrl = IMPluginHelper.getHeadUrlbyId(context, account);
            // The "no_photo_" marker is detected later with startsWith("no_photo") to choose a
            // drawn default instead of a download.
            if (headUrl == null || headUrl.trim().length() <= 0) {
                headUrl =  "no_photo_";
            }
            headUrlList.add(headUrl);
            // Missing names become "no_name_", which later makes the default drawable get a null
            // name.
            nameList.add(displayName   == null || TextUtils.isEmpty(displayName.trim()) ? "no_name_" : displayName);
            accountList.add(account);
            if (!isContainMy && account != null && account.equals(AppMgr.getUserId())) {
                isContainMy = true;
            }
        }
        cursor.close();
        // An owner not among the fetched members is put first. For example, nine fetched members
        // without the owner lose the ninth one, then the owner is inserted at index 0, so the
        // count stays at nine.
        if (isCreateChatroom && isContainMy == false) {

            if (headUrlList.size() >= 9 && nameList.size() >= 9) {
                headUrlList.remove(headUrlList.size() - 1);
                nameList.remove(nameList.size() - 1);
                accountList.remove(accountList.size() - 1);
            }

            String headUrl = IMPluginHelper.getHeadUrlbyId(context, AppMgr.getUserId());
            if (headUrl == null || headUrl.trim().length() <= 0) {
                headUrl = "no_photo_";
            }
            headUrlList.add(0, headUrl);

            String nickName = IMPluginHelper.initNickName(context, AppMgr.getUserId());
            nickName = nickName == null || TextUtils.isEmpty(nickName.trim()) ? "no_name_" : nickName;
            nameList.add(0, nickName);
            accountList.add(0, AppMgr.getUserId());

        }

        // This string is logged and also seeds the new group domain below.
        String call = Arrays.toString(headUrlList.toArray());
        LogUtil.d(TAG, "[initGroupAvatar] call List "
                + call + "    "
                + Arrays.toString(nameList.toArray()) + "    "
                + Arrays.toString(accountList.toArray() ));

        if(headUrlList.size() < 1) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        // 120 matches the cell size createGroupBitSquare expects, so downloaded portraits normally
        // skip its rescale step.
        final int size = 120;
        for (int i = 0 ; i < headUrlList.size() ; i++) {
            String url = headUrlList.get(i);
            String name = nameList.get(i);
            String account = accountList.get(i);
            Bitmap bitmap = null;
            if (url != null) {
                try {
                    if (!url.startsWith("no_photo")) {
                        // future.get() blocks until Glide finishes the download and decode, which
                        // is why this method belongs off the main thread.
                        FutureTarget<Bitmap> future = Glide.with(context)
                                .load(url)
                                .asBitmap()
                                .into(size, size);
                        bitmap = future.get();
                    }else {
                        // Passing a null name lets GlideHelper pick its default for members
                        // without a usable name, based on the account.
                        String defaultName = null;
                        if (!name.startsWith("no_name")) {
                            defaultName = name;
                        }
                        Drawable avatar = GlideHelper.getDefaultDrawable(defaultName, account);
                        bitmap = drawableToBitmap(avatar, size, size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (name != null && !name.startsWith("no_name")) {
                        Drawable avatar = GlideHelper.getDefaultDrawable(name, account);
                        bitmap = drawableToBitmap(avatar, size, size);
                    } else {
                        bitmap = null;
                    }
                }
            }else {
                if (name != null && !name.startsWith("no_name")) {
                    Drawable avatar = GlideHelper.getDefaultDrawable(name, account);
                    bitmap = drawableToBitmap(avatar, size, size);
                }
            }

            LogUtil.d(TAG, "[initGroupAvatar] generate bitmap "+bitmap);
            // Members without a bitmap are dropped, so the grid may hold fewer cells than there
            // are members.
            if(bitmap != null){
                bitmaps.add(bitmap);
            }
        }
        LogUtil.d(TAG, "[initGroupAvatar] bitmaps size "+bitmaps.size());
        if(bitmaps.isEmpty()){
            return null;
        }
        // The 130×130 output holds cells cut from the 120 px portraits.
        final Bitmap head = createGroupBitSquare(context, 130, 130, bitmaps);
        if(rxGroup != null){
            // 生成群头像Domain
            String Base_plus_time = BackwardSupportUtil.nullAsNil(call)+BackwardSupportUtil.currentTicks();
            rxGroup.setGroupDomain(MD5Util.md5(Base_plus_time));
        }

        // The domain is written back only for a group with an id, so later display calls can read
        // it.
        if(rxGroup != null && !TextUtil.isEmpty(rxGroup.getGroupId())){
            DBECGroupTools.getInstance().update(rxGroup);
        }

        return head;
    }

    /**
     * Columns are 1 for one bitmap, 2 for two to four, and 3 for five to nine. Cells are scaled so
     * that the columns plus padding fill mWidth. For one bitmap on 130×130 with padding 20, the
     * scale is (130 − 40) / 120 = 0.75, so a 90 px cell is drawn at (20, 20).
     */
    public static Bitmap createGroupBitSquare(Context context,  int mWidth, int mHeight, List<Bitmap> mBitmaps) {
        int padding = 5;
        if(mBitmaps.size() == 1){
            padding = 20 ;
        }
        Bitmap[] bitmaps = mBitmaps.toArray(new Bitmap[mBitmaps.size()]);
        // A blank 120 px cell is scaled only to measure the final cell size; the real portraits
        // are scaled by the combined factor in the loop.
        Bitmap cellBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        if (cellBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        int bitSize = bitmaps.length;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#DEDFE3"));

        int colNumber = 1;
        if (1 < bitSize && bitSize < 5) {
            colNumber = 2;
        } else if (4 < bitSize && bitSize < 10) {
            colNumber = 3;
        }

        float scale = 1f / colNumber;

        Bitmap desBitmap = scaleBitmap(scale, cellBitmap);
        if (padding > 0) {
            // 根据间距设置缩放比例
            float paddingScale = ((mWidth - padding * (colNumber + 1)) / (float) colNumber) / (float) desBitmap.getWidth();
            desBitmap = scaleBitmap(paddingScale, desBitmap);
            scale = scale * paddingScale;
        }
        // 计算一共有几行
        int rowNumber = bitSize / colNumber;
        // 计算余数
        int remainder = bitSize % colNumber;
        if (remainder > 0) {
            // 行数加一
            rowNumber = rowNumber + 1;
        } else if (remainder == 0) {
            remainder = colNumber;
        }

        int remainderX = desBitmap.getWidth();
        int remainderY = desBitmap.getHeight();
        // 高度布局
        int heightHeadCounent = remainderY * rowNumber + padding * (rowNumber + 1);
        // The block of rows is centred vertically; for full rows, start works out to about the
        // padding.
        int top = (mHeight - heightHeadCounent) / 2 + padding;

        // 宽度布局
        int widthHeadContent = remainderX * remainder + padding * (remainder + 1);
        int start = (mWidth - widthHeadContent) / 2 + padding;

        int left = start;
        for (int i = 0; i < bitmaps.length; i++) {
            // Stops at nine cells even if more bitmaps are passed in.
            if (i == 9) {
                break;
            }

            Bitmap bitmapRes = bitmaps[i];
            // Each portrait is first brought to 120×120 so that the shared scale gives every cell
            // the same size.
            if (bitmapRes.getWidth() != 120 || bitmapRes.getHeight() != 120) {
                int width = bitmapRes.getWidth();
                int height = bitmapRes.getHeight();
                Matrix sX = new Matrix();
                sX.postScale(120f / width, 120f / height); // 长和宽放大缩小的比例
                bitmapRes = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight(), sX, true);
            }
            desBitmap = scaleBitmap(scale, bitmapRes);
            canvas.drawBitmap(desBitmap, left, top, null);
            left = remainderX + left + padding;

            // 换行时从左侧间距处开始
            if (mWidth - left < remainderX || i == remainder - 1) {
                top = remainderY + padding + top;
                left = padding;
            }

            // Only the scaled copy is recycled; the caller's bitmaps are left alone.
            desBitmap.recycle();
        }

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * Crops to the top-left square of side min(width, height) and then scales it, so non-square
     * input loses its right or bottom edge.
     */
    private static Bitmap scaleBitmap(float scale, Bitmap desBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        int ww = Math.min(desBitmap.getWidth(), desBitmap.getHeight());
        int wh = Math.min(desBitmap.getWidth(), desBitmap.getHeight());
        desBitmap = Bitmap.createBitmap(desBitmap, 0, 0, ww, wh, matrix, true);
        return desBitmap;
    }
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if(drawable == null){
            return null ;
        }
        // Opaque drawables use RGB_565, which takes half the memory of ARGB_8888; anything with
        // transparency keeps alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Accepts one to five bitmaps, otherwise returns null. It fills a square of the group
     * background colour and hands the layout to JoinBitmaps.join with a factor of 0.15f.
     */
    private static Bitmap createGroupBitCircle(Context context, int mWidth, List<Bitmap> bitmaps) {
        if (bitmaps.size() < 1 || bitmaps.size() > 5) {
            return null;
        }

        Bitmap bitmap = bitmaps.get(0);
        if (bitmap == null) {
            return null;
        }

        bitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.conversation_group_head_bg));
        canvas.drawPaint(paint);
        JoinBitmaps.join(canvas, mWidth, bitmaps, 0.15f);

        return bitmap;
    }

}
