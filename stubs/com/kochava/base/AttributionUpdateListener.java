// Stand-in for Kochava's attribution listener, told the install attribution as a JSON string.
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
