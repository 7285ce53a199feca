/*
 * A Runnable that asks the PopApi singleton, not the host passed in, to fetch the "video" game
 * activity.
 */
package app.pop;

import android.content.Context;

//管理播放视频的 活动
public class VideoTask implements Runnable {
    public final Context context;

    public VideoTask(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PopApi.getInstance().fetchGameActivity(context, "video");
    }

}
