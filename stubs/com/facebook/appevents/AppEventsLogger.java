// Stand-in for the Facebook SDK's app events logger: every event is kept in AppEventsLogger.logged
// for a test to read; nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    /** One logged event: its name, the value to sum (null when none was given) and its parameters. */
    public static final class Logged {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Logged(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }
    }

    public static final List<Logged> logged = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logged.add(new Logged(eventName, valueToSum, parameters));
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(new Logged(eventName, null, parameters));
    }
}
