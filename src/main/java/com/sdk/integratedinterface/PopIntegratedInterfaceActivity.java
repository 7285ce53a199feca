package com.sdk.integratedinterface;

import app.util.AuthorizedHelper;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.pop.PopApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.listener.ChangeAccountListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.PopIntergratedListener;

import java.util.List;
import java.util.Map;

/**
 * SDK menu dialog. Its layout depends on roleVIP, and it reports the unread-news count through
 * PopApi.popIntergratedListener when it closes.
 */
public class PopIntegratedInterfaceActivity extends Activity {
	public static LoginListener loginListener;
	public static ChangeAccountListener changeAccountListener;

	@Override
	public void onBackPressed() {
		// lastCallTime is reset on every exit path. Closing also pushes the current tip state to the
		// listener.
		AuthorizedHelper.lastCallTime = 0L;
		PopIntegratedInterfaceActivity.showNewsTip(PopIntegratedInterfaceActivity.this);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AuthorizedHelper.lastCallTime = 0L;
		// Without a window the menu is not shown, and the listener still receives the tip state.
		if (getWindow() != null) {
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			LogUtil.showLog("PopIntegratedInterfaceActivity-vip:"+ AuthorizedHelper.getInt(this, "roleVIP"));
			// A roleVIP of 1 or more selects the layout with the discounts button and different
			// news icons.
			if (AuthorizedHelper.getInt(this, "roleVIP") >= 1) {
				setContentView(R.layout.pop_sdk_integrated_interface_5);
				((Button) findViewById(R.id.pop_sdk_integrated_interface_discounts)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceDiscounts:" + AuthorizedHelper.getString(PopIntegratedInterfaceActivity.this, "newpopcountryen"));
						// isDoubleClick debounces repeated taps so channels are not fetched twice.
						if(!AuthorizedHelper.isDoubleClick()) {
							LoadingDialog.show(PopIntegratedInterfaceActivity.this);
							// With an empty newpopcountryen the popcountry pref is used, otherwise
							// newcountry; "-1" is passed as the last argument in both cases.
							if ("".equals(AuthorizedHelper.getString(PopIntegratedInterfaceActivity.this, "newpopcountryen"))) {
								PopApi.getInstance().fetchPayChannels(PopIntegratedInterfaceActivity.this, AuthorizedHelper.getString(PopIntegratedInterfaceActivity.this, "popcountry"), "-1");
							} else {
								PopApi.getInstance().fetchPayChannels(PopIntegratedInterfaceActivity.this, AuthorizedHelper.getString(PopIntegratedInterfaceActivity.this, "newcountry"), "-1");
							}
						}
					}
				});
				//count red
				Button popSdkIntegratedInterfaceNew = (Button) findViewById(R.id.pop_sdk_integrated_interface_new);
				ImageView popSdkIntegratedInterfaceNewImg = (ImageView) findViewById(R.id.pop_sdk_integrated_interface_new_imageview);
				boolean hasUnread = hasUnreadNews();
				popSdkIntegratedInterfaceNewImg.setBackgroundResource(hasUnread ? R.drawable.btn_news_red : R.drawable.btn_news);
				popSdkIntegratedInterfaceNew.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceNew");
						SDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 5);
						AuthorizedHelper.lastCallTime = 0L;
						finish();
					}
				});
			} else {
				setContentView(R.layout.pop_sdk_integrated_interface_4);
				Button popSdkIntegratedInterfaceNew = (Button) findViewById(R.id.pop_sdk_integrated_interface_new);
				ImageView popSdkIntegratedInterfaceNewImg = (ImageView) findViewById(R.id.pop_sdk_integrated_interface_new_imageview);
				popSdkIntegratedInterfaceNewImg.setBackgroundResource(hasUnreadNews() ? R.drawable.btn_news_4_red : R.drawable.btn_news_4);
				popSdkIntegratedInterfaceNew.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceNew");
						SDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 5);
						AuthorizedHelper.lastCallTime = 0L;
						finish();
					}
				});
			}
			Button popSdkIntegratedInterfaceService = (Button) findViewById(R.id.pop_sdk_integrated_interface_service);
			popSdkIntegratedInterfaceService.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceService");
					SDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 2);
					AuthorizedHelper.lastCallTime = 0L;
					finish();
				}
			});
			Button popSdkIntegratedInterfaceFacebook = (Button) findViewById(R.id.pop_sdk_integrated_interface_facebook);
			popSdkIntegratedInterfaceFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceFacebook");
					SDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 1);
					AuthorizedHelper.lastCallTime = 0L;
					finish();
				}
			});
			Button popSdkIntegratedInterfaceSwitchAcc = (Button) findViewById(R.id.pop_sdk_integrated_interface_switchacc);
			popSdkIntegratedInterfaceSwitchAcc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceSwitchacc-changeAccountListener:" + changeAccountListener);
					// A host-supplied account-switch handler takes priority over the SDK login
					// with mode 1. In that branch lastCallTime is not reset.
					if (changeAccountListener != null) {
						changeAccountListener.onClick();
						finish();
					} else {
						SDKApi.sdkLogin(PopIntegratedInterfaceActivity.this, 1,loginListener);
						AuthorizedHelper.lastCallTime = 0L;
						finish();
					}
				}
			});
			final ImageButton popSdkIntegratedInterfaceClose = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_close);
			popSdkIntegratedInterfaceClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AuthorizedHelper.lastCallTime = 0L;
					PopIntegratedInterfaceActivity.showNewsTip(PopIntegratedInterfaceActivity.this);
					finish();
				}
			});
		} else {
			PopIntegratedInterfaceActivity.showNewsTip(PopIntegratedInterfaceActivity.this);
			finish();
		}
	}

	/**
	 * 
	 * @return boolean  true - have   false - no
	 */
	public final boolean hasUnreadNews() {
		String readCountList = AuthorizedHelper.getString(this, "faq_cumstomer_service_articles");
		List<Map<String, String>> articleData = LogUtil.parseJsonList(readCountList);
		boolean hasUnread = false;
		LogUtil.showLog("PopIntegratedInterfaceActivity-isNotRedNum:"+readCountList);
		StringBuffer temp = new StringBuffer();
		if (articleData != null && articleData.size() > 0) {
			for (int i = 0; i < articleData.size(); i++) {
				temp.append(","+articleData.get(i).get("id").toString());
			}
			String readed = AuthorizedHelper.getString(this, "newReadList");
			hasUnread = LogUtil.isEmpty(temp.toString()) || !temp.toString().equals(readed);
		}
		return hasUnread;
	}

	/**
	 * Reports to the listener how many article ids are missing from newReadList. For 3 articles
	 * with newReadList ",a,b", where a and b are article ids, sum = 3 - 2 = 1. An empty list
	 * reports all articles, and no articles reports (false, 0).
	 */
	public static void showNewsTip(Context context) {
		String readCountList = AuthorizedHelper.getString(context, "faq_cumstomer_service_articles");
		List<Map<String, String>> articleData = LogUtil.parseJsonList(readCountList);
		LogUtil.showLog("PopIntegratedInterfaceActivity-isNotRedNum:" + readCountList);
		if(articleData != null && articleData.size() > 0) {
			String readed = AuthorizedHelper.getString(context, "newReadList");
			if ("".equals(readed)) {
				LogUtil.showLog("PopIntegratedInterfaceActivity-isNotRedNum-list2");
				PopIntergratedListener popListener = PopApi.popIntergratedListener;
				if (popListener != null) {
					popListener.onTip(true,articleData.size());
				}
			} else {
				// A leading comma gives an empty first element, which never matches an id. A
				// duplicate id in the read list is counted twice and can make sum smaller than it
				// should be.
				String[] temp = readed.split(",");
				int sum = 0;
				for (int i = 0; i < articleData.size(); i++) {
					for (int a = 0; a < temp.length; a++) {
						if (articleData.get(i).get("id").toString().equals(temp[a])) {
							sum += 1;
						}
					}
				}
				sum = articleData.size() - sum;
				LogUtil.showLog("PopIntegratedInterfaceActivity-isNotRedNum:" + sum);
				if (sum != 0) {
					PopIntergratedListener popListener = PopApi.popIntergratedListener;
					if(popListener!=null) {
						popListener.onTip(true, sum);
					}
				} else {
					PopIntergratedListener popListener = PopApi.popIntergratedListener;
					if(popListener!=null) {
						popListener.onTip(false, 0);
					}
				}
			}
		} else {
			PopIntergratedListener popListener = PopApi.popIntergratedListener;
			if(popListener!=null) {
				popListener.onTip(false,0);
			}
		}
	}
}
