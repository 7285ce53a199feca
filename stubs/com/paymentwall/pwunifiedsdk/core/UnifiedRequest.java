// Stand-in for PaymentWall's UnifiedRequest (com.paymentwall.pwunifiedsdk.core): holds the
// checkout settings the project sets and is handed to PaymentSelectionActivity in an intent.
package com.paymentwall.pwunifiedsdk.core;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class UnifiedRequest implements Serializable {
    private String pwProjectKey;
    private String pwSecretKey;
    private double amount;
    private String currency;
    private String itemName;
    private String itemId;
    private String userId;
    private int timeout;
    private int signVersion;
    private boolean testMode;
    private boolean pwLocal;
    private final LinkedHashMap<String, String> pwlocalParams = new LinkedHashMap<>();

    public void setPwProjectKey(String pwProjectKey) {
        this.pwProjectKey = pwProjectKey;
    }

    public void setPwSecretKey(String pwSecretKey) {
        this.pwSecretKey = pwSecretKey;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /** Turns on the PWLocal (web checkout) method; its parameters follow with addPwlocalParams. */
    public void addPwLocal() {
        this.pwLocal = true;
    }

    public void addPwlocalParams(String key, String value) {
        pwlocalParams.put(key, value);
    }

    @Override
    public String toString() {
        return "UnifiedRequest{itemId=" + itemId + ", itemName=" + itemName + ", amount=" + amount + " " + currency
                + ", userId=" + userId + ", testMode=" + testMode + ", pwLocal=" + pwLocal + ", params=" + pwlocalParams + "}";
    }
}
