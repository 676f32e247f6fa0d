/*
 * Wires the chat, group and customer-service stubs into YuntxPushCore at startup and tears them
 * down again. init must run after YuntxPushCore has a context, since both native implementations
 * are built from YuntxPushCore.getContext(). destroy undoes each registration that is present.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.service.ChatServiceStub;
import com.yuntongxun.ecsdk.core.service.GroupServiceStub;

/**
 * Builds the service side of chat, groups and the customer-service desk and registers them with
 * YuntxPushCore.
 */
public class IMPluginController {

    private static final String TAG = ECLogger.getLogger(IMPluginController.class);

    public static boolean init() {
        ChatServiceStub chatService = new ChatServiceStub();
        IMNativeServiceImpl imService = new IMNativeServiceImpl(YuntxPushCore.getContext(), chatService);
        // The chat stub and its native service point at each other, so the stub can get the
        // implementation only after the implementation has been built around it.
        chatService.setIMService(imService);
        YuntxPushCore.setChatService(chatService);

        GroupServiceStub groupService = new GroupServiceStub();
        groupService.setNativeGroupServiceImpl(NativeGroupServiceImpl.init(YuntxPushCore.getContext()));
        YuntxPushCore.setGroupServiceStub(groupService);

        // Must come after the chat stub, because it is built with that stub's filter.
        YuntxPushCore.setCustomerServiceStub(new CustomerServiceStub(chatService.getFilter()));
        ECLogger.d(TAG, "chat plugin ready");
        return true;
    }

    public static void destroy() {
        // Each stub is destroyed and then cleared, so a second destroy finds null and skips it.
        if (YuntxPushCore.getChatService() != null) {
            YuntxPushCore.getChatService().destroy();
            YuntxPushCore.setChatService(null);
        }
        if (YuntxPushCore.getGroupServiceStub() != null) {
            YuntxPushCore.getGroupServiceStub().destroy();
            YuntxPushCore.setGroupServiceStub(null);
        }
        if (YuntxPushCore.getCustomerServiceStub() != null) {
            YuntxPushCore.getCustomerServiceStub().destroy();
            YuntxPushCore.setCustomerServiceStub(null);
        }
    }
}
