package console

import android.app.Application
import android.util.Log
import app.consent.ConsentHost
import app.consent.ConsentInitializer
import app.consent.ConsentPlugin
import app.core.analytics.Analyst
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks
import gdpr.adid.AdvertisingIdProvider
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class ScratchConsentApp : Application(), ConsentHost {
    override val resourceId get() = brain.games.tricky.brain.teasers.R.style.ConsentTheme
    override val policyUrl get() = "Brain"
    override val listener get() = ConsentLevel.STRICT
    override val logger: LegalLinks get() = LegalLinks.DefaultLegalLinks
    override val eventSink: Analyst = object : Analyst {
        override fun logEvent(event: String, params: Map<String, String>) { Log.i("Analyst", "$event $params") }
        override fun logEvent(event: String) = logEvent(event, emptyMap())
        override fun logEvent(event: String, params: Map<String, String>, flag: Boolean) = logEvent(event, params)
        override fun setLoggingEnabled(enabled: Boolean) = Unit
    }
    override val privacyParams: Labeled get() = AdvertisingIdProvider(this)
    override fun onCreate() {
        super.onCreate()
        ConsentInitializer.initialize(this, ScreenOrientation.DefinedOrientation(1))
    }
}

class ScratchConsentActivity : FlutterFragmentActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(ConsentPlugin())
    }
}
