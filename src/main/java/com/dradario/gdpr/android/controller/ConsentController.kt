/*
 * Holds app-wide consent state and routes it between storage, listeners and the consent screens.
 * init must run first: it keeps the Application and orientation, tracks the current
 * FragmentActivity for the presenter and creates the PreferenceStorage. startConsentCheck then
 * sets the event logger and resolves the dialog info on a worker thread, either from storage or
 * from a fetch. The result is handed to result listeners, and applyParams uses it to show the
 * dialog. User choices pass through applyConsent, which writes both flags to storage and notifies
 * state listeners.
 */
package com.dradario.gdpr.android.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.StringIds
import com.dradario.gdpr.android.ui.event.AcceptedEvent
import com.dradario.gdpr.android.ui.event.EventLogger
import com.dradario.gdpr.android.ui.event.PrivacySettingsEvent
import com.dradario.gdpr.android.ui.event.SettingsSavedEvent
import com.dradario.gdpr.android.storage.PreferenceStorage
import com.dradario.gdpr.base.ConsentDialogInfo
import com.dradario.gdpr.base.ConsentFetcher
import com.dradario.gdpr.base.DialogType
import com.dradario.gdpr.base.Environment
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks
import com.dradario.gdpr.base.PrivacyParams
import com.dradario.gdpr.base.events.EventTracker
import java.util.Collections
import kotlin.concurrent.thread

object ConsentController {

    /**
     * Created on first use and kept pointing at a live activity by the lifecycle callbacks that
     * init registers.
     */
    internal val presenter by lazy { ConsentNavigator() }
    /**
     * Moves result callbacks, which arrive on the worker thread, onto the main thread in
     * applyParams.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Synchronized because applyConsent may copy it on the worker thread while callers add to it.
     */
    private val stateListeners: MutableSet<ConsentStateListener> =
        Collections.synchronizedSet(mutableSetOf())
    /**
     * Synchronized because resolveConsent copies it on a worker thread while callers add to it.
     * The copy and the stored result are taken under its lock, so each listener gets the result
     * once.
     */
    private val resultListeners: MutableSet<ConsentResultListener> =
        Collections.synchronizedSet(mutableSetOf())
    /**
     * Only init sets this, so null means init has not run; the link and start methods check it.
     */
    private var app: Application? = null

    /**
     * Volatile so that applyParams on the main thread sees the worker thread's write, even when it
     * reads outside the lock.
     */
    @Volatile
    private var consentResult: ConsentDialogInfo? = null

    private var store: PreferenceStorage? = null
    private var eventLogger: EventLogger? = null

    var params: PrivacyParams = PrivacyParams(emptyList(), emptyList())
        private set

    /**
     * Deferred choice from showConsentDialog. It is a no-op by default, so reset with nothing
     * pending only closes the screen.
     */
    private var pendingAction: () -> Unit = {}
    private var theme: Int = StringIds.defaultThemeId
    /**
     * Its label is attached to each AcceptedEvent.
     */
    private var idProvider: Labeled = NullIdMessage()

    private var orientation: ScreenOrientation = ScreenOrientation.DefaultOrientation

    /**
     * Throws until startConsentCheck has created the logger.
     */
    private fun requireEventLogger() = eventLogger
        ?: throw IllegalStateException("Call ConsentController.startConsentCheck() first")

    /**
     * A getter rather than a stored value, so each read checks the store again.
     */
    private val requireStore
        get() = store
            ?: throw IllegalStateException("Call ConsentController.init() first")

    /**
     * The stored type, written by resolveConsent after a fetch.
     */
    val consentType: DialogType
        get() = requireStore.consentType

    /**
     * Only the logging runs on a new thread. The stored flags and listener calls run on the
     * caller's thread before the screen closes.
     */
    fun acceptAll() {
        thread {
            requireEventLogger().logEvent(AcceptedEvent(consentType, idProvider.label))
        }
        applyConsent(advertising = true, analytics = true)
        presenter.closeConsentScreen()
    }

