package com.yuntongxun.ecsdk.core.storagebase;

/**
 * Gives the statements that create a table of the SDK's database.
 */
public interface IFactory {

    String[] buildSql();
}
