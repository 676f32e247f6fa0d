/*
 * Connects MainDisplayView to the whiteboard SDK. Room and document commands go through FunManager
 * with callbacks. On code 200 these callbacks update the view and the shared room state through
 * MainDisplayModelImpl; on other codes they report the error to the view. initWbssConfig sets the
 * server config and registers this presenter both on WbssManagerUtil and as the SDK notify
 * listener, so server notifications arrive in the on* methods. Leaving or being kicked out tears
 * down the view, reports show-state 0 and resets the room data.
 */
package com.yuntongxun.wbss.main.presenter;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.global.FunManager;
import com.yuntongxun.wbss.main.callback.OnFileSelectClickListener;
import com.yuntongxun.wbss.main.model.MainDisplayModel;
import com.yuntongxun.wbss.main.model.MainDisplayModelImpl;
import com.yuntongxun.wbss.main.view.MainDisplayView;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.wbsssdk.ECWBSSDocumentManager;
import com.yuntongxun.wbsssdk.ECWBSSError;
import com.yuntongxun.wbsssdk.ECWBSSRoomManager;
import com.yuntongxun.wbsssdk.ECWbss;
import com.yuntongxun.wbsssdk.OnReceiveWbssNotifyListener;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;
import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

public class MainDisplayPresenterImpl implements MainDisplayPresenter, OnReceiveWbssNotifyListener {
    MainDisplayView mainDisplayView;
    MainDisplayModel mainDisplayModel;


    /**
     * The model holds no state of its own, so this private instance still reads the room shared
     * through WbssManagerUtil.
     */
    public MainDisplayPresenterImpl(MainDisplayView mainDisplayView) {
        this.mainDisplayView = mainDisplayView;
        this.mainDisplayModel = new MainDisplayModelImpl();
    }

    @Override
    public void createRoom(String roomName) {
        createRoomFun(roomName);
    }

    @Override
    public void joinRoom(int roomId, String roomPwd) {
        joinRoomFun(roomId, roomPwd);
    }

    @Override
    public void exitRoom() {
        /**
         * 主动与从动
         */
        CustomWbssManager.getInstance().setCurrentShareState(0);
        // The share state is reset before the leave request is sent. Local teardown then happens
        // in leaveRoomFun's callback.
        leaveRoomFun();
    }

    @Override
    public void kickOutRoom() {
        kickOutRoomFun();
    }

    @Override
    public void initWbssConfig(String appKey, String serverIp, String serverPort, String url) {
        // A null url selects the three-argument server config. Any other value is passed as the
        // fourth argument.
        if (url != null) {
            ECWbss.setServerConfig(serverIp, serverPort, appKey, url);
        } else {
            ECWbss.setServerConfig(serverIp, serverPort, appKey);
        }
        /**
         * Presenter 赋值
         */
        WbssManagerUtil.getInstance().setMainDisplayPresenter(this);
        // From here on, SDK notifications such as page changes, conversions, kick-out, repaint and
        // PNG loads are dispatched to this object.
        ECWbss.setOnReceiveWbssNotifyListener(this);
    }

    @Override
    public void backToFront(Class from) {
        mainDisplayView.goActivion(from);
        if (WbssManagerUtil.getInstance().onWbssShowStateListener != null){
            /**0,后台;1,前台*/
            WbssManagerUtil.getInstance().onWbssShowStateListener.setState(1);
        }
    }

    @Override
    public void midWinCheck() {
        WbssManagerUtil.getInstance().backToFront();
    }

    @Override
    public void setOnFileSelect(OnFileSelectClickListener listener) {
        mainDisplayView.setOnFileSelectClickListener(listener);
    }

    @Override
    public void uploadFile(String filePath) {
        uploadFileFun(filePath);
    }

    @Override
    public void redo() {
        redoFun();
    }

    @Override
    public void undo() {
        undoFun();
    }

    public void createRoomFun(String roomName) {
        /**
         * 创建房间
         */
        FunManager.createRoom(roomName, new ECWBSSRoomManager.OnCreateRoomListener() {
            @Override
            public void onCreateRoom(ECWBSSError ecwbssError, ECWBSSRoom ecwbssRoom) {
                // Only code 200 counts as success. Any other code is passed to showCreateRoomFail.
                if (ecwbssError.getErrorCode() == 200) {

                    if (mainDisplayView != null && mainDisplayModel != null) {
                        /**房间id*/
                        final int roomId = ecwbssRoom.getRoomId();
                        mainDisplayView.initWbssShowConfig(ecwbssRoom.getRoomId());
                        /**共享文档当前页*/
                        int curPage = 1;
                        /**共享文档总页数*/
                        int docTotalPages = 10;
                        // The view is told page 1 of 10, which are fixed values. Only the total is
                        // stored in the model, not the current page.
                        mainDisplayView.showCreateRoomSuccess(roomId, curPage, docTotalPages);
                        // Must stay ahead of setDocBackGroundColor below, which reads the room id
                        // from the model to address its request.
                        mainDisplayModel.setWbssRoomID(roomId);
                        /**分页*/
                        mainDisplayModel.setWbssDocPagesTotal(docTotalPages);
                    }
                    // Runs on every successful create, even when the null check above skipped the
                    // view update.
                    setDocBackGroundColor();
                } else {
                    if (mainDisplayView != null) {
                        mainDisplayView.showCreateRoomFail(ecwbssError.getErrorCode());
                    }
                }
            }
        });
    }

