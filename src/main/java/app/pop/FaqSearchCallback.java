/*
 * Stores the raw FAQ search reply under "faq_cumstomer_service_articles" unless it is "fail" or
 * empty. A failed lookup keeps the text stored earlier.
 */
package app.pop;

import android.content.Context;

import app.net.HttpTask;
import app.net.LogUtil;

import app.util.AuthorizedHelper;

public class FaqSearchCallback implements HttpTask.Callback {
    public final Context context;

    public FaqSearchCallback(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("searchfaq-json:" + result);
        if (!"fail".equals(result) && !"".equals(result)) {
            AuthorizedHelper.saveString(context, "faq_cumstomer_service_articles", result);
        }
    }
}
