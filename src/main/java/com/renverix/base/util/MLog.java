/*
 * Static logging helpers that forward to Android Log, prefix each tag with "MLog:" and turn null
 * messages into empty strings through nvl.
 */
package com.renverix.base.util;

import android.util.Log;

public class MLog {

    //是否为开发模式
    public static final boolean develop           = true;

    private static final String TAG               = "MLog:";

    //是否将日志存储到文件
    private static final boolean isSave           = false;

    public static void i(final Object msg) {
        Log.i(TAG + "INFO", nvl(msg));
    }

    /**
     * 以调用者的类名和方法名作为标签输出日志
     */
    public static void l(final Object msg) {
        // Index 3 is taken as the frame of l's caller, counted past the stack-trace call frames
        // and l itself; calling l through another helper shifts which frame gets named.
        StackTraceElement ele = Thread.currentThread().getStackTrace()[3];
        String clsName = ele.getClassName();
        // Keeps only the simple class name: "com.x.Foo" called from method bar gives the tag
        // "MLog:Foo-bar", and an inner class keeps its "$" suffix.
        int index = clsName.lastIndexOf(".") ;
        if(index != -1){
            clsName = clsName.substring(index+1);
        }
        String methodName = ele.getMethodName();
        Log.i(TAG + clsName +"-"+methodName, nvl(msg));
    }

    public static void i(String TAG, String msg) {
        Log.i(MLog.TAG + TAG, nvl(msg));
    }

    public static void d(String TAG, String msg) {
        Log.d(MLog.TAG + TAG, nvl(msg));
    }

    public static void e(String TAG, String msg) {
        Log.e(MLog.TAG + TAG, nvl(msg));
    }

    public static void e(Throwable e){
        Log.e(TAG, e.getMessage(), e);
    }

    public static void w(String TAG, String msg) {
        Log.w(MLog.TAG + TAG, nvl(msg));
    }


    public static void v(String TAG, String msg) {
        Log.v(MLog.TAG + TAG, nvl(msg));
    }

    public static void e(String TAG, String msg, Exception e) {
        Log.e(MLog.TAG + TAG, nvl(msg), e);
    }

    public static String nvl(final Object aObject) {
        return (aObject == null ? "" : aObject.toString());
    }
}
