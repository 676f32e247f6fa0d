package com.yuntongxun.wbss.utils;

import android.content.Intent;

import com.yuntongxun.wbss.beans.WbssRoom;
import com.yuntongxun.wbss.main.callback.OnWbssConfigListener;
import com.yuntongxun.wbss.main.callback.OnWbssShowStateListener;
import com.yuntongxun.wbss.main.presenter.MainDisplayPresenter;
import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

/**
 * Opens the board screen for a room and, once its presenter is there, creates or joins the room.
 * Holds the shared room state the models read and write.
 */
public class WbssManagerUtil {

    private static WbssManagerUtil instance;
    public static OnWbssConfigListener onWbssConfigListener;
    public WbssRoom room = new WbssRoom();
    public OnWbssShowStateListener onWbssShowStateListener;
    private WbssConfiguration configuration;
    private MainDisplayPresenter presenter;
    /** The room asked for in enterWbss, created or joined when the presenter registers. */
    private ECWBSSRoom pending;

    public static WbssManagerUtil getInstance() {
        if (instance == null) {
            instance = new WbssManagerUtil();
        }
        return instance;
    }

    public void init(WbssConfiguration configuration) {
        this.configuration = configuration;
        onWbssShowStateListener = configuration.onWbssShowStateListener;
    }

    public String getUserId() {
        return configuration == null ? null : configuration.userId;
    }

    public int getDocBackgroundColor() {
        return configuration == null ? 0xFFFFFFFF : configuration.docBackgroundColor;
    }

    public void enterWbss(ECWBSSRoom ecwbssRoom) {
        enterWbss(ecwbssRoom, true);
    }

    /**
     * A room with no id is created, else joined. notify tells the board screen whether joining
     * invites the listed members.
     */
    public void enterWbss(ECWBSSRoom ecwbssRoom, boolean notify) {
        if (configuration == null || configuration.toClass == null) {
            return;
        }
        pending = ecwbssRoom;
        room.setPassword(ecwbssRoom.getPassword());
        Intent intent = new Intent(configuration.context, configuration.toClass);
        intent.putExtra("USERID", configuration.userId);
        intent.putExtra("APPKEY", configuration.appKey);
        intent.putExtra("APPPSD", configuration.appPsd);
        intent.putExtra("SERVERURL", configuration.serverUrl);
        intent.putExtra("NEED_NOTIFY", notify);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configuration.context.startActivity(intent);
    }

    public void setMainDisplayPresenter(MainDisplayPresenter presenter) {
        this.presenter = presenter;
        ECWBSSRoom request = pending;
        pending = null;
        if (request == null) {
            return;
        }
        if (request.getRoomId() <= 0) {
            presenter.createRoom(request.getPassword());
        } else {
            presenter.joinRoom(request.getRoomId(), request.getPassword());
        }
    }

    /** Minimises the board: back to the screen it was opened from. */
    public void backToFront() {
        if (presenter != null && configuration != null) {
            presenter.backToFront(configuration.fromClass);
        }
    }

    /** Brings the open board screen back to the front. */
    public void backToWbss() {
        if (configuration == null || configuration.toClass == null) {
            return;
        }
        Intent intent = new Intent(configuration.context, configuration.toClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        configuration.context.startActivity(intent);
    }

    /** Leaves the room; the board screen closes when the leave is answered. */
    public void closeWbssControl() {
        pending = null;
        if (presenter != null) {
            presenter.exitRoom();
            presenter = null;
        }
    }
}
