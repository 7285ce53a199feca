// Stand-in for Kochava's install referrer receiver: hands the broadcast's "referrer" extra to the
// Tracker stand-in.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Tracker.onInstallReferrer(intent.getStringExtra("referrer"));
    }
}
