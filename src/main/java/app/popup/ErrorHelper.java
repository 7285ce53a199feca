/*
 * Handles MediaPlayer errors for the video activity by first marking its video as stopped. It then
 * shows a message, except for an unknown error with any extra code other than IO or timeout. In
 * that case it switches the activity to its center layout and opens the URL saved under
 * "videoResource".
 */
package app.popup;

import app.net.LogUtil;
import app.net.SystemUtil;
import app.util.AuthorizedHelper;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.sdk.integratedinterface.PopVideoShowInterfaceActivity;

public class ErrorHelper implements MediaPlayer.OnErrorListener {
    
    public final PopVideoShowInterfaceActivity activity;
    
    public ErrorHelper(PopVideoShowInterfaceActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int whatCode, int extraCode) {
        // Set before any branch so the stopped state is recorded for every error.
        activity.isVideoStopped = true;
        LogUtil.showLog("error-whatCode:"+whatCode+"-----extraCode:"+extraCode+"系统的API级别:"+Build.VERSION.SDK_INT);
        // The extras MEDIA_ERROR_IO and MEDIA_ERROR_TIMED_OUT of an unknown error only show a message.
        if(whatCode == MediaPlayer.MEDIA_ERROR_UNKNOWN){
            if(extraCode == MediaPlayer.MEDIA_ERROR_IO){
                AuthorizedHelper.postToUiThread(activity,"network file error");
            }else if(extraCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT){
                AuthorizedHelper.postToUiThread(activity,"network time out");
            }else{
                //视频加载失败跳转外链接
                activity.centerLayout.setVisibility(View.VISIBLE);
                activity.bottomLayout.setVisibility(View.GONE);
                activity.stateButton.setVisibility(View.GONE);
                activity.videoView.setVisibility(View.GONE);
                SystemUtil.openUrl(activity, AuthorizedHelper.getString(activity,"videoResource"));
                return false;
            }
        }else{
            AuthorizedHelper.postToUiThread(activity,"error-whatCode:"+whatCode+"-----extraCode:"+extraCode); 
        }
        // Returns false on every path, which under MediaPlayer's contract makes the player also
        // call its OnCompletionListener. Example: what 1 (MEDIA_ERROR_UNKNOWN) with extra -110
        // (MEDIA_ERROR_TIMED_OUT) only posts "network time out".
        return false;
    }

}
