/*
 * Builds the MoPub SDK configuration from the registered ad networks and an AdConfig, starts the
 * SDK once, and then runs follow-up work through a private callback. Networks and the consent flag
 * must be set before initialization, because both setters are ignored once the SDK reports itself
 * initialized. When initialization finishes, the callback registers activity lifecycle forwarding,
 * notifies trackers, and subscribes a consent listener that toggles every network. It then runs
 * the caller's callback and, unless disabled, checks whether the consent dialog should be shown.
 * Callers learn consent outcomes through ConsentResultListener, as one ConsentResult or an onShown
 * notice.
 */
package ads.mopub

import android.app.Application
import android.content.Context
import com.mopub.common.MediationSettings
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.common.logging.MoPubLog.SdkLogEvent.CUSTOM
import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.common.privacy.ConsentStatusChangeListener
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.mobileads.MoPubErrorCode
import ads.adapter.AdExtrasProvider
import ads.advt.config.AdConfig
import ads.core.AdvtType
import java.lang.ref.WeakReference

open class MoPubInitializer(context: Context) {
    /**
     * Weak so the initializer does not keep the context alive; initialize does nothing if the
     * context has been collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    /**
     * A set, so adding the same provider twice registers it once.
     */
    private val networks = mutableSetOf<AdExtrasProvider>()
    private var trackers = mutableSetOf<ApplicationListener>()
    private var mediationSettings: List<MediationSettings>? = null
    /**
     * Read only by the init callback; it defaults to true, so the dialog check runs after
     * initialization unless disabled first.
     */
    private var consentRequired: Boolean = true

    enum class ConsentResult(message: String) {
        MOPUB_NOT_INITED("Mopub Sdk hasn't been inited yet"),
        PERSONAL_MANAGER_IS_NULL("PersonalInfoManager is null"),
        LOADING_ERROR("Failed to load with some error"),
        NO_NEED("No need to show dialog")
    }

    interface ConsentResultListener {
        fun onConsentResult(result: ConsentResult)
        fun onShown()
    }

    fun addTracker(tracker: ApplicationListener) = apply {
        trackers.add(tracker)
    }

    fun addNetwork(network: AdExtrasProvider) = apply {
        // After initialization the network is dropped silently, because the SDK configuration has
        // already been built.
        if (!isSdkInitialized()) {
            networks.add(network)
        }
    }

    fun addNetworks(vararg networks: AdExtrasProvider): MoPubInitializer = apply {
        networks.forEach { addNetwork(it) }
    }

    /**
     * Runs onInitialized at once if the SDK is already up; if the context was collected, it
     * returns without ever calling it.
     */
    fun initialize(adConfig: AdConfig, onInitialized: (() -> Unit)?) {
        if (isSdkInitialized()) {
            MoPubLog.log(CUSTOM, "No need to initialize MopubSdk twice")
            onInitialized?.invoke()
            return
        }
        val context = contextRef.get()
        if (context == null) {
            return
        }

        val builder = SdkConfiguration.Builder(selectAppId(adConfig))
        val mediationSettings = mediationSettings?.toTypedArray().orEmpty()
        builder.withMediationSettings(*mediationSettings)
        // Each network is added by placement and gets a mediated configuration only when its
        // extras map is non-empty, such as Fyber's appID map.
        networks.forEach {
            builder.withAdditionalNetwork(it.placement)
            val extras = it.getExtras()
            if (extras.isNotEmpty()) {
                builder.withMediatedNetworkConfiguration(
                    it.placement,
                    extras
                )
            }
        }
        // The callback holds a strong reference to the context until initialization finishes.
        MoPub.initializeSdk(
            context,
            builder.build(),
            MoPubInitCallback(context, this, adConfig, onInitialized)
        )
    }

