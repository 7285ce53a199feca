/*
 * Static holder for the alarm manager and pending intent of local push.
 */
package com.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;

public class LocalPush extends Activity {

    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;
}
