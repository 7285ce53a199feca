// Stand-in for the Egret engine's Android host (org.egret.egretnativeandroid). No JavaScript runs
// here: messages the project sends to the game (callExternalInterface) are recorded for a test or
// the example to read, and deliver(name, message) plays the game's side by calling the interface
// the project registered under that name (setExternalInterface).
package org.egret.egretnativeandroid;

import android.content.Context;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public synchronized void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    /** Messages sent to the game on the channel name, oldest first. */
    public synchronized List<String> sentMessages(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] entry : sent) {
            if (entry[0].equals(name)) {
                messages.add(entry[1]);
            }
        }
        return messages;
    }

    /** Calls the interface registered under name with the game's message; false if none is registered. */
    public boolean deliver(String name, String message) {
        INativePlayer.INativeInterface target;
        synchronized (this) {
            target = interfaces.get(name);
        }
        if (target == null) {
            return false;
        }
        target.callback(message);
        return true;
    }
}
