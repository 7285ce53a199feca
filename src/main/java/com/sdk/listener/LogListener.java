package com.sdk.listener;

/**
 * The interface declares the payment callback.
 *
 */
public interface LogListener {

    /**
     * This method is after the payment.
     * @param errorId Error code
     * @param msg Error code description
     */
    void onPayError(int errorId, String msg);
}
