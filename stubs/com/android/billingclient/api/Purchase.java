// Stand-in for Google Play Billing's Purchase: a purchase the billing stand-in holds because a
// test's own call set it (BillingClient.testPurchase / testOwnedPurchase); never made by default.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    private final String sku;
    private final String type;
    private final String obfuscatedAccountId;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;

    Purchase(String packageName, String sku, String type, String obfuscatedAccountId) {
        this.sku = sku;
        this.type = type;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.purchaseToken = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + Math.abs(purchaseToken.hashCode()));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
        // The signature is a Base64 SHA-256 digest of the JSON in this stub. In Google Play
        // Billing it is an RSA signature made by Google Play, so checking this one against the
        // app's licensing public key fails.
        this.signature = digest(originalJson);
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        @Override
        public String toString() {
            return "PurchasesResult{" + billingResult + ", purchases=" + purchasesList + "}";
        }
    }
}
