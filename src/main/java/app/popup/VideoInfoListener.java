package app.popup;

import app.net.LoadingDialog;

import android.media.MediaPlayer;

import com.sdk.integratedinterface.PopVideoShowInterfaceActivity;

/**
 * Only rendering start acts, hiding the loading dialog once the first frame is drawn.
 * Buffering events are ignored, and the constructor does not keep the activity.
 */
public class VideoInfoListener implements MediaPlayer.OnInfoListener {

    public VideoInfoListener(PopVideoShowInterfaceActivity activity) {
        
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            LoadingDialog.dismiss();
            break;
        default:
            break;
        }
        // Every info event is reported as handled.
        return true;
    }


   

}