    public void joinRoomFun(final int roomId, String roomPwd) {
        /**
         * 加入房间
         */
        FunManager.joinRoom(roomId, roomPwd, new ECWBSSRoomManager.OnJoinRoomListener() {
            @Override
            public void onJoinRoom(ECWBSSError ecwbssError, ECWBSSRoom ecwbssRoom, String json) {
                if (ecwbssError.getErrorCode() == 200) {
                    if (mainDisplayView != null && mainDisplayModel != null) {

                        mainDisplayView.initWbssShowConfig(ecwbssRoom.getRoomId());
                        // Parsing the join JSON fills the current page, the total and the document
                        // list that flushPageIndexShow reads below.
                        mainDisplayModel.setWbsDocumentList(json);
                        // The view gets the requested roomId, while the model stores the id
                        // returned by the server.
                        mainDisplayView.showJoinRoomSuccess(roomId);
                        // Kept before setDocBackGroundColor, which addresses the background
                        // request with the room id read from the model.
                        mainDisplayModel.setWbssRoomID(ecwbssRoom.getRoomId());

                        /**
                         * 设置文档背景色
                         */
                        setDocBackGroundColor();

                        mainDisplayModel.setWbssDocPagesTotal(mainDisplayModel.getWbssDocPagesTotal());

                        // Shows the curPage and total parsed from the JSON. The total is the page
                        // count of the entry whose id matched curDocid.
                        mainDisplayView.flushPageIndexShow(mainDisplayModel.getWbssDocPagesIndex(), mainDisplayModel.getWbssDocPagesTotal());
                    }
                } else {
                    if (mainDisplayView != null) {
                        mainDisplayView.showJoinRoomFail(ecwbssError.getErrorCode());
                    }
                }
            }
        });
    }

    public void leaveRoomFun() {
        /**
         * 离开房间
         */
        FunManager.leaveRoom(mainDisplayModel.getWbssRoomID(), new ECWBSSRoomManager.OnLeaveRoomListener() {
            @Override
            public void onLeaveRoom(ECWBSSError ecwbssError, ECWBSSRoom ecwbssRoom) {
                // Success and error run the same local teardown, so the view, show-state and room
                // data are reset whatever the server answers.
                if (ecwbssError.getErrorCode() == 200) {
                    mainDisplayView.leaveRoom();
                    if(WbssManagerUtil.getInstance().onWbssShowStateListener != null){
                        WbssManagerUtil.getInstance().onWbssShowStateListener.setState(0);
                    }
                    mainDisplayModel.clearData();
                } else {
                    /**错误提示*/
                    mainDisplayView.leaveRoom();
                    if(WbssManagerUtil.getInstance().onWbssShowStateListener != null){
                        WbssManagerUtil.getInstance().onWbssShowStateListener.setState(0);
                    }
                    mainDisplayModel.clearData();

                }
            }

        });
    }

    public void kickOutRoomFun() {
        // Same local teardown as leaving, but with no request sent to the server.
        mainDisplayView.leaveRoom();
        if(WbssManagerUtil.getInstance().onWbssShowStateListener != null){
            WbssManagerUtil.getInstance().onWbssShowStateListener.setState(0);
        }
        mainDisplayModel.clearData();
    }

    public void undoFun() {
        FunManager.setUndo(0, new ECWBSSDocumentManager.OnDrawUndoListener() {
            @Override
            public void onDrawUndo(ECWBSSError error) {
                // Only this error code shows a toast. Success and every other code pass silently.
                if (error.getErrorCode() == 368126) {
                    ToastUtil.showMessage(R.string.toast_no_content_revoke);
                }
            }
        });
    }

    public void redoFun() {
        FunManager.setRedo(new ECWBSSDocumentManager.OnDrawRedoListener() {
            @Override
            public void onDrawRedo(ECWBSSError error) {
                // Only this error code shows a toast. Other results are ignored.
                if (error.getErrorCode() == 368127) {
                    ToastUtil.showMessage(R.string.toast_no_content_recover);
                }
            }
        });
    }

