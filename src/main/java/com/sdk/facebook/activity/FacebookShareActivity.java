/*
 * Shows a Facebook link-share pop-up: the shared layout with its invite/share section visible, the
 * stored "shareLogo" image, and a share button whose icon follows the stored
 * "facebookShareSocailGet" flag. While that flag is false, a click opens a ShareDialog for the
 * stored "shareURL". The dialog reports back through onActivityResult, which forwards to
 * callbackManager. The callback registered in onCreate then either asks PopApi for the "share"
 * reward and marks the button as claimed, or uploads a log of the error. Both shareDialog and
 * callbackManager are set up in onCreate before the click listener can use them.
 */
package com.sdk.facebook.activity;

import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.pop.PopApi;
import app.net.LogUtil;
import app.net.PopViews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dorratia.agcdk.R;

public class FacebookShareActivity extends Activity {

	/**
	 * Built in onCreate with its callback registered on callbackManager; the click listener shows
	 * it.
	 */
	public ShareDialog shareDialog;
	/**
	 * Receives share results that onActivityResult forwards to it.
	 */
	public CallbackManager callbackManager = CallbackManager.Factory.create();
	public Button shareButton;
	// 图片监听器
	public ImageLoadingListener imageListener = new FacebookTabActivity.FadeInOnceListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.showLog("FacebookShareActivity-onCreate");
		
		// Applies the dialog theme only on API 26 and 27, before super.onCreate.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.setTheme(R.style.MyDialogStyle2);
		}
		
		super.onCreate(savedInstanceState);
		
		int flag = AuthorizedHelper.getInt(FacebookShareActivity.this, "gamesensor");
		// A stored "gamesensor" value of 1 picks the portrait layout; any other value picks the
		// other layout.
		if (flag == 1) {
			setContentView(R.layout.pop_fblike_dialog_portrait);
		} else {
			setContentView(R.layout.pop_fblike_dialog);
		}
		// 下载图片
		ImageView shareInviteImageView = (ImageView) FacebookShareActivity.this
				.findViewById(R.id.like_share_invite_layout_imageview);

		// 按钮
		shareButton = (Button) this
				.findViewById(R.id.facebook_invite_share_button);

		LinearLayout faceBookLikeLinearLayout = (LinearLayout) this
				.findViewById(R.id.facebook_like_linearLayout);
		LinearLayout inviteShareLinearLayout = (LinearLayout) this
				.findViewById(R.id.facebook_invite_share_linearLayout);

		// Uses the same layout as the invite pop-up: the like section is hidden and the
		// invite/share section is shown.
		faceBookLikeLinearLayout.setVisibility(View.GONE);
		inviteShareLinearLayout.setVisibility(View.VISIBLE);

		// 下载图片
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		int stub = R.drawable.stub;
		// Shows the stub image while loading, for an empty URL and on failure, and caches in
		// memory and on disk.
		displayOptionsBuilder.showImageOnLoading(stub);
		displayOptionsBuilder.showImageForEmptyUri(stub);
		displayOptionsBuilder.showImageOnFail(stub);
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.considerExifParams(true);

		DisplayImageOptions displayOptions =
				displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(0, 0)).build();

		ImageLoader.getInstance().displayImage(AuthorizedHelper.getString(FacebookShareActivity.this, "shareLogo"),
				shareInviteImageView, displayOptions, imageListener);

		boolean isShareRewardToReceiveSuccessFlag = AuthorizedHelper.getBoolean(FacebookShareActivity.this,
				"facebookShareSocailGet");
		LogUtil.showLog("invite-init-RewardToReceiveSuccessFlag:"
				+ isShareRewardToReceiveSuccessFlag);
		// Unlike the invite and like pop-ups, both branches here set the icon explicitly, so it
		// always matches the stored flag.
		if (isShareRewardToReceiveSuccessFlag) {// 已领取奖励
			PopViews.setButtonIcon(FacebookShareActivity.this, shareButton, true, 2);
		} else {
			PopViews.setButtonIcon(FacebookShareActivity.this, shareButton, false, 2);
		}

		shareDialog = new ShareDialog(FacebookShareActivity.this);
		shareDialog.registerCallback(
				callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						// Any success callback earns the reward; the post ID is only logged.
						LogUtil.showLog("FacebookShareActivity-onSuccess-result:"+result.getPostId());
						PopViews.setButtonIcon(FacebookShareActivity.this, shareButton, true, 2);
						PopApi.getInstance().getFacebookSocialReward(FacebookShareActivity.this, "share", null);
						PopViews.setButtonIcon(FacebookShareActivity.this, shareButton, true, 2);
					}

					@Override
					public void onCancel() {
						LogUtil.showLog("FacebookShareActivity-onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						// A cancel is only logged, but an error is also sent through PopApi's
						// crash-log upload with the device ID, tagged "FB" and prefixed
						// "Facebook-share-error:".
						LogUtil.showLog("FacebookShareActivity-onError-error:" + error.getMessage());
						
						PopApi.getInstance()
								.uploadCrashLog(FacebookShareActivity.this,
										LogUtil.getDeviceId(FacebookShareActivity.this),
										new StringBuffer("Facebook-share-error:"+error.getMessage()),
										"FB");
					}

				});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 是否已领奖(true：已领取，false：没领取)
				boolean isGetSocialomotion = AuthorizedHelper.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet");
				LogUtil.showLog("share------RewardToReceiveSuccessFlag:" + isGetSocialomotion);
				// A click does nothing when the reward is already claimed, when a ShareDialog
				// cannot show link content, or when LogUtil.isEmpty reports the stored URL as
				// empty.
				if (!isGetSocialomotion) {
					boolean flag = ShareDialog.canShow(ShareLinkContent.class);
					if (flag) {
						LogUtil.showLog("FacebookShareActivity-show:");
						String url = AuthorizedHelper.getString(FacebookShareActivity.this, "shareURL");
						if (!LogUtil.isEmpty(url)) {
							ShareLinkContent content = new ShareLinkContent.Builder()
									.setContentUrl(Uri.parse(url)).build();
							shareDialog.show(content);
						}
					} 
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Calls super first, then hands the result to callbackManager so the ShareDialog callback
		// runs; the logged flag tells whether the SDK handled it.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.showLog("FacebookShareActivity-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode + "-----data:" + data);
		if (callbackManager != null) {
			boolean flag = callbackManager.onActivityResult(requestCode, resultCode, data);
			LogUtil.showLog("FacebookShareActivity-onActivityResult-flag:" + flag);
		}
	}
}
