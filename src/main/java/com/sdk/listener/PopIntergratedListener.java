/*
 * Reports whether something was received, along with an error code.
 */
package com.sdk.listener;

public interface PopIntergratedListener {
    void onTip(boolean isReceive, int errorCode);
}
