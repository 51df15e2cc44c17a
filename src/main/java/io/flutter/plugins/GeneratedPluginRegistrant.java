/*
 * Adds the app's Flutter plugins to an engine one at a time. Each add sits in its own try block,
 * so a plugin that throws while being created or added is logged under TAG and skipped. The
 * plugins after it are still added.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;
import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's own plugins with the engine. MainActivity adds AmplitudePlugin itself and reads
 * InAppPurchasePlugin, SubscriptionToolsPlugin and AdsPlugin back under these classes.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Must be given a non-null engine; each call creates every plugin afresh.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      // Only Exception is caught, so an Error thrown here still stops the whole method.
      flutterEngine.getPlugins().add(new app.analytics.AnalyticsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin analytics, app.analytics.AnalyticsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.analytics.purchase.PurchaseAnalyticsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin analytics_purchase, app.analytics.purchase.PurchaseAnalyticsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.consent.ConsentPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin consent, app.consent.ConsentPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.consent.status.InAppPurchasePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin in_app_purchase, app.consent.status.InAppPurchasePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.promo.SubscriptionToolsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin st, app.promo.SubscriptionToolsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new ads.config.AdsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ads, ads.config.AdsPlugin", e);
    }
  }
}
