/*
 * Shows a Facebook like pop-up. It uses the same layout as the invite and share pop-ups, but with
 * only the like section visible and the stored "likeLogo" image. While the stored
 * "facebookLikeSocailGet" flag is false, the like button opens the stored "likeURL" through
 * FacebookManager, requests the "like" reward from PopApi and marks itself as claimed, all in one
 * step with no result awaited from Facebook. When the flag is already set at launch, the claimed
 * icon is shown.
 */
package com.sdk.facebook.activity;

import app.util.AuthorizedHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.pop.PopApi;
import app.login.FacebookManager;
import app.net.LogUtil;
import app.net.PopViews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorratia.agcdk.R;

public class FacebookLikeActivity extends Activity {

	public Button likeButton;

	// 图片监听器
	public ImageLoadingListener imageListener = new FacebookTabActivity.FadeInOnceListener();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Applies the dialog theme only on API 26 and 27, before super.onCreate.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.setTheme(R.style.MyDialogStyle2);
		}
		
		super.onCreate(savedInstanceState);
		int flag = AuthorizedHelper.getInt(FacebookLikeActivity.this, "gamesensor");
		// A stored "gamesensor" value of 1 picks the portrait layout; any other value picks the
		// other layout.
		if (flag == 1) {
			setContentView(R.layout.pop_fblike_dialog_portrait);
		} else {
			setContentView(R.layout.pop_fblike_dialog);
		}

		//下载图片
		ImageView shareInviteImageView = (ImageView) FacebookLikeActivity.this
				.findViewById(R.id.like_share_invite_layout_imageview);
		
		LinearLayout faceBookLikeLinearLayout = (LinearLayout) this.findViewById(R.id.facebook_like_linearLayout);
		LinearLayout inviteShareLinearLayout = (LinearLayout) this.findViewById(R.id.facebook_invite_share_linearLayout);
		
		// The reverse of the invite and share pop-ups: the like section is shown and the
		// invite/share section is hidden.
		faceBookLikeLinearLayout.setVisibility(View.VISIBLE);
		inviteShareLinearLayout.setVisibility(View.GONE);
		
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		int stub = R.drawable.stub;
		// Shows the stub image while loading, for an empty URL and on failure, caches in memory
		// and on disk, and uses a zero corner radius.
		displayOptionsBuilder.showImageOnLoading(stub);
		displayOptionsBuilder.showImageForEmptyUri(stub);
		displayOptionsBuilder.showImageOnFail(stub);
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.considerExifParams(true);
		
		DisplayImageOptions displayOptions =
				displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(0, 0)).build();
		
		ImageLoader.getInstance().displayImage(AuthorizedHelper.getString(FacebookLikeActivity.this, "likeLogo"), shareInviteImageView, displayOptions, imageListener);
		
		likeButton = (Button) this.findViewById(R.id.like_claim);

		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//是否已领奖(true：已领取，false：没领取)
				boolean isGetSocialomotion = AuthorizedHelper.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet");
				// Checked on every click, so once the flag is true, clicks do nothing.
				if(!isGetSocialomotion){
					FacebookManager.openFacebook(FacebookLikeActivity.this, AuthorizedHelper.getString(FacebookLikeActivity.this, "likeURL"));
					
					// Requests the reward right after opening the page, and changes the icon at
					// once whatever the request's outcome.
					PopApi.getInstance().getFacebookSocialReward(FacebookLikeActivity.this, "like", null);
					PopViews.setButtonIcon(FacebookLikeActivity.this, likeButton, true, 1);
				}
			}
		});
		
		boolean isLikeRewardToReceiveSuccessFlag = AuthorizedHelper.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet");
		LogUtil.showLog("like-init------RewardToReceiveSuccessFlag:" + isLikeRewardToReceiveSuccessFlag);
		// Only the claimed case sets an icon here; when the flag is false, the button keeps the
		// layout's own look.
		if (isLikeRewardToReceiveSuccessFlag) {// 已领取奖励
			PopViews.setButtonIcon(FacebookLikeActivity.this, likeButton, true, 1);
		}
	}
}
