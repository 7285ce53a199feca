// Stand-in for the Egret engine's player interface (org.egret.runtime.launcherInterface): only the
// nested callback type the project registers with EgretNativeAndroid.setExternalInterface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String value);
    }
}
