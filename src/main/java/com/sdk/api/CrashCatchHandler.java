/*
 * Installs a process-wide uncaught exception handler that reports a crash and then passes it on to
 * whatever handler was installed before it. init must run first: it stores the game and package
 * ids in the "popuserinfo" preferences, keeps the context needed later, and registers the
 * singleton. On a crash, handleException builds a report from the app's version code followed by
 * the stack traces of the exception and each of its causes. It trims long traces and uploads the
 * report with a device identifier through PopApi's uploadCrashLog.
 */
package com.sdk.api;

import app.pop.PopApi;
import app.net.LogUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One eagerly created instance; the private constructor keeps it the only one.
     */
    private static CrashCatchHandler INSTANCE = new CrashCatchHandler();
    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;



    private String versionCode="";


    public void init(Context context,int gameId,int packId) {

        SharedPreferences.Editor editorPopGameId = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPopGameId.putInt("popgameId", gameId);
        editorPopGameId.apply();

        SharedPreferences.Editor editorPopAppId = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPopAppId.putInt("popappId", packId);
        editorPopAppId.apply();

        mContext = context;
        // Keeps the previous default handler, which runs after the crash is reported. A second
        // init keeps the first one's, so this handler never hands on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }



    private CrashCatchHandler() {

    }



    public static CrashCatchHandler getInstance() {

        return INSTANCE;
    }



    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            try {
                // 获取包管理器
                PackageManager pm = this.mContext.getPackageManager();
                // 获取包信息
                PackageInfo pi = pm.getPackageInfo(this.mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // If the lookup throws, versionCode keeps its previous value, which is "" on
                    // the first crash.
                    this.versionCode = pi.versionCode + "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.showLog("an error occured when collect package info" + e.getMessage());
            }
            StringBuffer sb = new StringBuffer();
            sb.append(this.versionCode);

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);


            // Walks the cause chain, printing each throwable's trace into the same writer.
            do {
                ex.printStackTrace(printWriter);
                ex = ex.getCause();
            } while (ex != null);



            printWriter.close();
            String result = writer.toString();//捕获崩溃信息，自己处理
            String info = LogUtil.getDeviceId(mContext);

            LogUtil.showLog("SSSSSSSSSSSS-info:"+info);
            if (result != null) {
                LogUtil.showLog("SSSSSSSSSSSS-result.length:"+result.length());


                String logResult = "";
                // A trace of 2000 characters or more is cut to at most 2201 characters. A
                // 5000-character trace keeps its first 2201, while traces of 1999 or exactly 2000
                // characters stay whole.
                if (result.length() >= 2000) {
                    logResult = result.substring(0, Math.min(result.length(), 2201));
                } else {
                    logResult = result;
                }
                sb.append(logResult);
                LogUtil.showLog("SSSSSSSSSSSS-sb.length:"+sb.length());
                PopApi.getInstance().uploadCrashLog(mContext,info,sb,"crash");
            }

            return true;
        }
    }



    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        this.handleException(ex);
        // After the report, the earlier handler gets the same thread and throwable. If there was
        // none, nothing here ends the process.
        if (this.mDefaultHandler != null) {
            this.mDefaultHandler.uncaughtException(thread, ex);
        }

    }

}