    /**
     * Listeners are copied under the set's lock and called outside it. Each one gets analytics,
     * then ads, then onReady(true). The completion flag is stored only after every listener has
     * been called.
     */
    private fun applyConsent(advertising: Boolean, analytics: Boolean) {
        val store = requireStore
        store.isAdvertisingCollectDataEnabled = advertising
        store.isAnalyticsCollectDataEnabled = analytics
        synchronized(stateListeners) { stateListeners.toList() }.forEach { listener ->
            listener.onAnalyticsChanged(analytics)
            listener.onAdsChanged(advertising)
            listener.onReady(true)
        }
        store.isConsentFlowCompleted = true
    }

    private fun resolveConsent(consentEnvironment: Environment) {
        val consentFetcher = ConsentFetcher()
        val requireStore = requireStore
        // Once the flow is completed, no fetch is made and the result carries only the stored
        // type.
        val consentResult = if (requireStore.isConsentFlowCompleted) {
            ConsentDialogInfo(requireStore.consentType)
        } else {
            consentFetcher.fetchInfo(consentEnvironment).apply {
                requireStore.consentType = dialogType
                // A type without a dialog (NONE, UNDEFINED) grants both flags immediately.
                if (!dialogType.dialogRequired) applyConsent(advertising = true, analytics = true)
            }
        }

        val listeners = synchronized(resultListeners) {
            this.consentResult = consentResult
            resultListeners.toList()
        }

        // These calls run on the worker thread from startConsentCheck, outside the lock.
        listeners.forEach { listener ->
            listener.onResult(consentResult)
        }
    }

    /**
     * Replacing the action with a no-op makes a second call do nothing.
     */
    private fun runPendingAction() {
        pendingAction()
        pendingAction = {}
    }

    /**
     * The choice is captured first and applied later. Example: adStorage=true,
     * analyticsStorage=false stores the action and opens the confirmation screen, and nothing is
     * applied until reset runs it. If both are true, it is applied at once and the screen closes.
     */
    fun showConsentDialog(
        dialogType: DialogType,
        fromPopup: Boolean,
        adStorage: Boolean,
        analyticsStorage: Boolean
    ) {
        pendingAction = {
            applyConsent(advertising = adStorage, analytics = analyticsStorage)
            requireEventLogger().logEvent(
                SettingsSavedEvent(
                    dialogType = dialogType,
                    fromPopup = fromPopup,
                    isPersonalizationChecked = adStorage,
                    isLimitDataChecked = analyticsStorage
                )
            )
        }

        if (adStorage && analyticsStorage) {
            runPendingAction()
            presenter.closeConsentScreen()
        } else {
            presenter.openDataShareConfirmation(theme, orientation)
        }
    }

    /**
     * Theme and params are kept even when the flow is already completed, and then no dialog is
     * shown. requireStore throws if init has not run.
     */
    fun applyParams(params: DialogParams, theme: Int) {
        this.theme = theme
        this.params = params.privacyParams
        if (requireStore.isConsentFlowCompleted) return
        val consentResult = this.consentResult
        if (consentResult != null) {
            presenter.showConsentDialog(params, consentResult, theme)
        } else {
            // The result is not resolved yet, so the dialog is shown once it arrives, posted from
            // the worker thread to the main thread.
            addResultListener(object : ConsentResultListener {
                override fun onResult(consentResult: ConsentDialogInfo) {
                    mainHandler.post { presenter.showConsentDialog(params, consentResult, theme) }
                }
            })
        }
    }

    /**
     * Each call starts another thread and another resolution.
     */
    fun startConsentCheck(consentAnalytics: EventTracker, consentEnvironment: Environment, idProvider: Labeled) {
        // The logger and idProvider are set before the worker starts. Until this runs,
        // requireEventLogger() throws.
        if (app == null) throw IllegalStateException("Call ConsentController.init() first")

        this.eventLogger = EventLogger(consentAnalytics)
        this.idProvider = idProvider
        // The consent check runs on a background thread
        thread {
            resolveConsent(consentEnvironment)
        }
    }

