package app.json

import android.util.Log
import app.events.Keyed
import app.service.ServiceLocator
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * A loader of features from the [ServiceLocator] emitted by [featuresBS]
 */
internal class FeatureLoader(private val featuresBS: BehaviorSubject<ServiceLocator>): FeatureConsumer {
    companion object {
        private const val TAG = "FeatureLoader"
    }

    /**
     * Available features
     */
    private val features = ConcurrentHashMap<String, Keyed>()
    private val subscriptions = CompositeDisposable()

    /**
     * Parses a list of features
     * @param features a list of features
     */
    override fun <F : Keyed> registerFeatures(features: List<F>) {
        features.forEach { addFeature(it) }
    }

    /**
     * Adds a feature that will be available to user
     * @param feature the feature
     */
    fun <F : Keyed> addFeature(feature: F) {
        // Each feature keeps its subscription for the loader's lifetime. It is re-resolved on
        // every locator that featuresBS emits, and the subject replays the latest locator to
        // features added later.
        subscriptions.add(feature.subscribe())
    }

    /**
     * Subscribes to a feature
     * @param feature a feature
     */
    private fun <F : Keyed> F.subscribe(): Disposable = parseFeature(key, javaClass).subscribe({ features[key] = it }, ErrorLogger(this))

    /**
     * Parses a feature with [name] item in Json Features
     * @param name the name of the feature
     * @param clazz the class of the feature
     * @return Observable feature
     */
    private fun <T : Keyed> parseFeature(name: String, clazz: Class<T>): Observable<T> {
        Log.d("Threading", "calling thread id = ${Thread.currentThread().id}")
        // switchMap runs one resolve per emitted locator on io threads and drops a resolve still
        // running when a newer locator arrives, so only the latest locator's feature reaches
        // features[key].
        return featuresBS.switchMap(ParseMapper(name, clazz))
    }

    /**
     * Logs a feature parsing error
     * @param keyed the feature that failed to be parsed
     */
    private class ErrorLogger(private val keyed: Keyed) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // When the error has no message, the feature's class name stands in so the log still
            // names the feature.
            Log.e(TAG, e.message ?: "feature ${keyed.javaClass.simpleName} not parsed", e)
        }
    }

    private class ParseMapper<T>(private val name: String, private val clazz: Class<T>) : Function<ServiceLocator, ObservableSource<T>> {
        override fun apply(provider: ServiceLocator): ObservableSource<T> {
            // defer postpones resolve until subscription, so parsing runs on the io scheduler and
            // not on the emitting thread.
            return Observable.defer {
                Log.d("Threading", "parsing thread id = ${Thread.currentThread().id}")
                // A null from resolve (the locator lacks the feature) emits nothing, so the stream
                // goes on and the next locator resolves the feature again.
                provider.resolve(name, clazz)?.let { Observable.just<T>(it) } ?: Observable.empty<T>()
            }.subscribeOn(Schedulers.io())
        }
    }
}
