package com.garvero.rtc;

import android.app.Activity;

import app.ui.LogUtil;

/**
 * Uncaught-exception handler of the call screen: the crash is reported (LogUtil.logCrash), the
 * screen is closed and the handler that was installed before goes on with the exception.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.logCrash(throwable);
        activity.finish();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
