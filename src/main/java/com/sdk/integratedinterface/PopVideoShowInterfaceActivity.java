/*
 * Plays the stored "videoResource" address through a shared HTTP caching proxy, with a loading
 * dialog on screen until the player is prepared. The video view's listeners drive the screen
 * state: completion sets isPlayFinished and swaps the player for the center layout, and taps on
 * the play image toggle pause and the bottom controls. Every exit goes through finish, which stops
 * playback. The close and download buttons always request the video reward through PopApi before
 * leaving, while the back key requests it only after playback has reached its end.
 */
package com.sdk.integratedinterface;

import app.util.AuthorizedHelper;
import app.pop.PopApi;
import app.proxy.ProxyCacheHolder;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.SystemUtil;
import app.popup.ErrorHelper;
import app.popup.VideoInfoListener;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dorratia.agcdk.R;

import java.io.File;

public class PopVideoShowInterfaceActivity extends Activity implements View.OnClickListener
{
    public VideoView videoView;
    public LinearLayout bottomLayout;             // 底部控制布局
    public LinearLayout centerLayout;             // 中间大按钮布局
    public ImageView playButton;               // 底部播放键
    public ImageView stateButton;                 // 中间播放按钮
    /**
     * Only the completion listener sets this; onBackPressed reads it to decide whether leaving
     * earns the reward.
     */
    public boolean isPlayFinished =false;
    public boolean isVideoStopped = false;
    
    
    /**
     * Super is not called; finish is called directly so playback is stopped, and the reward
     * request goes first only when the video reached its end.
     */
    @Override
    public void onBackPressed() {
        LogUtil.showLog("PopVideoShowInterfaceActivity-onBackPressed-isPlayFinish:" + isPlayFinished);
        if (isPlayFinished) {
            PopApi.getInstance().getFacebookSocialReward(this, "video", PopApi.popIntergratedListener);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_video_play_dialog);
        // Shown before the path is set and dismissed only by VideoPreparedListener, so it stays up
        // until the player reports it is prepared.
        LoadingDialog.show(this);
        videoView = (VideoView) findViewById(R.id.videoview_view);

        centerLayout = (LinearLayout) findViewById(R.id.video_xcenter_ll);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_ll);


        SeekBar videoSeekbar = (SeekBar) findViewById(R.id.video_seekbar);

        Button videoDownload = (Button) findViewById(R.id.video_iv_download);
        videoDownload.setOnClickListener(this);

        Button videoClose = (Button) findViewById(R.id.video_iv_close);
        videoClose.setOnClickListener(this);

        playButton =  (ImageView) findViewById(R.id.video_iv_play);
        playButton.setOnClickListener(this);

        ImageView video_iv_full =  (ImageView) findViewById(R.id.video_iv_full);
        video_iv_full.setOnClickListener(this);

        stateButton = (ImageView) findViewById(R.id.video_iv_state);
        stateButton.setOnClickListener(this);
        LogUtil.showLog("PopVideoShowInterfaceActivity-onInfo:"+ AuthorizedHelper.getString(PopVideoShowInterfaceActivity.this,"videoResource"));

        // 视频缓存代理，首次使用时创建
        if (ProxyCacheHolder.instance == null) {
            Log.i("POPSDK", "KochavaEventByGame instance is null ");
            // The holder and its proxy server live in a static field, so one proxy and one cache
            // directory serve every launch of this screen.
            ProxyCacheHolder.instance = new ProxyCacheHolder();
        }
        ProxyCacheHolder cacheHolder = ProxyCacheHolder.instance;
        HttpProxyCacheServer proxy = cacheHolder.proxyServer;
        if (proxy == null) {
            // Built on the first video only; cached files go to a "popsdk-video-cache" folder
            // under the app's external cache directory.
            proxy = new HttpProxyCacheServer.Builder(this)
                    .cacheDirectory(new File(getExternalCacheDir(), "popsdk-video-cache")).build();
            cacheHolder.proxyServer = proxy;
        }
        // The player gets the proxy's local URL instead of the remote address, so the stream
        // passes through the proxy and its cache.
        String proxyUrl = proxy.getProxyUrl(AuthorizedHelper.getString(this,"videoResource"));
        videoView.setVideoPath(proxyUrl);

