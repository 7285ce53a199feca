/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "dgift" game
 * activity.
 */
package app.pop;

import android.content.Context;

public class DgiftTask implements Runnable {
    public final Context context;

    public DgiftTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "dgift");
    }
}
