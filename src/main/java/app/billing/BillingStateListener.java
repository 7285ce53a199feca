/*
 * Handles Google Play billing connection callbacks and retries the connection using a count shared
 * in GooglePayManager.conFlag. A successful setup hands off to GooglePayManager.queryPurchases. A
 * disconnect or a failed setup increments the count and restarts the connection with a fresh
 * listener while the count is between 1 and 21. It also reports an error code to
 * GooglePayManager.logListener if one is set, and uploads a crash log once the count passes 21.
 */
package app.billing;

import app.net.LogUtil;
import app.pop.PopApi;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.util.AuthorizedHelper;

public final class BillingStateListener implements BillingClientStateListener {

	@Override
	public void onBillingServiceDisconnected() {

		// Disconnects and failed setups both add to this counter, and nothing in this class resets
		// it, so they share one 1-to-21 retry window. Example: at 21, a disconnect makes it 22, so
		// no reconnect starts, "99" is saved, -200004 is reported and the log is uploaded. Every
		// later failure uploads again.
		GooglePayManager.conFlag++;
		LogUtil.showLog("googlePay-googleConnetion-onBillingServiceDisconnected-conFlag:"
				+ GooglePayManager.conFlag);
		/** 判断是否超过尝试次数 **/
		if (GooglePayManager.conFlag >= 1
				&& GooglePayManager.conFlag <= 21) {
			LogUtil.showLog("googlePay-googleConnetion");
			/** 启动google结算服务 **/
			if (GooglePayManager.billingClient != null) {
				GooglePayManager.billingClient
						.startConnection(new BillingStateListener());
			}
		} else {
			AuthorizedHelper.saveString(GooglePayManager.context, "googleplayerror", "99");
		}

		/** 将错误返回 **/
		/** 客户端错误 或者 google 服务端错误 **/
		if (GooglePayManager.logListener != null) {
			GooglePayManager.logListener
					.onPayError(
							-200004,
							"Google Play onBillingServiceDisconnected");
		}

		if (GooglePayManager.conFlag > 21) {
			StringBuffer bookMsg = new StringBuffer();
			bookMsg.append("goole-play-onError:");
			bookMsg.append("failed code=-200004");
			PopApi.getInstance().uploadCrashLog(GooglePayManager.context,
					LogUtil.getDeviceId(GooglePayManager.context), bookMsg,
					"googleplay");
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// The billing client is ready. You can query purchases here.

		LogUtil.showLog("googlePay-googleConnetion-onBillingSetupFinished:"
				+ billingResult.getResponseCode());

		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

			/** 执行后续的逻辑 **/
			GooglePayManager.queryPurchases();

		} else {/** 将错误返回 **/

			// The failing response code, not "99", is saved under "googleplayerror". The retry and
			// upload steps mirror the disconnect path but report -200010 together with that code.
			AuthorizedHelper.saveString(GooglePayManager.context, "googleplayerror", String.valueOf(billingResult.getResponseCode()));

			/** 其他错误,继续进行初始化 **/
			GooglePayManager.conFlag++;
			LogUtil.showLog("googlePay-googleConnetion-onBillingSetupFinished-conFlag:"
					+ GooglePayManager.conFlag);
			if (GooglePayManager.conFlag >= 1
					&& GooglePayManager.conFlag <= 21) {
				LogUtil.showLog("googlePay-googleConnetion");
				/** 启动google结算服务 **/
				if (GooglePayManager.billingClient != null) {
					GooglePayManager.billingClient
							.startConnection(new BillingStateListener());
				}
			}
			/** 客户端错误 或者 google 服务端错误 **/
			if (GooglePayManager.logListener != null) {
				GooglePayManager.logListener
						.onPayError(
								-200010,
								"Google Play -googleConnetion-onBillingSetupFinished-error:"
										+ billingResult.getResponseCode());
			}

			if (GooglePayManager.conFlag > 21) {
				StringBuffer bookMsg = new StringBuffer();
				bookMsg.append("goole-play-onError:");
				bookMsg.append("failed code=-200010"
						+ "---result:" + billingResult.getResponseCode());
				/** 将信息记录到服务端统计 **/
				PopApi.getInstance().uploadCrashLog(GooglePayManager.context,
						LogUtil.getDeviceId(GooglePayManager.context),
						bookMsg, "googleplay");
			}
		}
	}

}