    /**
     * With applyCurrent, the listener gets the stored values at once on the caller's thread, and
     * onReady reports false until a choice completes the flow. requireStore can throw after the
     * listener has been added.
     */
    fun addStateListener(listener: ConsentStateListener, applyCurrent: Boolean = true) {
        stateListeners.add(listener)
        if (applyCurrent) {
            listener.onAnalyticsChanged(requireStore.isAnalyticsCollectDataEnabled)
            listener.onAdsChanged(requireStore.isAdvertisingCollectDataEnabled)
            listener.onReady(requireStore.isConsentFlowCompleted)
        }
    }

    /**
     * If the result already exists, the callback runs right away on the caller's thread, outside
     * the lock.
     */
    fun addResultListener(listener: ConsentResultListener) {
        val consentResult = synchronized(resultListeners) {
            resultListeners.add(listener)
            this.consentResult
        }
        if (consentResult != null) {
            listener.onResult(consentResult)
        }
    }

    fun removeStateListener(listener: ConsentStateListener) {
        stateListeners.remove(listener)
    }

    /**
     * Only the analytics flag counts; the advertising flag is ignored.
     */
    fun hasConsent(): Boolean {
        return requireStore.isAnalyticsCollectDataEnabled
    }

    /**
     * Applies any choice deferred by showConsentDialog, then closes the screen.
     */
    fun reset() {
        runPendingAction()
        presenter.closeConsentScreen()
    }

    /**
     * Only notifies listeners; the stored flags stay unchanged.
     */
    fun resetListeners() {
        stateListeners.forEach { listener ->
            listener.onReset()
        }
    }

    fun showPrivacyPolicy(appLegalInfo: LegalLinks) {
        val app = checkNotNull(app) {
            "Call ConsentController.init() first"
        }
        openLink(
            url = appLegalInfo.privacyUrl,
            title = app.getString(R.string.gdpr_privacy_policy_1)
        )
    }

    /**
     * Uses the theme passed in, not the one kept by applyParams, and logs SETTINGS as the source.
     */
    fun showSettings(theme: Int) {
        requireEventLogger().logEvent(PrivacySettingsEvent(EventLogger.EventSource.SETTINGS))
        presenter.openPrivacySettings(
            withContact = true,
            themeResId = theme,
            screenOrientation = orientation
        )
    }

    fun showPopup() {
        requireEventLogger().logEvent(PrivacySettingsEvent(EventLogger.EventSource.POPUP))
        // Opened from the popup, settings come without the contact-support link that showSettings
        // adds.
        presenter.openPrivacySettings(
            withContact = false,
            themeResId = theme,
            screenOrientation = orientation
        )
    }

    fun showTermsOfUse(appLegalInfo: LegalLinks) {
        val app = checkNotNull(app) {
            "Call ConsentController.init() first"
        }
        openLink(
            url = appLegalInfo.termsUrl,
            title = app.getString(R.string.gdpr_term_of_use)
        )
    }

    /**
     * Requires init even though app is not otherwise used here.
     */
    fun openLink(url: String, title: String = "") {
        check(app != null) {
            "Call ConsentController.init() first"
        }
        presenter.openWebPage(title, url, orientation)
    }

    /**
     * Each call registers another set of callbacks. Activities that are not FragmentActivity are
     * ignored, so the presenter only follows FragmentActivity instances as they are created,
     * resumed and destroyed.
     */
    fun init(app: Application, orientation: ScreenOrientation) {
        this.app = app
        this.orientation = orientation
        app.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (activity is FragmentActivity) {
                    presenter.updateActivityRef(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is FragmentActivity) {
                    presenter.clearActivity(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is FragmentActivity) {
                    presenter.updateActivityRef(activity)
                }
            }
        })
        store = PreferenceStorage(app)
    }
}