        MediaController mediaController = new MediaController(this);

        MediaController buildMediaController = new MediaController(this);

        videoView.setMediaController(buildMediaController);
        mediaController.setMediaPlayer(videoView);

        //用于获取触摸事件的焦点
        videoView.requestFocus();
        // VideoView keeps the start request and begins playing once the media is prepared, so
        // starting before the listeners are attached is accepted.
        videoView.start();
        // 播放器准备好了
        videoView.setOnPreparedListener(new VideoPreparedListener());

        videoView.setOnCompletionListener(new VideoCompletionListener());

        videoView.setOnInfoListener(new VideoInfoListener(this));

        videoView.setOnErrorListener(new ErrorHelper(this));


    }

    public class VideoPreparedListener  implements MediaPlayer.OnPreparedListener
    {
        @Override
        public void onPrepared(MediaPlayer mp) {

             LoadingDialog.dismiss();
        }
    }

    public class VideoCompletionListener  implements MediaPlayer.OnCompletionListener
    {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // On a natural end this hides the player, the bottom bar and the state image, and
            // shows the center layout.
            if (!isVideoStopped) {

                isPlayFinished = true;

                centerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                stateButton.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }

        }
    }





    @Override
    public void onClick(View v) {
        PopApi popApi;
        // If the video is playing, it pauses and passes true so the bottom bar appears; if it is
        // paused, it resumes and passes false so the bar hides.
        if (R.id.video_iv_play == v.getId())  // 暂停和播放
        {
            boolean isPause = false;
            if (videoView.isPlaying())
            { // 当前播放中
                isPause = true;
                videoView.pause();
            }
            else
            { // 当前处于暂停状态
                videoView.start();
            }
            setControlsVisible(isPause);
        }
        else if(R.id.video_iv_close == v.getId())
        {
            // Close requests the reward whether or not the video was watched to the end.
            popApi = PopApi.getInstance();
            popApi.getFacebookSocialReward(PopVideoShowInterfaceActivity.this,"video",PopApi.popIntergratedListener);
            finish();
        }
        // 下载
        else if (R.id.video_iv_download == v.getId())
        {

            //跳转google play下载
            String url =   AuthorizedHelper.getString(PopVideoShowInterfaceActivity.this,"videoContentUrl");
            // A null launch intent means the com.android.vending package is absent or cannot be
            // launched, so the content URL opens through SystemUtil.openUrl.
            if (getPackageManager().getLaunchIntentForPackage("com.android.vending") == null) {
                LogUtil.showLog("video-openGoogle-web:" + url);
                SystemUtil.openUrl(this, url);
            } else {
                // The view intent is pinned to the store package; if starting it throws, the same
                // URL falls back to SystemUtil.openUrl.
                try {
                    LogUtil.showLog("openGoogle-app:" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.showLog("video-openGoogle-web:" + url);
                    SystemUtil.openUrl(this, url);
                }
            }
            // This runs after either branch, so every download tap requests the reward and closes
            // the screen.
            popApi = PopApi.getInstance();
            popApi.getFacebookSocialReward(PopVideoShowInterfaceActivity.this,"video",PopApi.popIntergratedListener);
            finish();
        }
    }

    /**
     * The bottom bar shows only while paused, but the center state image becomes visible after
     * every toggle.
     */
    public void setControlsVisible(boolean isPause) {

        if(isPause){
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }

        // 这个 是初始点击播放中间的按钮
        stateButton.setVisibility(View.VISIBLE);
    }



    @Override
    public void finish() {
        // Stops and releases the player before finishing, on the back, close and download paths
        // alike.
        videoView.stopPlayback();
        super.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes on every return to the foreground, including the first display right
        // after onCreate.
        videoView.start();

        stateButton.setSelected(true);
        playButton.setSelected(true);

    }

}
