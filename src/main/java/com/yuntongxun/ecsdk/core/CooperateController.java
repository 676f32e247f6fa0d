/*
 * Client-side cooperation manager that only keeps the cooperation service passed to its
 * constructor and adds no behaviour of its own.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECCooperateManager;
import com.yuntongxun.ecsdk.core.service.ICooperateService;

/**
 * The client side of cooperation.
 */
public class CooperateController implements ECCooperateManager {

    private final ICooperateService mService;

    public CooperateController(ICooperateService service) {
        mService = service;
    }
}
