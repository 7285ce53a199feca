/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "share" game
 * activity.
 */
package app.pop;

import android.content.Context;

public class ShareTask implements Runnable {
    public final Context context;

    public ShareTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "share");
    }
}
