/*
 * Connects the "analytics_purchase" Flutter channel to a PurchaseEventLogger and handles one
 * method, which records that a purchase screen was shown. The handler reads productIds, screenName
 * and extraParams from the call's argument map, logs one subscription-shown event, and replies
 * with success or with the first failed read. The logger comes from whichever of the Activity or
 * Application implements PurchaseAnalyticsProvider, and other method names fall through to the
 * base plugin.
 */
package app.analytics.purchase

import app.analytics.PurchaseEventLogger
import app.flutter.plugin.BaseFlutterPlugin
import app.flutter.outcome.Result
import app.screen.ScreenParams
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.obtainArgumentFromMap
import unnamed.simpleError

class PurchaseAnalyticsPlugin : BaseFlutterPlugin("analytics_purchase"), FlutterPlugin {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "logPurchaseScreenShow" -> handleLogPurchaseScreenShow(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    private fun handleLogPurchaseScreenShow(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments as Map<String, Any>

        // productIds is read first, so if it fails, screen parsing and logging are both skipped.
        arguments.obtainArgumentFromMap<List<String>>("productIds")
            .flatMap { productIds ->
                createScreenEvent(map = arguments)
                    .map { basePurchaseArguments ->
                        provideAnalytics().logSubsShown(
                            skusList = productIds,
                            source = basePurchaseArguments.screenName,
                            params = basePurchaseArguments.extraParams
                        )
                    }
            }
            .let { resultForm -> replyWithResult(formResult = resultForm, channelResult = result) }
    }


    private fun replyWithResult(formResult: Result<*>, channelResult: MethodChannel.Result) {
        formResult.onSuccess { channelResult.success(null) }
        formResult.onFailure { error -> channelResult.simpleError(error) }
    }

    private fun provideAnalytics(): PurchaseEventLogger {
        // The Activity takes precedence over the Application, and if neither implements the
        // provider this throws IllegalStateException.
        return ((activity as? PurchaseAnalyticsProvider)
            ?: (application as? PurchaseAnalyticsProvider)
            ?: error("You must implement ${PurchaseAnalyticsProvider::class.qualifiedName} in your Activity or Application!"))
            .purchaseAnalytics
    }

    /**
     * Fails with the first of screenName or extraParams that cannot be read. Extra values are
     * turned into strings, so 5 becomes "5".
     */
    private fun createScreenEvent(map: Map<String, Any>): Result<ScreenParams> {
        return map.obtainArgumentFromMap<String>("screenName")
            .flatMap { screenName ->
                map.obtainArgumentFromMap<Map<String, Any>>("extraParams")
                    .map { extraParams ->
                        ScreenParams(
                            screenName = screenName,
                            extraParams = extraParams
                                .mapValues { entry -> entry.value.toString() }
                        )
                    }
            }
    }
}
