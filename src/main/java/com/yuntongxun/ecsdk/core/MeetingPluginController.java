/*
 * Registers a meeting stub whose native implementation is built on a call service passed in, so
 * that call service (such as the one MediaPluginController keeps) must exist first. destroy
 * destroys and clears the stub if one is registered.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.call.NativeMeetingCoreServiceImpl;
import com.yuntongxun.ecsdk.core.call.NativeVoIPServiceImpl;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.service.MeetingServiceStub;

/**
 * Builds the service side of meetings over the call service and registers it with YuntxPushCore.
 */
public class MeetingPluginController {

    public static boolean init(NativeVoIPServiceImpl callService) {
        MeetingServiceStub meetingService = new MeetingServiceStub();
        meetingService.setMeetingServiceImpl(NativeMeetingCoreServiceImpl.init(callService));
        YuntxPushCore.setMeetingService(meetingService);
        return true;
    }

    public static void destroy() {
        if (YuntxPushCore.getMeetingService() != null) {
            YuntxPushCore.getMeetingService().destroy();
            YuntxPushCore.setMeetingService(null);
        }
    }
}
