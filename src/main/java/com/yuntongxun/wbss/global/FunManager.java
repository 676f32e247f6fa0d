/*
 * Static helpers that turn plain arguments into ECWBSSRoom or ECWBSSDocument objects. Each one
 * hands the object to the manager returned by ECWbss.getECWBSSManager(). Calls that take a
 * listener report their result through it. The class keeps no state between calls. createRoom and
 * joinRoom both use room type 1 and role id 1. The drawing setters forward values straight to the
 * manager.
 */
package com.yuntongxun.wbss.global;

import com.yuntongxun.wbss.utils.WbssCode;
import com.yuntongxun.wbsssdk.ECWBSSColor;
import com.yuntongxun.wbsssdk.ECWBSSDocumentManager;
import com.yuntongxun.wbsssdk.ECWBSSRoomManager;
import com.yuntongxun.wbsssdk.ECWbss;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;
import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

public class FunManager {

    /**
     * 创建白版房间
     *
     * @param roomPsd  白板房间密码
     * @param listener 监听异步返回事件
     */
    public static void createRoom(String roomPsd, ECWBSSRoomManager.OnCreateRoomListener listener) {
        ECWBSSRoom wbssRoom = new ECWBSSRoom();
        wbssRoom.setRoomType(1);

        // Rooms created here admit at most 10 members.
        wbssRoom.setMemberLimit(10);

        wbssRoom.setPassword(roomPsd);

        wbssRoom.setRoleId(1);

        ECWbss.getECWBSSManager().createRoom(wbssRoom, listener);

    }

    /**
     * 离开白版房间
     *
     * @param roomId   白板房间id
     * @param listener 监听异步返回事件
     */
    public static void leaveRoom(int roomId, ECWBSSRoomManager.OnLeaveRoomListener listener) {

        // Only the room id is filled in for leaving.
        ECWBSSRoom wbssRoom = new ECWBSSRoom();

        wbssRoom.setRoomId(roomId);

        ECWbss.getECWBSSManager().leaveRoom(wbssRoom, listener);
    }

    /**
     * 加入白版房间
     *
     * @param roomId   白版房间id
     * @param roomPsd  白版房间密码
     * @param listener 监听异步返回事件
     */
    public static void joinRoom(int roomId, String roomPsd, ECWBSSRoomManager.OnJoinRoomListener listener) {
        ECWBSSRoom wbssRoom = new ECWBSSRoom();

        wbssRoom.setRoomType(1);

        wbssRoom.setRoomId(roomId);

        wbssRoom.setPassword(roomPsd);

        wbssRoom.setRoleId(1);

        ECWbss.getECWBSSManager().joinRoom(wbssRoom, listener);
    }

    /**
     * 画笔颜色
     */
    public static void setLineColor(int color, int rgbA) {

        // Splits a packed ARGB int into channels. For example, 0xFF336699 gives red 0x33 (51),
        // green 0x66 (102) and blue 0x99 (153). The alpha byte of color is dropped and fixed at
        // 255, while rgbA is passed separately to setLineColor.
        ECWBSSColor color1 = new ECWBSSColor();
        color1.setAlaph(255);
        color1.setRedColor((color & 0x00FF0000) >> 16);
        color1.setGreenColor((color & 0x0000FF00) >> 8);
        color1.setBlueColor((color & 0x000000FF));

        ECWbss.getECWBSSManager().setLineColor(color1, rgbA);
    }

    /**
     * 画笔类型
     */
    public static void setPenType(WbssCode.PenType penType, int drawType, int lineColor) {
        // A pen takes both drawType and lineColor, and an eraser takes only drawType. Any other
        // PenType makes no call.
        if (penType.equals(WbssCode.PenType.PEN)) {
            ECWbss.getECWBSSManager().getPen(drawType, lineColor);

        } else if (penType.equals(WbssCode.PenType.ERASER)) {
            ECWbss.getECWBSSManager().getEraser(drawType);

        }
    }

