package com.sdk.integratedinterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.facebook.activity.FacebookTabActivity;

/**
 * Dialog offering a video reward. The "isshow" extra makes every dismissal except Yes reopen the
 * integrated menu.
 */
public class PopVideoRewardInterfaceActivity extends Activity {
	public ImageLoadingListener imageLoadingListener = new FacebookTabActivity.FadeInOnceListener();
	public boolean showIntegrated = false;

	@Override
	public void onBackPressed() {
	    if(showIntegrated) {
	        this.startActivity(new Intent(this,PopIntegratedInterfaceActivity.class));
        }
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int sdk = Build.VERSION.SDK_INT;
		// API 26 and 27 get a separate dialog theme, which must be set before super.onCreate.
		if (sdk >= Build.VERSION_CODES.O && sdk < Build.VERSION_CODES.P) {
			setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		AuthorizedHelper.lastCallTime = 0L;
		if (getWindow() != null) {
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
			    showIntegrated = extras.getBoolean("isshow");
			}
			// A gamesensor pref of 1 selects the portrait layout. Both layouts must contain the
			// same view ids.
			if(AuthorizedHelper.getInt(this, "gamesensor") == 1) {
				setContentView(R.layout.pop_video_reward_dialog_vertical_screen);
			} else {
				setContentView(R.layout.pop_video_reward_dialog);
			}
			ImageView  ivIcon = (ImageView) findViewById(R.id.pop_video_reward_image);
			ImageButton close = (ImageButton) findViewById(R.id.pop_video_close);
			Button btnNo = (Button) findViewById(R.id.pop_video_no_btn);
			Button btnYes = (Button) findViewById(R.id.pop_video_yes_btn);
			EditText  edit = (EditText)findViewById(R.id.pop_video_textview);

			String videoContent = AuthorizedHelper.getString(this, "videoContent");
			String bitmapUrl = AuthorizedHelper.getString(this, "videoLogo");

			//create ImageLoaderConfiguration
			ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this)
					.threadPoolSize(3);
			// The ImageLoader singleton is initialised with this configuration each time the
			// dialog is created.
			configBuilder.writeDebugLogs();
			ImageLoaderConfiguration.Builder orderedConfigBuilder = configBuilder
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO);
			// Keeps only one decoded size per image URI in the memory cache.
			orderedConfigBuilder.denyCacheImageMultipleSizesInMemory();
			ImageLoaderConfiguration config = orderedConfigBuilder.build();

			// init
			ImageLoader.getInstance().init(config);
			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
			int stub = R.drawable.stub;
			optionsBuilder.showImageOnLoading(stub);
			// The stub drawable is shown while loading, for an empty "videoLogo" URL, and on
			// failure.
			optionsBuilder.showImageForEmptyUri(stub);
			optionsBuilder.showImageOnFail(stub);
			optionsBuilder.cacheInMemory(true);
			optionsBuilder.cacheOnDisk(true);
			optionsBuilder.resetViewBeforeLoading(true);
			DisplayImageOptions options = optionsBuilder.imageScaleType(ImageScaleType.NONE).build();
			ImageLoader.getInstance().displayImage(bitmapUrl, ivIcon, options, imageLoadingListener);
			edit.setText(videoContent);
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Yes goes straight to the video screen and never reopens the integrated menu.
					Intent intent = new Intent(PopVideoRewardInterfaceActivity.this, PopVideoShowInterfaceActivity.class);
					startActivity(intent);
					finish();
				}
			});
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (showIntegrated) {
						PopVideoRewardInterfaceActivity.this.startActivity(new Intent(PopVideoRewardInterfaceActivity.this, PopIntegratedInterfaceActivity.class));
					}
					finish();
				}
			});
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (showIntegrated) {
						PopVideoRewardInterfaceActivity.this.startActivity(new Intent(PopVideoRewardInterfaceActivity.this,PopIntegratedInterfaceActivity.class));
					}
					finish();
				}
			});
		} else {
			finish();
		}
	}
}
