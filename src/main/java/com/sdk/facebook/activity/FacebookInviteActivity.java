/*
 * Shows a Facebook invite pop-up. It picks a layout from the stored "gamesensor" value, shows only
 * the invite/share section, loads the stored invite image and sets the invite button's icon. A
 * click opens the Facebook app-invite dialog, but only while the stored "facebookInviteSocailGet"
 * flag is false. Facebook results arrive in onActivityResult, which hands them to callbackManager
 * so the registered callback can run. On a completed invite, that callback asks PopApi for the
 * "invite" reward and switches the button to its claimed icon.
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
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dorratia.agcdk.R;

public class FacebookInviteActivity extends Activity {
	/**
	 * Created along with the activity; the invite dialog's callback is registered on it, and
	 * onActivityResult forwards results to it.
	 */
	public CallbackManager callbackManager = CallbackManager.Factory.create();

	public Button inviteButton;

	// 图片监听器
	public ImageLoadingListener imageListener = new FacebookTabActivity.FadeInOnceListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		LogUtil.showLog("FacebookInviteActivity");
		
		// Applies the dialog theme only on API 26 and 27, and before super.onCreate so it is in
		// place when the window is built.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.setTheme(R.style.MyDialogStyle2);
		}
		
		super.onCreate(savedInstanceState);
		
		int flag = AuthorizedHelper.getInt(FacebookInviteActivity.this, "gamesensor");
		// A stored value of 1 picks the portrait layout; every other value picks the other layout.
		if (flag == 1) {
			setContentView(R.layout.pop_fblike_dialog_portrait);
		} else {
			setContentView(R.layout.pop_fblike_dialog);
		}

		//下载图片
		ImageView shareInviteImageView = (ImageView) FacebookInviteActivity.this
				.findViewById(R.id.like_share_invite_layout_imageview);
		
		//按钮
		inviteButton = (Button) this.findViewById(R.id.facebook_invite_share_button);
		
		LinearLayout faceBookLikeLinearLayout = (LinearLayout) this.findViewById(R.id.facebook_like_linearLayout);
		LinearLayout inviteShareLinearLayout = (LinearLayout) this.findViewById(R.id.facebook_invite_share_linearLayout);
		
		// The like, invite and share pop-ups use one layout; hiding the like section leaves only
		// the invite/share section visible.
		faceBookLikeLinearLayout.setVisibility(View.GONE);
		inviteShareLinearLayout.setVisibility(View.VISIBLE);
		
		//下载图片
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		int stub = R.drawable.stub;
		// The stub drawable is shown while loading, for an empty URL and on failure; loaded images
		// are cached in memory and on disk.
		displayOptionsBuilder.showImageOnLoading(stub);
		displayOptionsBuilder.showImageForEmptyUri(stub);
		displayOptionsBuilder.showImageOnFail(stub);
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.considerExifParams(true);
		
		// A corner radius and margin of 0 draw the bitmap with square corners.
		DisplayImageOptions displayOptions = displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(0, 0)).build();
		
		ImageLoader.getInstance().displayImage(AuthorizedHelper.getString(FacebookInviteActivity.this, "inviteLogo"), shareInviteImageView, displayOptions,
				imageListener);
		
		// Sets the icon with the flag false first; the check at the end of onCreate switches it if
		// the reward was already claimed.
		PopViews.setButtonIcon(FacebookInviteActivity.this, inviteButton, false, 3);

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//是否已领奖(true：已领取，false：没领取)
				boolean isGetSocialomotion = AuthorizedHelper.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet");
				// The flag is read again on each click, so once a reward is recorded, later clicks
				// open no dialog.
				if(!isGetSocialomotion){
					// Passes the stored "inviteURL" as the app link and "inviteLogo" as the
					// preview, which is the same image shown in the pop-up.
					fbInvite(FacebookInviteActivity.this, AuthorizedHelper.getString(FacebookInviteActivity.this, "inviteURL"), AuthorizedHelper.getString(FacebookInviteActivity.this, "inviteLogo"));
				}
			}
		});
		
		AppInviteDialog appInviteDialog = new AppInviteDialog(FacebookInviteActivity.this);
		appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {

			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				LogUtil.showLog("facebookInvite-onSuccess-result:" + result.getData());
				// With null result data nothing happens. "didComplete" is read as a string and
				// parsed: "1" or "2" requests the reward, while "0" does nothing.
				if (result.getData() != null) {
					String data = result.getData().getString("didComplete");
					LogUtil.showLog("facebookInvite-onSuccess-result-didCompleteNumber:" + data);
					int didCompleteNumber = Integer.parseInt(data);
					if (didCompleteNumber >= 1) {
						// Sends the reward request with type "invite" and marks the button as
						// claimed at once, without waiting for the request to finish.
						PopApi.getInstance().getFacebookSocialReward(FacebookInviteActivity.this, "invite", null);
						
						PopViews.setButtonIcon(FacebookInviteActivity.this, inviteButton, true, 3);
					}
				}
			}

			@Override
			public void onCancel() {
				LogUtil.showLog("facebookInvite-onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.showLog("facebookInvite-onError-error:" + error.getMessage());
			}

		});
		
		boolean isInviteRewardToReceiveSuccessFlag = AuthorizedHelper.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet");
		LogUtil.showLog("invite-init-RewardToReceiveSuccessFlag:" + isInviteRewardToReceiveSuccessFlag);
		// Shows the claimed icon again when the reward was recorded in an earlier session.
		if (isInviteRewardToReceiveSuccessFlag) {// 已领取奖励
			PopViews.setButtonIcon(FacebookInviteActivity.this, inviteButton, true, 3);
		}
	}

	private void fbInvite(Activity activity, String appLinkUrl,
			String previewImageUrl) {
		LogUtil.showLog("FacebookInviteActivity-fbInvite");
		// When the invite dialog cannot be shown, the click only logs and nothing else happens.
		if (AppInviteDialog.canShow()) {
			LogUtil.showLog("fbInvite2");
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImageUrl)
					.build();
			AppInviteDialog.show(activity, content);
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		LogUtil.showLog("FacebookInviteActivity-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode + "-----data:" + data);
		// Forwards results to the Facebook SDK; the logged flag tells whether callbackManager
		// handled this request code.
		if (callbackManager != null) {
			boolean flag = callbackManager.onActivityResult(requestCode, resultCode, data);
			LogUtil.showLog("FacebookInviteActivity-onActivityResult-flag:" + flag);
		}
	}
}
