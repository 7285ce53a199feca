package com.sdk.kochava;

import app.net.LogUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.base.ReferralReceiver;

/**
 * Forwards every broadcast it receives unchanged to the Kochava referral receiver, so that
 * receiver still gets them.
 */
public class ReferrerForwarder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtil.showLog("MasterReferrerReceiver-onReceive");

		// Pass along to the Kochava referral receiver so that we can receive broadcasts for
		// Kochava itself.
		new ReferralReceiver().onReceive(context, intent);
	}
}
