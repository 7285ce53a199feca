/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "like" game
 * activity.
 */
package app.pop;

import android.content.Context;

public class LikeTask implements Runnable {
    public final Context context;

    public LikeTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "like");
    }
}
