/*
 * Handles the reply to an ad-configuration request. A reply that is not "fail" and not blank, and
 * that parses to a nonempty list, is stored whole under "cAdsDataList". The number of
 * Interstitial, Rewarded and Banner entries is then stored as an int per type. The counts are
 * reset to 0 first and rewritten as each matching item is seen, so after the loop each key holds
 * the final count for its type.
 */
package app.pop;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.net.HttpTask;
import app.net.LogUtil;

import app.util.AuthorizedHelper;

public class AdsDataCallback implements HttpTask.Callback {
    public final Context context;

    public AdsDataCallback(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("cAdsData-json:" + result);
        // The HTTP layer reports a failed request as the string "fail". That reply, or a blank
        // one, leaves every saved value as it was.
        if (!"fail".equals(result) && !LogUtil.isBlank(result)) {
            List<Map<String, Object>> list = LogUtil.parseList(result);
            // A null or empty parsed list also keeps the old stored list and counts.
            if (list != null && list.size() > 0) {
                AuthorizedHelper.saveString(context, "cAdsDataList", result);
                int interstitialCount = 0;
                int rewardedCount = 0;
                int bannerCount = 0;
                // A type the new list no longer holds counts 0.
                AuthorizedHelper.saveInt(context, "IronsourceAdsInerListNum", 0);
                AuthorizedHelper.saveInt(context, "IronsourceAdsRewardedListNum", 0);
                AuthorizedHelper.saveInt(context, "IronsourceAdsBannerListNum", 0);
                for (int i = 0; i < list.size(); i++) {
                    // Every item needs a "type" key. For example, 2 Banner items save 2 as the
                    // Banner count.
                    if ("Interstitial".equals(list.get(i).get("type").toString())) {
                        interstitialCount += 1;
                        AuthorizedHelper.saveInt(context, "IronsourceAdsInerListNum", interstitialCount);
                    }
                    if ("Rewarded".equals(list.get(i).get("type").toString())) {
                        rewardedCount += 1;
                        AuthorizedHelper.saveInt(context, "IronsourceAdsRewardedListNum", rewardedCount);
                    }
                    if ("Banner".equals(list.get(i).get("type").toString())) {
                        bannerCount += 1;
                        AuthorizedHelper.saveInt(context, "IronsourceAdsBannerListNum", bannerCount);
                    }
                }
            }
        }
    }
}
