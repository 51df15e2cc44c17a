/*
 * Lets the user toggle advertising and analytics consent, with one ConsentView for each category
 * that has privacy links. checkedStates holds the current toggle values: createToggle seeds it and
 * each view's onChecked updates it. onSaveInstanceState writes those values to the Bundle, and
 * restoreToggleStates reads them back before the toggles are rebuilt, so choices survive
 * recreation. Any value found in neither place falls back to PreferenceStorage. The confirm button
 * passes the chosen values to ConsentController.showConsentDialog, and subclasses can reconfigure
 * it through setupConfirmButton.
 */
package com.dradario.gdpr.android.confirmation

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.android.consent.ConsentView
import com.dradario.gdpr.android.consent.ConsentView.ConsentItemType
import com.dradario.gdpr.android.storage.PreferenceStorage
import com.dradario.gdpr.base.PrivacyLink
import com.google.android.material.appbar.MaterialToolbar

internal open class PrivacySettingsActivity : BaseConfirmationActivity() {

    override val layoutId = R.layout.activity_privacy_settings

    private val settings by lazy { PreferenceStorage(this) }
    /**
     * Holds the value for each toggle type. A type has no entry when it has no toggle and nothing
     * was restored for it, and then nothing is saved for it.
     */
    private val checkedStates = mutableMapOf<ConsentItemType, Boolean>()

    companion object {

        fun start(
            activity: FragmentActivity,
            @StyleRes themeResId: Int,
            screenOrientation: ScreenOrientation
        ) {
            activity.startActivity(
                createIntent(activity, themeResId, screenOrientation, PrivacySettingsActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before addToggles so that rebuilt toggles show the restored values instead of
        // the stored settings.
        restoreToggleStates(savedInstanceState)
        with(findViewById<TextView>(R.id.analytics_settings_contact)) {
            visibility = View.GONE
        }
        findViewById<MaterialToolbar>(R.id.analytics_settings_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Passing true makes the dialog closable. Subclasses may call setupConfirmButton again,
        // which replaces this listener.
        setupConfirmButton(true)
        addToggles()
    }

    protected fun setupConfirmButton(closable: Boolean) {
        val layout = findViewById<LinearLayout>(R.id.analytics_settings_container)
        findViewById<TextView>(R.id.analytics_settings_confirm).apply {
            setOnClickListener {
                // If no advertising ConsentView is found in the container, the persisted setting
                // is sent unchanged. The analytics value below follows the same rule.
                val advertisingAllowed = layout?.findViewById<ConsentView>(R.id.consent_advertising)?.checked
                    ?: settings.isAdvertisingCollectDataEnabled
                val analyticsAllowed = layout?.findViewById<ConsentView>(R.id.consent_analytics)?.checked
                    ?: settings.isAnalyticsCollectDataEnabled
                ConsentController.showConsentDialog(
                    settings.consentType,
                    closable,
                    advertisingAllowed,
                    analyticsAllowed
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveToggleState(outState, ConsentItemType.ADVERTISING)
        saveToggleState(outState, ConsentItemType.ANALYTICS)
    }

    private fun saveToggleState(bundle: Bundle, type: ConsentItemType) {
        // Only types with an entry are written, so a category without a toggle leaves no key in
        // the Bundle.
        checkedStates[type]?.also { value ->
            bundle.putBoolean(type.name, value)
        }
    }

    private fun restoreToggleStates(savedInstanceState: Bundle?) {
        // On first launch the bundle is null and the map stays empty. On recreation, a missing key
        // falls back to the persisted setting.
        savedInstanceState?.also {
            val advertising = ConsentItemType.ADVERTISING
            checkedStates[advertising] = it.getBoolean(advertising.name, settings.isAdvertisingCollectDataEnabled)
        }
        savedInstanceState?.also {
            val analytics = ConsentItemType.ANALYTICS
            checkedStates[analytics] = it.getBoolean(analytics.name, settings.isAnalyticsCollectDataEnabled)
        }
    }

    private fun addToggles() {
        // Each toggle gets weight 1 and a size of zero on the shared axis, so the toggles split
        // the container equally. In portrait they are full width with height 0; in landscape they
        // are full height with width 0. A single toggle fills the whole space.
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, 0)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = MATCH_PARENT
            params.height = 0
        } else {
            params.width = 0
            params.height = MATCH_PARENT
        }
        params.weight = 1f
        val layout = findViewById<LinearLayout>(R.id.analytics_settings_container)
        createToggle(ConsentItemType.ADVERTISING)?.also {
            layout.addView(it, params)
        }
        createToggle(ConsentItemType.ANALYTICS)?.also {
            layout.addView(it, params)
        }
    }

    private fun createToggle(type: ConsentItemType): ConsentView? {
        val links: List<PrivacyLink> = when (type) {
            ConsentItemType.ADVERTISING -> ConsentController.params.advtLinks
            ConsentItemType.ANALYTICS -> ConsentController.params.analyticsLinks
        }
        val checked: Boolean = when (type) {
            ConsentItemType.ADVERTISING -> checkedStates[type] ?: settings.isAdvertisingCollectDataEnabled
            ConsentItemType.ANALYTICS -> checkedStates[type] ?: settings.isAnalyticsCollectDataEnabled
        }
        // Returns null when the type's link list is empty. That category then gets no view and no
        // checkedStates entry.
        return if (
            type == ConsentItemType.ADVERTISING && links.isEmpty() ||
            type == ConsentItemType.ANALYTICS && links.isEmpty()
        ) null else {
            ConsentView(this).also {
                // The value is recorded before any user interaction, so it is saved even if the
                // toggle is never touched.
                checkedStates[type] = checked
                it.onChecked = { checkedValue -> checkedStates[type] = checkedValue }
                it.bind(
                    type,
                    links,
                    checked
                )
            }
        }
    }
}