    /**
     * 画笔宽度
     */
    public static void setLineWidth(int lineWidth, int lineType) {
        ECWbss.getECWBSSManager().setLineSize(lineWidth, lineType);
    }

    /**
     * 画笔形状
     */
    public static void setLineShape(int lineShape, int lineType) {
        ECWbss.getECWBSSManager().setLineShape(lineShape, lineType);
    }


    /**
     * 清空画板
     */
    public static void clear(String password, int type, ECWBSSDocumentManager.OnClearCurrentPageListener listener) {

        // Only the room id field of the document is set, and it is taken from type.
        ECWBSSDocument ecDocument = new ECWBSSDocument();
        ecDocument.setRoomId(type);
        ECWbss.getECWBSSManager().clearCurrentPageOfDocument(ecDocument, password, listener);
    }

    /**
     * 共享白板
     */
    public static void shareDocument(int roomId, int currentShareState, ECWBSSDocumentManager.OnShareDocumentListener listener) {
        // Sharing always opens at page 1, and currentShareState is used as the document id.
        ECWBSSDocument doc = new ECWBSSDocument();
        doc.setCurrentPage(1);
        doc.setDocumentId(currentShareState);
        doc.setRoomId(roomId);
        ECWbss.getECWBSSManager().shareDocument(doc, listener);
    }


    public static void uploadFile(String filepath, int isync, int roomId, ECWBSSDocumentManager.OnUpLoadDocumentListener listener) {
        // 定义上传文档的实体类
        ECWBSSDocument mECDocument = new ECWBSSDocument();
        // isync is stored as the document type, which per the field comment selects whether the
        // document self-syncs.
        mECDocument.setRoomId(roomId); // 设置文档所在房间
        mECDocument.setFilePath(filepath); // 设置源文件sd卡路径
        mECDocument.setDocumentType(isync); // 设置文档类型（是否自同步）
        // 调用上传文件方法
        ECWbss.getECWBSSManager().uploadDocument(mECDocument, listener);
    }

    public static void prevPage(int roomId, ECWBSSDocumentManager.OnGotoPageListener listener) {
        // Page stepping identifies the document by room only.
        ECWBSSDocument document = new ECWBSSDocument();
        document.setRoomId(roomId);
        ECWbss.getECWBSSManager().gotoPrevPageOfDocument(document, listener);
    }

    public static void nextPage(int roomId, ECWBSSDocumentManager.OnGotoPageListener listener) {
        ECWBSSDocument document = new ECWBSSDocument();
        document.setRoomId(roomId);
        ECWbss.getECWBSSManager().gotoNextPageOfDocument(document, listener);
    }

    public static void pageIndexGoto(int page, int roomId, int currentShareState, ECWBSSDocumentManager.OnGotoPageListener listener) {
        // Unlike prevPage and nextPage, jumping to a page also sets the document id, taken from
        // currentShareState.
        ECWBSSDocument document = new ECWBSSDocument();
        document.setRoomId(roomId);
        document.setDocumentId(currentShareState);
        ECWbss.getECWBSSManager().gotoPage(page, document, listener);
    }

    //设置文档背景色
    public static void setDocBackground(int roomId, int docId, int red, int green, int blue, ECWBSSDocumentManager.OnSetDocBackgroundColorListener listener) {
        // The colour is passed as separate red, green and blue values, with no alpha.
        ECWbss.getECWBSSManager().setDocBackgroundColor(roomId, docId, red, green, blue, listener);
    }

    /**
     * 画笔撤回
     */
    public static void setUndo(int roomId, ECWBSSDocumentManager.OnDrawUndoListener listener) {
        // Undo is scoped to roomId, while redo below takes only a listener.
        ECWbss.getECWBSSManager().drawUndo(roomId, listener);
    }

    /**
     * 画笔重做（取消撤回）
     */
    public static void setRedo(ECWBSSDocumentManager.OnDrawRedoListener listener) {
        ECWbss.getECWBSSManager().drawRedo(listener);
    }


}
