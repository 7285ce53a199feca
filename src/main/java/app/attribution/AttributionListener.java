/*
 * Receives Kochava attribution updates, logs the attribution string and passes it, with the
 * context given at construction, to AuthorizedHelper.handleKochavaAttribution.
 */
package app.attribution;

import app.net.LogUtil;
import app.util.AuthorizedHelper;

import android.content.Context;

import com.kochava.base.AttributionUpdateListener;

 public final class AttributionListener implements AttributionUpdateListener {

   /**
    * Kept so the callback, which can arrive long after construction, still has a context to pass
    * on.
    */
   public final   Context context;
    
   public AttributionListener(Context context) {
      this.context = context;
   }

        // Observe the attribution installAttribution information.
        @Override
        public void onAttributionUpdated(final String attribution) {
           LogUtil.showLog("Kochava-init-onAttributionReceived:"+attribution);
           AuthorizedHelper.handleKochavaAttribution(context,attribution);
        }
    }
