/*
 * Wires the call, call-setup and video-capture stubs into YuntxPushCore and keeps the native call
 * service in a static field, which getCallService hands out later. init needs YuntxPushCore's
 * context to be set, because the native call service is built from it.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.call.CallSetupServiceImpl;
import com.yuntongxun.ecsdk.core.call.NativeVoIPServiceImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.service.CallSetupServiceStub;
import com.yuntongxun.ecsdk.core.service.VideoCaptureStub;
import com.yuntongxun.ecsdk.core.service.VoIPServiceStub;

/**
 * Builds the service side of calls (call, setup and camera services) and registers it with
 * YuntxPushCore.
 */
public class MediaPluginController {

    private static final String TAG = ECLogger.getLogger(MediaPluginController.class);

    private static NativeVoIPServiceImpl sCallService;

    public static boolean init() {
        VoIPServiceStub voipService = new VoIPServiceStub();
        NativeVoIPServiceImpl callService = NativeVoIPServiceImpl.init(YuntxPushCore.getContext(), voipService);
        CallSetupServiceImpl setupServiceImpl = new CallSetupServiceImpl();
        // One CallSetupServiceImpl goes to both the call stub and the setup stub, together with
        // the same native call service, so both stubs act on the same setup object.
        voipService.setNativeVoIPServiceImpl(callService, setupServiceImpl);
        CallSetupServiceStub setupService = new CallSetupServiceStub();
        setupService.setSetupServiceImpl(callService, setupServiceImpl);
        YuntxPushCore.setCallServiceStub(voipService);
        YuntxPushCore.setCallSetupServiceStub(setupService);
        YuntxPushCore.setVideoCaptureStub(new VideoCaptureStub());
        sCallService = callService;
        ECLogger.d(TAG, "media plugin ready");
        return true;
    }

    public static NativeVoIPServiceImpl getCallService() {
        // Null before init has run; this is the type MeetingPluginController.init takes.
        return sCallService;
    }

    public static void destroy() {
        if (YuntxPushCore.getCallServiceStub() != null) {
            YuntxPushCore.getCallServiceStub().destroy();
            YuntxPushCore.setCallServiceStub(null);
        }
        // Only the call stub has destroy called on it; the setup and capture stubs are just
        // unregistered.
        YuntxPushCore.setCallSetupServiceStub(null);
        YuntxPushCore.setVideoCaptureStub(null);
    }
}
