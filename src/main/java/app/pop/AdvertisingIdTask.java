/*
 * Fetches the device's Google advertising ID on a background thread. The result goes into the
 * shared PopApi field adInfo and, as text, under "adid" in saved settings. Play Services failures
 * are only logged, and onPostExecute ignores the empty result.
 */
package app.pop;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import app.net.LogUtil;

import app.util.AuthorizedHelper;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    public final PopApi host;
    public final Context context;

    public AdvertisingIdTask(PopApi host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // getAdvertisingIdInfo blocks while it talks to Play Services, so it runs in
            // doInBackground and not on the main thread.
            host.adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            LogUtil.showLog("IllegalStateException:" + e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            LogUtil.showLog("GooglePlayServicesRepairableException:" + e.getMessage());
        } catch (IOException e) {
            LogUtil.showLog("IOException:" + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            LogUtil.showLog("GooglePlayServicesNotAvailableException:" + e.getMessage());
        }
        // host.adInfo is read back after the try. If the lookup failed but an earlier run had set
        // it, the earlier ID is saved again.
        AdvertisingIdClient.Info info = host.adInfo;
        if (info != null) {
            AuthorizedHelper.saveString(context, "adid", info.getId());
            LogUtil.showLog("adid:" + host.adInfo.getId());
        }
        return "";
    }

    @Override
    public void onPostExecute(String result) {
    }

}