    public void uploadFileFun(String filePath) {
        // Only upload progress and the final upload result reach the view. The conversion and
        // download progress callbacks do nothing.
        FunManager.uploadFile(filePath, 1, mainDisplayModel.getWbssRoomID(), new ECWBSSDocumentManager.OnUpLoadDocumentListener() {
            @Override
            public void onDocUploadProcess(long pro, long total, ECWBSSDocument doc) {
                //上传进度
                mainDisplayView.downloadProcessingShow(false, pro, total);
            }

            @Override
            public void onDocConvertProcess(float v, ECWBSSDocument doc) {

            }

            @Override
            public void onDocDownloadProcess(float v, ECWBSSDocument doc) {

            }

            @Override
            public void onUploadDocument(ECWBSSError error, ECWBSSDocument doc) {
                if (error.getErrorCode() == 200) {
                    mainDisplayView.upLoadDocSuccess();
                } else {
                    mainDisplayView.upLoadDocFail(error.getErrorCode());
                }
            }
        });
    }

    /**
     * Splits a 0xRRGGBB int into channels. For example, 0x3366CC gives r = 0x330000 >> 16 = 51, g
     * = 0x6600 >> 8 = 102, b = 204. Alpha is fixed at 255, and bits above 0xFFFFFF are ignored.
     */
    public void setDocBackGroundColor() {
        int color = WbssManagerUtil.getInstance().getDocBackgroundColor();
        int r = color & 0xff0000;
        int g = color & 0xff00;
        int b = color & 0xff;
        r >>= 16;
        g >>= 8;
        int a = 255;
        setDocBackgroundColorFun(r, g, b, a);
    }

    public void setDocBackgroundColorFun(int red, int green, int blue, int alpha) {
        // Addresses the room id held by the model. The result callback ignores the outcome.
        FunManager.setDocBackground(mainDisplayModel.getWbssRoomID(), 0, red, green, blue, new ECWBSSDocumentManager.OnSetDocBackgroundColorListener() {
            @Override
            public void onSetDocBackgroundColor(ECWBSSError error) {
            }
        });
    }


    @Override
    public void onReceiveShareDocNotify(ECWBSSDocument doc) {

        // A page count of 0 falls back to the stored total. For example, current page 3 with
        // pageCount 0 and a stored total of 8 shows 3 of 8.
        mainDisplayView.flushPageIndexShow(doc.getCurrentPage(),
                doc.getPageCount() == 0 ? mainDisplayModel.getWbssDocPagesTotal() : doc.getPageCount());
    }

    @Override
    public void onReceiveGotoPageNotify(ECWBSSDocument doc, String host) {

        mainDisplayView.flushPageIndexShow(doc.getCurrentPage(),
                doc.getPageCount() == 0 ? mainDisplayModel.getWbssDocPagesTotal() : doc.getPageCount());
    }

    @Override
    public void onConverResultNotify(ECWBSSError error, ECWBSSDocument doc) {
        // On success the new document is appended to the shared list, and the whole list goes to
        // the view. Otherwise the view only gets a failure signal.
        if (error.getErrorCode() == 200) {
            mainDisplayModel.addDocument(doc);
            mainDisplayView.convertDocSuccess(mainDisplayModel.getWbssDocumentList());
        } else {
            mainDisplayView.convertDocFail();
        }
    }

    /**
     * Empty handlers like this one receive the notification but change nothing here.
     */
    @Override
    public void onReceiveMemberJoinNotify(int roomId, String srcServeIp) {

    }

    @Override
    public void onReceiveClearRoomNotify(int roomId, String srcServeIp) {

    }

    @Override
    public void onReceiveKickOutNotify(String srcServeIp, int reason) {
        // The presenter only informs the view here. Local teardown is in kickOutRoomFun.
        mainDisplayView.kickOut();
    }

    @Override
    public void onReceiveDeleteRoomNotify(int roomId, String srcServeIp) {
    }

    @Override
    public void onReceiveChangeMemberNotify(String srcServeIp, int type, int userId) {

    }

    @Override
    public void onReceiveSycnRoomDataNotify(int roomId, String srcServeIp) {

    }

    @Override
    public void onReceiveMemberLeaveNotify(int roomId, String srcServeIp) {

    }

    @Override
    public void onRemoveDocumentNotify(ECWBSSDocument doc) {

    }

    @Override
    public void onReadyOfDocument(ECWBSSError error, ECWBSSDocument doc) {

    }

    @Override
    public void onReadyPage(int page, ECWBSSDocument doc) {

    }

    @Override
    public void onSaveNotify(ECWBSSError error, ECWBSSDocument doc) {

    }

    @Override
    public void onConnected(int error, String reason, int masterTime) {

    }

    @Override
    public void onRepaint() {
        // Redraw requests from the SDK go straight to the view.
        mainDisplayView.repaint();
    }

    @Override
    public void onConnectError(int error, String errorMsg, int reCount) {

    }

    @Override
    public void onDrawNotify() {

    }

    @Override
    public void onLoadPngImage(ECWBSSDocument doc) {
        // The document id and page are stored before the view loads the image, so model getters
        // return this document during loadPngImage.
        mainDisplayModel.setWbssDocCurrentID(doc.getDocumentId());
        mainDisplayModel.setWbssDocCurrentPage(doc.getCurrentPage());
        mainDisplayView.loadPngImage(doc);
    }
}
