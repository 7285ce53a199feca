package app.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Whether the app is in the background, and opening a link in the browser.
 */
public class SystemUtil {

    /** True when this app's process is not the foreground one. */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Any importance above foreground, such as visible or cached, counts as
                    // background.
                    boolean background = info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    LogUtil.showLog("SystemUtil-isInBackground:" + background + "-importance:" + info.importance);
                    return background;
                }
            }
        }
        // With no process list, or no entry for this package, the app is treated as being in the
        // background.
        return true;
    }

    /** Opens the url with an ACTION_VIEW intent. */
    public static void openUrl(Context context, String url) {
        LogUtil.showLog("SystemUtil-openUrl:" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
