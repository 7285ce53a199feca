/*
 * Callback with a single continue signal and no arguments.
 */
package com.sdk.listener;

public interface AuthorizedActivityListener {
	void onContinue();
}
