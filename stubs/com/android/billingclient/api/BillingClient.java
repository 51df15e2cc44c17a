// Stand-in for Google Play Billing Library 3 (com.android.billingclient:billing): only the members this app calls.
// A plain local store: it connects at once, serves product details from the catalog file named by the
// system property "billing.catalog" (a JSON array of {"sku", "type": "inapp"|"subs", "price": "4.99",
// "currency": "USD", "trialPeriod": "P3D"}), owns no purchases and answers every purchase flow unpaid
// (ITEM_UNAVAILABLE). Only a test's own call to recordPurchaseForTest gives it a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final String TAG = "BillingClient";
    /** Purchases owned on this device, by sku; filled only by recordPurchaseForTest. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient() {
    }

    /** For tests only: the store now owns this purchase (signed JSON as Play would hand it over). */
    public static void recordPurchaseForTest(String originalJson, String signature) {
        try {
            Purchase purchase = new Purchase(originalJson, signature);
            synchronized (OWNED) {
                OWNED.put(purchase.getSku(), purchase);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the main thread and never calls onBillingServiceDisconnected, where the
     * library binds to the Play Store service and can fail or lose the connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /**
     * The feature argument is ignored: once ready, every feature answers OK.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    /**
     * Answers OK even before startConnection completes, where the library answers
     * SERVICE_DISCONNECTED with no list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned()) {
            if (skuType.equals(typeOf(purchase.getSku()))) list.add(purchase);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    /**
     * Lists only purchases still owned, while the library's history also holds consumed, canceled
     * and expired ones, one per sku.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : queryPurchases(skuType).getPurchasesList()) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e); // each owned purchase was parsed when recorded
        }
        handler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        BillingResult answer = result(BillingResponseCode.OK, "");
        try {
            JSONArray catalog = catalog();
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject entry = catalog.getJSONObject(i);
                if (params.getSkuType().equals(entry.optString("type"))
                        && params.getSkusList().contains(entry.getString("sku"))) {
                    details.add(SkuDetails.fromCatalogEntry(entry));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "catalog unreadable: " + e);
            answer = result(BillingResponseCode.ERROR, "catalog unreadable: " + e.getMessage());
        }
        BillingResult finalAnswer = answer;
        handler.post(() -> listener.onSkuDetailsResponse(finalAnswer, details));
    }

    /** No payment is ever taken: every flow is answered ITEM_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Log.i(TAG, "launchBillingFlow " + sku + ": no payment in this stand-in, answered ITEM_UNAVAILABLE");
        handler.post(() -> listener.onPurchasesUpdated(
                result(BillingResponseCode.ITEM_UNAVAILABLE, "Purchases are not available: " + sku), null));
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Works before setup as well, where the library answers SERVICE_DISCONNECTED when not ready;
     * consumeAsync behaves the same way.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) purchase.setAcknowledged();
        BillingResult answer = purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) {
            synchronized (OWNED) {
                OWNED.remove(purchase.getSku());
            }
        }
        BillingResult answer = purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        handler.post(() -> listener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    private PurchasesUpdatedListener listener;

    private static List<Purchase> owned() {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED.values());
        }
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    /** The type the catalog gives the sku; a sku not in the catalog counts as in-app. */
    private static String typeOf(String sku) {
        try {
            JSONArray catalog = catalog();
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject entry = catalog.getJSONObject(i);
                if (sku.equals(entry.optString("sku"))) return entry.optString("type", SkuType.INAPP);
            }
        } catch (Exception e) {
            Log.w(TAG, "catalog unreadable: " + e);
        }
        return SkuType.INAPP;
    }

    /** An empty catalog when the property is not set. */
    private static JSONArray catalog() throws Exception {
        String path = System.getProperty("billing.catalog");
        if (path == null) return new JSONArray();
        return new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, while the library's build throws IllegalArgumentException when
         * enablePendingPurchases was not called or no listener was set.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient();
            client.listener = listener;
            return client;
        }
    }
}
