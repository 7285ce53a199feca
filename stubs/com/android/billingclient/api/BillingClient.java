// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). There is no
// Play store here: the client connects, answers details for the product ids asked for, and a
// purchase flow answers UNPAID (USER_CANCELED) unless a test's own call armed a purchase with
// testPurchase(). Purchases a test set are held (like the device's account) until consumed.
// Callbacks are posted to the main looper, as the real service delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // ---- test hooks (only a test's own call sets a purchase) ----
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNextFlow;

    /** Test hook: the next purchase flow is paid and delivers its purchase with OK. */
    public static synchronized void testPurchase() {
        payNextFlow = true;
    }

    /** Test hook: an unconsumed in-app purchase that queryPurchases reports until consumed. */
    public static synchronized Purchase testOwnedPurchase(String sku, String obfuscatedAccountId) {
        Purchase purchase = new Purchase("", sku, SkuType.INAPP, obfuscatedAccountId);
        owned.add(purchase);
        return purchase;
    }

    /** Test hook: the purchases held and not yet consumed. */
    public static synchronized List<Purchase> testOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Test hook: back to the default state (nothing owned, unpaid flows). */
    public static synchronized void testReset() {
        owned.clear();
        payNextFlow = false;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here. In Play Billing it must be called before build(), which otherwise throws.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener here, while Play Billing's builder throws
         * IllegalArgumentException without one.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always becomes ready with OK on the next main-looper turn, with no Play service, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.ERROR, "client not ready"), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * Makes details for every product id asked, whether or not the product exists, where Play
     * answers only for products set up for the app.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ERROR, "client not ready");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, ready ? details : null);
            }
        });
    }

    /**
     * No purchase screen opens. The flow result is USER_CANCELED unless testPurchase() armed it,
     * and the flag is cleared after one use.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.ERROR, "cannot start flow");
        }
        final BillingResult flowResult;
        final List<Purchase> delivered;
        synchronized (BillingClient.class) {
            if (payNextFlow) {
                payNextFlow = false;
                SkuDetails sku = params.getSkuDetails();
                Purchase purchase = new Purchase(context.getPackageName(), sku.getSku(), sku.getType(),
                        params.getObfuscatedAccountId());
                owned.add(purchase);
                flowResult = new BillingResult(BillingResponseCode.OK, "");
                delivered = Collections.singletonList(purchase);
            } else {
                flowResult = new BillingResult(BillingResponseCode.USER_CANCELED, "not paid");
                delivered = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(flowResult, delivered);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Only removes the purchase from the stub's static list, matched by purchase token.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(token)) {
                    owned.remove(purchase);
                    removed = true;
                    break;
                }
            }
        }
        final BillingResult result = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }
}
