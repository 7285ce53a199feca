/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "invite" game
 * activity.
 */
package app.pop;

import android.content.Context;

public class InviteTask implements Runnable {
    public final Context context;

    public InviteTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "invite");
    }
}
