package app.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.net.LogUtil;
import app.net.SystemUtil;

/**
 * Contacts the service through a service entry's address: an e-mail address opens a new mail to
 * it, anything else is opened as a link.
 */
public class SendMessageTask implements Runnable {
    public final Activity activity;
    public final String address;

    public SendMessageTask(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void run() {
        LogUtil.showLog("SendMessageTask-address:" + address);
        // Any address that isEmail rejects goes to openUrl unchanged.
        if (LogUtil.isEmail(address)) {
            // The address is trimmed only for the mail link.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim())));
        } else {
            SystemUtil.openUrl(activity, address);
        }
    }
}
