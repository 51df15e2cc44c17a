/*
 * Drives the in_app_purchase channel through AppStart, with a catalog temp file named by the
 * billing.catalog property and purchases the test records and signs itself. Every message the
 * plugin sends toward Dart is recorded as "channel method" and answered with null, so callbacks
 * such as onPurchaseSuccess can be counted. Purchases must be recorded before init for init to
 * report them as owned. makePurchase answers with an error until init has run with that product
 * id.
 */
package brain.games.tricky.brain.teasers

import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.dradario.inapplibrary.CancelPurchaseActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import java.io.File
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** In-app purchases (in_app_purchase) through the start; the billing stand-in serves the catalog below. */
@RunWith(RobolectricTestRunner::class)
class InAppJobsTest {

    private lateinit var start: AppStart
    /**
     * Channel and method of every Dart-bound message, in the order they were sent.
     */
    private val dart = mutableListOf<String>()

    @Before
    fun start() {
        // Set before AppStart is built, so the catalog is in place when MainActivity starts.
        System.setProperty("billing.catalog", catalog.path)
        DartExecutor.setDartProgram { channel, message, reply ->
            dart += "$channel ${(message as MethodCall).method}"
            reply.reply(null)
        }
        start = AppStart()
    }

    @After
    fun forgetDart() = DartExecutor.setDartProgram(null)

    /**
     * Every call may wait up to 5 seconds, because billing answers only after background work.
     */
    private fun call(method: String, args: Map<String, Any>) = start.call("in_app_purchase", method, args, waitSeconds = 5)

    @Suppress("UNCHECKED_CAST")
    private fun init(vararg products: Pair<String, String>) = call("init", mapOf("secretKey" to publicKey,
        "products" to products.map { mapOf("id" to it.first, "purchaseType" to it.second) }, "hasPremium" to false)
    )!![0] as List<Map<String, Any?>>

    /**
     * Substring match, so a log line only has to contain the text, not equal it.
     */
    private fun List<String>.has(text: String) = any { text in it }

    @Test
    fun initAnswersWithTheStorePricesAndOwnedPurchases() {
        // coins and lifetime are owned and monthly is not, yet isBought reads false, true, false:
        // the consumable coins purchase never counts as bought.
        record("coins", "GPA.1111-2222")
        record("lifetime", "GPA.1234-5678")
        val products = init("coins" to "consumable", "lifetime" to "nonConsumable", "monthly" to "renewableWithTrial")
        assertEquals(listOf("\$0.99", "\$9.99", "€4.99"), products.map { it["price"] })
        assertEquals(listOf(0.99f, "EUR"), listOf(products[0]["priceAmount"], products[2]["currency"]))
        assertEquals(listOf("consumable", "nonConsumable", "renewableWithTrial"), products.map { it["purchaseType"] })
        assertEquals(listOf(false, true, false), products.map { it["isBought"] })
        // One onPurchaseSuccess per recorded purchase reaches Dart during init.
        assertEquals(List(2) { "plugins.studio.example/in_app_purchase onPurchaseSuccess" }, dart)
        // The order id and token come from record, where the token is built as "token-" plus the
        // sku.
        assertTrue(start.sent("AppMetrica").has("reportEvent inapp_purchase_completed {price=9.99, currency=USD, " +
            "screen_name=purchases_update, product_id=lifetime, quantity=1, order_id=GPA.1234-5678, purchase_token=token-lifetime"))
    }

