/*
 * Shows a rating prompt whose image comes from the saved "fiveStartCommentResource" URI, in a
 * layout chosen by the saved "gamesensor" value. Tapping the image opens the saved
 * "fiveStartCommentURL", in the Play Store app when it can be launched and otherwise through
 * SystemUtil.openUrl. It then requests the "comment" social reward through PopApi and closes. The
 * close button only closes and requests no reward.
 */
package app.popup;

import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import app.net.LogUtil;
import app.net.SystemUtil;
import app.pop.PopApi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.facebook.activity.FacebookTabActivity;

public class PopCommentDialog extends Dialog {

	public Context context;
	public ImageLoadingListener imageLoadListener = new FacebookTabActivity.FadeInOnceListener();

	public PopCommentDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBackPressed() {
		// super cancels the dialog only when it is cancelable, and the dismiss that follows closes
		// it either way.
		super.onBackPressed();
		this.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Resets the shared AuthorizedHelper.lastCallTime to 0 each time the dialog is created.
		AuthorizedHelper.lastCallTime=0L;
		/** 判断游戏方向 **/
		int screenType = AuthorizedHelper.getInt(context, "gamesensor");
		// Only the value 1 selects the vertical layout. Any other stored value uses the default
		// layout.
		if (screenType == 1) {
			setContentView(R.layout.pop_fivestart_comment_dialog_vertical_screen);
		} else {
			setContentView(R.layout.pop_fivestart_comment_dialog);
		}

		ImageView showImage = (ImageView) findViewById(R.id.pop_fivestart_commtent_imageview);
		ImageButton closeButton = (ImageButton) findViewById(R.id.pop_fivestart_commtent_close);

		String fiveStartCommentResource = AuthorizedHelper.getString(
				context, "fiveStartCommentResource");

		// ImageLoader is a process-wide singleton, so this reconfigures it for every user: three
		// threads, last-in-first-out tasks, one cached size per image and MD5-named disk files.
		ImageLoaderConfiguration imageConf = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(imageConf);
		// Radius and margin of 0 leave the image's corners square. The stub drawable shows while
		// loading, for an empty URI and on failure.
		DisplayImageOptions imageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub)
				.showImageOnFail(R.drawable.stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0, 0)).build();
		ImageLoader.getInstance().displayImage(fiveStartCommentResource,
				showImage, imageOption, imageLoadListener);

		showImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The reward request and the dismiss run after whichever open path ran, whether or
				// not a page was actually shown.
				String fiveStartCommentURL =  AuthorizedHelper.getString(
						context, "fiveStartCommentURL");
				
				   // A null launch intent means the Play Store package is not installed or has no
				   // launcher activity, so the URL goes to SystemUtil.openUrl. Otherwise a VIEW
				   // intent limited to that package is tried, and any exception from it falls back
				   // to openUrl.
				   if (context.getPackageManager().getLaunchIntentForPackage("com.android.vending") == null) {
						 LogUtil.showLog("openGoogle-web:" + fiveStartCommentURL);
					   SystemUtil.openUrl(context,
								fiveStartCommentURL);
					} else {
					    try {
					    	LogUtil.showLog("openGoogle-app:" + fiveStartCommentURL);
					        Intent intent = new Intent("android.intent.action.VIEW");
					        intent.setData(Uri.parse(fiveStartCommentURL));
					        intent.setPackage("com.android.vending");
					        context.startActivity(intent);
					    } catch (Exception e) {
					    	LogUtil.showLog("openGoogle-web:" + fiveStartCommentURL);
					    	SystemUtil.openUrl(context,
					    			fiveStartCommentURL);
					    }
					}
				
				//领取社交奖励
				PopApi.getInstance().getFacebookSocialReward(context ,"comment" , PopApi.popIntergratedListener);
				//关闭弹窗
				PopCommentDialog.this.dismiss();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				PopCommentDialog.this.dismiss();
			}
		});
	}

}
