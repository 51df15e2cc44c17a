// Stand-in for Google Play Billing Library 3 (com.android.billingclient:billing): only the members this app calls.
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    /** Builds the details of one catalog entry: sku, type, price (in units), currency, trialPeriod. */
    static SkuDetails fromCatalogEntry(JSONObject entry) throws JSONException {
        BigDecimal price = new BigDecimal(entry.getString("price"));
        Currency currency = Currency.getInstance(entry.getString("currency"));
        // Formats in the US locale, where Play formats for the user's store; price "4.99" in USD
        // gives "$4.99" and 4990000 micros.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(currency);
        JSONObject json = new JSONObject()
                .put("productId", entry.getString("sku"))
                .put("type", entry.getString("type"))
                .put("price", format.format(price))
                .put("price_amount_micros", price.movePointRight(6).longValue())
                .put("price_currency_code", currency.getCurrencyCode())
                .put("freeTrialPeriod", entry.optString("trialPeriod"))
                .put("subscriptionPeriod", entry.optString("subscriptionPeriod"));
        return new SkuDetails(json.toString());
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
