package com.yuntongxun.ecsdk.core.service;

/**
 * The service side of cooperation; ECCoreControlManager.initCooperSDK registers it.
 */
public class CooperServiceStub extends ICooperateService.Stub {
}