    // The first non-empty ad unit id, else the native banner's one, else the app id
    private fun selectAppId(adConfig: AdConfig): String {
        // Types are tried in AdvtType declaration order: if the first type's id is empty and the
        // second's is set, the second is returned.
        AdvtType.values().forEach {
            if (adConfig.getAdUnitId(it).isNotEmpty()) {
                return adConfig.getAdUnitId(it)
            }
        }
        if (adConfig.nativeBannerConfig.id.isNotEmpty()) {
            return adConfig.nativeBannerConfig.id
        }
        return adConfig.appId
    }

    fun setConsent(consent: Boolean) {
        // A null manager makes this a no-op, with no log or notice.
        MoPub.getPersonalInformationManager()?.run {
            if (consent) {
                grantConsent()
            } else {
                revokeConsent()
            }
        }
    }

    /**
     * Reports exactly one ConsentResult unless the dialog loads, in which case the listener gets
     * onShown and no result.
     */
    fun showConsentDialogIfNeeded(listener: ConsentResultListener? = null) {
        if (!isSdkInitialized()) {
            MoPubLog.log(CUSTOM, "Cannot show consent dialog, Mopub Sdk hasn't been inited yet")
            listener?.onConsentResult(ConsentResult.MOPUB_NOT_INITED)
            return
        }
        val manager = MoPub.getPersonalInformationManager()

        manager ?: run {
            MoPubLog.log(CUSTOM, "Cannot show consent dialog, PersonalInfoManager is null")
            listener?.onConsentResult(ConsentResult.PERSONAL_MANAGER_IS_NULL)
            return
        }

        if (manager.shouldShowConsentDialog()) {
            manager.loadConsentDialog(ConsentDialogAdapter(listener, manager))
        } else {
            listener?.onConsentResult(ConsentResult.NO_NEED)
        }
    }

    //This method should be call before mopub initialization process
    fun disableConsentRequirement(): MoPubInitializer = apply {
        // Ignored once the SDK is initialized, because the init callback has already read
        // consentRequired by then.
        if (!isSdkInitialized()) {
            consentRequired = false
        }
    }

    private class MoPubInitCallback(
        private val context: Context,
        private val initializer: MoPubInitializer,
        adConfig: AdConfig,
        private val onInitialized: (() -> Unit)?
    ) : SdkInitializationListener {

        /**
         * The consent listener is subscribed before onInitialized and the dialog, so any consent
         * change they cause reaches the networks.
         */
        override fun onInitializationFinished() {
            val app = context.applicationContext as Application
            app.registerActivityLifecycleCallbacks(MoPubLifecycleCallbacks())
            initializer.dispatchApplicationAttached(app)
            MoPub.getPersonalInformationManager()?.subscribeConsentStatusChangeListener(
                initializer.createConsentListener()
            )
            onInitialized?.invoke()

            if (initializer.consentRequired) {
                // Passes no listener, so no caller learns the outcome of this automatic check.
                initializer.showConsentDialogIfNeeded(null)
            }
        }
    }

    private class ConsentDialogAdapter(private val listener: ConsentResultListener?, private val manager: PersonalInfoManager) :
        ConsentDialogListener {
        /**
         * Notifies the listener before asking the manager to display the loaded dialog.
         */
        override fun onConsentDialogLoaded() {
            listener?.onShown()
            manager.showConsentDialog()
        }

        override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
            listener?.onConsentResult(ConsentResult.LOADING_ERROR)
            MoPubLog.log(CUSTOM, "Consent dialog failed to load with error code = $moPubErrorCode")
        }
    }

    private fun dispatchApplicationAttached(application: Application) {
        trackers.forEach {
            it.onApplicationAttached(application)
        }
    }

    private fun isSdkInitialized() = MoPub.isSdkInitialized()

    /**
     * Each status change pushes the same canCollectPersonalInformation flag to every registered
     * network.
     */
    private fun createConsentListener(): ConsentStatusChangeListener =
        ConsentStatusChangeListener { _, newConsentStatus, canCollectPersonalInformation ->
            MoPubLog.log(CUSTOM, "Consent: ${newConsentStatus.name}")
            networks.forEach { it.setAdEnabled(canCollectPersonalInformation) }
        }
}
