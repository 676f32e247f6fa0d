package com.yuntongxun.plugin.im.manager;

/**
 * The official-account parameters the chat screen asks for.
 */
public interface OfficialAccountListener {

    String initOfficialAccountParam(String id, int type);
}
