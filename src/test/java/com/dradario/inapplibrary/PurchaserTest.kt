/*
 * Exercises a purchase engine under Robolectric. Each test records signed purchase records with
 * BillingClient.recordPurchaseForTest, builds a ConfiguredPurchaser over a BillingProvider that
 * holds the matching public key, and waits on the main looper until initialization reports back.
 * One Events object receives the purchase callbacks, the logger calls and the init listener calls,
 * turning each into one text line, so tests assert on the order or set of those lines. The
 * companion object creates the key pair and the catalog file before any test runs. record must be
 * called before init so the records exist when the purchaser starts.
 */
package com.dradario.inapplibrary

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.inapp.BillingProvider
import com.android.billingclient.api.BillingClient
import com.dradario.inapplibrary.Product.ProductType
import com.dradario.inapplibrary.analytics.PurchaseLogger
import com.dradario.inapplibrary.utils.toPeriodDays
import java.io.File
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaserTest {

    /** Every callback of the purchase engine, as one line each. */
    private class Events : PurchaseCallback, PurchaseLogger, PurchaserInitListener {
        /**
         * Lines are exact strings built from the sku and state, so assertions must match these
         * formats character for character.
         */
        val log = mutableListOf<String>()
        override fun onPurchaseSucceeded(product: Product) { log += "succeeded ${product.sku} ${product.legalityState}" }
        override fun onPurchaseFailed(product: Product, error: Throwable) { log += "failed ${product.sku} ${error.message}" }
        override fun onPurchaseUnverified(product: Product) { log += "unverified ${product.sku} ${product.legalityState}" }
        /**
         * Processing and acknowledge-start add no line, so they never appear in the expected
         * lists.
         */
        override fun onPurchaseProcessing(product: Product) = Unit
        override fun onPurchaseCancelled(product: Product) { log += "cancelled ${product.sku}" }
        override fun purchaseStarted(iaProduct: Product, source: String, params: Map<String, String>?) { log += "log started ${iaProduct.sku} $source $params" }
        override fun purchaseAcknowledgeStarted(iaProduct: Product, source: String, params: Map<String, String>?) = Unit
        override fun purchaseCompleted(iaProduct: Product, source: String, params: Map<String, String>?) { log += "log completed ${iaProduct.sku}" }
        override fun purchaseFailed(iaProduct: Product, source: String, failReason: String, params: Map<String, String>?) { log += "log failed ${iaProduct.sku}" }
        override fun subsActivated() { log += "log subsActivated" }
        override fun fakePurchase(iaProduct: Product, source: String, logParams: Map<String, String>?) { log += "log fake ${iaProduct.sku}" }
        override fun onInitialized() { log += "init done" }
        override fun onInitError(throwable: Throwable) { log += "init error ${throwable.message}" }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val events = Events()

    /**
     * Polls for at most five seconds, running due main-looper work and sleeping 5 ms between
     * checks; on timeout it returns quietly and the next assertion reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun init(vararg products: Product): ConfiguredPurchaser<BillingProvider> {
        // The key given here is the public half of the companion's pair, so only records signed
        // with keys.private can pass verification.
        val billing = BillingProvider(app, publicKey, false, object : ActivityProvider {
            override fun getActivity() = null
        })
        // Counting earlier "init" lines lets one test call init twice and still wait for the
        // second initialization's own "init done" or "init error".
        val inits = events.log.count { it.startsWith("init") }
        return ConfiguredPurchaser(app, billing, products.toList(), events, events, events).also {
            idleUntil { events.log.count { it.startsWith("init") } > inits }
        }
    }

    @Test
    fun periodsCountInDays() {
        // Traced from the expected list: "P3D" gives 3 days, a week counts 7 ("P2W" gives 14), a
        // month 30 and a year 365; an empty string and "3D" without the leading P both give 0.
        assertEquals(listOf(3L, 7L, 30L, 365L, 14L, 0L, 0L), listOf("P3D", "P1W", "P1M", "P1Y", "P2W", "", "3D").map { it.toPeriodDays() })
    }

    @Test
    fun onlyPlayOrdersWithAValidSignatureSucceed() {
        record("sig_gpa", "GPA.3344-5566")
        record("sig_plain", "1234-5678")
        // This record is signed with a freshly generated key whose public half the provider never
        // receives, so it fails verification and, per the expected set, adds no line at all.
        record("sig_forged", "GPA.9999-0000", KeyPairGenerator.getInstance("RSA").genKeyPair().private)
        init(Product("sig_gpa", ProductType.NON_CONSUMABLE), Product("sig_plain", ProductType.NON_CONSUMABLE),
            Product("sig_forged", ProductType.NON_CONSUMABLE))
        // The check is against a set, so order and repeats among the six awaited lines do not
        // matter. Only the GPA-prefixed order with a valid signature reaches "succeeded ...
        // LEGAL", while the plain order id is logged as fake.
        idleUntil { events.log.size >= 6 }
        assertEquals(
            setOf("init done", "log completed sig_gpa", "succeeded sig_gpa LEGAL", "log fake sig_plain", "unverified sig_plain FAKE"),
            events.log.toSet()
        )
    }

    @Test
    fun endedTrialActivatesTheSubscriptionOnce() {
        record("trial_sub", "GPA.1", acknowledged = true)
        val storage = SharedPrefsActiveSubscriptionStorage(app)
        // Stored with one day in milliseconds, the subscription survives the first init. Stored
        // again with -1 below, the next init logs subsActivated once and clears the storage.
        storage.saveSubscription("trial_sub", TimeUnit.DAYS.toMillis(1))
        init(Product("trial_sub", ProductType.SUBSCRIPTION))
        assertEquals("trial_sub", storage.getSku())

        storage.saveSubscription("trial_sub", -1)
        init(Product("trial_sub", ProductType.SUBSCRIPTION))
        // The log holds both inits, and subsActivated appears only after the second one.
        assertEquals(listOf("init done", "init done", "log subsActivated"), events.log)
        assertNull(storage.getSku())
    }

    @Test
    fun cancelRequestWithNothingToConsumeStillFinishesInit() {
        // Created before init, first with an sku no product has and then with all_sku; neither
        // blocks initialization, and the cancel storage ends with nothing pending.
        Robolectric.buildActivity(CancelPurchaseActivity::class.java, Intent().putExtra("sku", "unknown_sku")).create()
        init(Product("coins_100", ProductType.CONSUMABLE))
        Robolectric.buildActivity(CancelPurchaseActivity::class.java, Intent().putExtra("all_sku", true)).create()
        init(Product("coins_100", ProductType.CONSUMABLE))
        assertEquals(listOf("init done", "init done"), events.log)
        assertFalse(CancelPurchaseStorage(app).isNeedToCancel())
    }

    companion object {
        /**
         * One key pair serves the whole class; its public half goes to BillingProvider as the
         * Base64 of its encoded bytes.
         */
        private val keys = KeyPairGenerator.getInstance("RSA").genKeyPair()
        private val publicKey = Base64.getEncoder().encodeToString(keys.public.encoded)

        init {
            // The catalog lists coins_100 as an in-app item and trial_sub as a subscription with a
            // P3D trial; the file is deleted when the JVM exits.
            val catalog = File.createTempFile("catalog", ".json").apply { deleteOnExit() }
            catalog.writeText(
                """[{"sku": "coins_100", "type": "inapp", "price": "0.99", "currency": "USD"},
                   {"sku": "trial_sub", "type": "subs", "price": "4.99", "currency": "EUR", "trialPeriod": "P3D"}]"""
            )
            // Set in the static initializer so the path is in place before the first purchaser is
            // built.
            System.setProperty("billing.catalog", catalog.path)
        }

        /** A purchase as Play hands it over, signed with the given key. */
        private fun record(sku: String, orderId: String, signer: PrivateKey = keys.private, acknowledged: Boolean = false) {
            // purchaseState 0 and a token derived from the sku are fixed; only the sku, order id,
            // acknowledged flag and signing key vary between records.
            val json = JSONObject().put("productId", sku).put("orderId", orderId)
                .put("purchaseToken", "token-$sku").put("purchaseState", 0).put("acknowledged", acknowledged).toString()
            // SHA1withRSA over the JSON's UTF-8 bytes, Base64-encoded, ties the exact text to its
            // signature; changing either after signing breaks verification.
            val signature = Signature.getInstance("SHA1withRSA").run {
                initSign(signer)
                update(json.toByteArray())
                Base64.getEncoder().encodeToString(sign())
            }
            BillingClient.recordPurchaseForTest(json, signature)
        }
    }
}
