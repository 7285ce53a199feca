package app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading (progress) dialog of the SDK, shown while a request runs.
 */
public class LoadingDialog {
    public static ProgressDialog dialog;

    /** Shows the loading dialog over the given activity; another context shows nothing. */
    public static void show(Context context) {
        LogUtil.showLog("LoadingDialog-show:" + context);
        // A dialog needs a live activity window, so other contexts and finishing activities show
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        // Closes any earlier dialog first, so only the newest one stays on screen.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            LogUtil.showLog("LoadingDialog-dismiss");
            dialog.dismiss();
        }
    }
}
