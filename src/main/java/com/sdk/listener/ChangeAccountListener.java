/*
 * Callback for a click event that carries no arguments.
 */
package com.sdk.listener;

public interface ChangeAccountListener {
	void onClick();
}
