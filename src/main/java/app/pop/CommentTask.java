/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "comment" game
 * activity.
 */
package app.pop;

import android.content.Context;

public class CommentTask implements Runnable {
    public final Context context;

    public CommentTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "comment");
    }
}
