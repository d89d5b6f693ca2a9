/*
 * Stand-in for the crash-handler library's AndroidCrashHandler (not served by any registry):
 * an uncaught-exception handler that runs the crash callback, sends the report with the stack
 * trace and hands the crash on to the handler that was there before.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class AndroidCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final AndroidCrashHandler instance = new AndroidCrashHandler();

    private final MyNetworkUtils networkUtils = new MyNetworkUtils();
    private MyCrashCallBack callBack;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean started;
    private String crashIdentity;

    public static AndroidCrashHandler getInstance() {
        return instance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public void setResVersion(String version) {
        networkUtils.getDefaultPostEntity().setParam("res_version", version);
    }

    public String getCrashIdentity() {
        return crashIdentity;
    }

    /** Makes this the default handler; the handler that was there before the first start gets each crash next. */
    public void startCrashHandle(Context context) {
        if (!started) {
            started = true;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        crashIdentity = UUID.randomUUID().toString();
        if (callBack != null) {
            callBack.crashCallBack();
        }
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        entity.setParam("identify", crashIdentity);
        entity.setParam("error_type", "JAVA_CRASH");
        entity.setFile(trace.toString(), crashIdentity + ".trace", "text/plain");
        networkUtils.post(entity);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
