/*
 * Builds a one-line summary of the current call stack, keeping only frames whose class lies in the
 * SDK package.
 */
package com.yuntongxun.plugin.voip;

/**
 * 支持java异常堆栈打印
 *
 */
public class DebuggerTrace {

    private static final String TAG = "RongXin.DebuggerTrace";

    /**
     * 打印 SDK 相关的调用堆栈信息
     */
    public static String printStackTrace() {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        StringBuilder traceStr = new StringBuilder();
        if(ste == null || ste.length < 4) {
            return "";
        }
        // Index 0 is this method itself, so starting at 3 skips it and the next two frames up the
        // stack.
        for(int i = 3; i < ste.length; i++){
            if(ste[i].getClassName().contains("com.yuntongxun.ecsdk")) {
                // substring(15) drops the 15-character "com.yuntongxun." prefix, so an entry reads
                // like "[ecsdk.ECDevice:init(120)]".
                traceStr.append("[").append(ste[i].getClassName().substring(15)).append(":").
                        append(ste[i].getMethodName()).append("(").append(ste[i].getLineNumber()).append(")").append("]");
            }
        }
        return traceStr.toString();
    }


    @Override
    public String toString() {
        return printStackTrace();
    }

}