    @Test
    fun purchaseIsAnsweredUnpaidAndLogged() {
        // Before init, makePurchase answers with an error envelope whose code is 667.
        assertEquals("667", call("makePurchase", mapOf("id" to "monthly", "source" to "shop"))!![0])
        init("coins" to "consumable", "monthly" to "renewableWithTrial")
        val answer = call("makePurchase", mapOf("id" to "monthly", "source" to "onboarding", "extraParams" to mapOf("step" to 2)))!!
        // The first two envelope elements are the code and the message.
        assertEquals(listOf("671", "Purchase error code : 4. Debug message Purchases are not available: monthly"), answer.take(2))
        val metrica = start.sent("AppMetrica")
        // The extraParams entries (step=2) follow the product fields in the event params.
        assertTrue(metrica.has("reportEvent subs_purchase_started {price=4.99, currency=EUR, screen_name=onboarding, product_id=monthly, trial=true, step=2}"))
        assertTrue(metrica.has("reportEvent subs_purchase_failed {price=4.99, currency=EUR, screen_name=onboarding, product_id=monthly, trial=true, step=2, fail_reason=Purchase error code : 4."))
        // An id that init did not list gives code 668.
        assertEquals("668", call("makePurchase", mapOf("id" to "gold", "source" to "shop"))!![0])
    }

    @Test
    fun premiumFlagReachesTheAdsLimitPolicy() {
        assertFalse(start.activity.adsLimitPolicy.isEnabled)
        // A success with no value comes back as the one-element list [null].
        assertEquals(listOf(null), call("updateHasPremium", mapOf("hasPremium" to true)))
        assertTrue(start.activity.adsLimitPolicy.isEnabled)
        // Without hasPremium the call answers code 101 and leaves the policy as it was.
        assertEquals("101", call("updateHasPremium", emptyMap())!![0])
        assertTrue(start.activity.adsLimitPolicy.isEnabled)
    }

    @Test
    fun cancelRequestConsumesThePurchaseAtTheNextInit() {
        // acknowledged is true, so the non-consumable shows as owned.
        record("lifetime_2", "GPA.2", acknowledged = true)
        assertEquals(true, init("lifetime_2" to "nonConsumable")[0]["isBought"])
        // The intent names CancelPurchaseActivity by class name and carries the sku to cancel.
        val outside = Intent().setClassName(start.activity, CancelPurchaseActivity::class.java.name).putExtra("sku", "lifetime_2")
        Robolectric.buildActivity(CancelPurchaseActivity::class.java, outside).create()
        assertEquals("Well done! Launch the app for finish canceling.", ShadowToast.getTextOfLatestToast())
        // The cancel request is held until the next init, which consumes the purchase, so the same
        // product now reads as not bought.
        assertEquals(false, init("lifetime_2" to "nonConsumable")[0]["isBought"])
    }

    companion object {
        /**
         * One RSA pair for the class: the public half goes to init as secretKey and the private
         * half signs every recorded purchase, so the signatures verify against that key.
         */
        private val keys = KeyPairGenerator.getInstance("RSA").genKeyPair()
        private val publicKey = Base64.getEncoder().encodeToString(keys.public.encoded)
        /**
         * The prices and currencies here are what init reports; monthly is the only subs entry and
         * the only one with a trial period.
         */
        private val catalog = File.createTempFile("catalog", ".json").apply {
            deleteOnExit()
            writeText("""[{"sku": "coins", "type": "inapp", "price": "0.99", "currency": "USD"},
                {"sku": "lifetime", "type": "inapp", "price": "9.99", "currency": "USD"},
                {"sku": "lifetime_2", "type": "inapp", "price": "9.99", "currency": "USD"},
                {"sku": "monthly", "type": "subs", "price": "4.99", "currency": "EUR", "trialPeriod": "P3D"}]""")
        }

        /** The test's own purchase, signed as Play signs it with the app's key. */
        private fun record(sku: String, orderId: String, acknowledged: Boolean = false) {
            // purchaseState 0 and a token of "token-" plus the sku; the completed event quotes
            // both the order id and this token.
            val json = JSONObject().put("productId", sku).put("orderId", orderId).put("purchaseToken", "token-$sku")
                .put("purchaseState", 0).put("acknowledged", acknowledged).toString()
            // The signature covers the exact bytes of json, the same string handed to
            // recordPurchaseForTest; signing a different serialization would not verify.
            val signature = Signature.getInstance("SHA1withRSA").run {
                initSign(keys.private)
                update(json.toByteArray())
                Base64.getEncoder().encodeToString(sign())
            }
            BillingClient.recordPurchaseForTest(json, signature)
        }
    }
}
