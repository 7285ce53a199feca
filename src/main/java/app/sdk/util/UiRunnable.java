package app.sdk.util;

import android.content.Context;
import android.widget.Toast;

import app.net.LogUtil;

/**
 * Shows a text as a Toast; posted to the UI thread.
 */
public class UiRunnable implements Runnable {
    public final Context context;
    public final String text;

    public UiRunnable(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        LogUtil.showLog("UiRunnable-show:" + text);
        // Must run on the UI thread. The context stays referenced until the toast has been shown.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
