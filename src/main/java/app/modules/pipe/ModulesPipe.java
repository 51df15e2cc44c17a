/*
 * Runs a typed chain of stages over each received config and republishes the results. The builder
 * wires a config subject through each stage's flatMap step and records each stage's output under
 * its class. build subscribes that chain with two retry layers and forwards results and final
 * errors into a BehaviorSubject that is read through outputs. accept feeds configs in, and
 * getModuleOutput returns recorded payloads. The builder, the stages and the pipe share the app
 * provider, resolving strategy and memoization holders.
 */
package app.modules.pipe;

import android.util.Log;

import app.core.context.AppDependencies;
import app.errors.ModuleNotFoundException;
import app.errors.ModuleLoadException;
import app.logging.Logger;
import app.utils.ValueResults;

import com.dradario.custompromos.loader.ConfigResponse;
import com.dradario.custompromos.loader.ConfigUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ModulesPipe<O> implements Consumer<ConfigResponse> {

    /**
     * Holds the latest payload per stage class, filled by the listener from memoizeResults; a
     * stage that has not produced output yet has no entry.
     */
    private Map<Class, Object> moduleOutputs = new HashMap<>();
    private final ValueResults.ResolvingStrategy<Integer, Throwable, Boolean> resolvingStrategy;
    private final ValueResults.AppProvider<AppDependencies> appProvider;
    private final Observer<ModuleData<Map<String, String>>> configObservable;
    /**
     * Replays the most recent result or error to each new subscriber of outputs.
     */
    private final BehaviorSubject<ModuleData<O>> subject;

    private ModulesPipe(
            Observer<ModuleData<Map<String, String>>> configurationProvider,
            Observable<ModuleData<O>> stream,
            ValueResults.AppProvider<AppDependencies> appProvider,
            ValueResults.MemoizationMap<Class, ModuleData> moduleOutputs,
            ValueResults.ResolvingStrategy<Integer, Throwable, Boolean> resolvingStrategy) {

        subject = BehaviorSubject.create();

        ConfigUtils.init();

        this.resolvingStrategy = resolvingStrategy;
        this.appProvider = appProvider;

        configObservable = configurationProvider;

        stream
                .retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer i, Throwable throwable) {
                        // Only a RuntimeException whose cause is ModuleLoadException
                        // is handled here. A NEED_TO_RETRY status returns true, and any other
                        // status rethrows the original exception.
                        if (throwable instanceof RuntimeException && throwable.getCause() instanceof ModuleLoadException) {
                            logger().verbose("ModulesPipe", "process ModuleOutputNotValidated");
                            RetryStatus retryStatus = ((ModuleLoadException) throwable.getCause()).getRetryStatus();
                            switch (retryStatus) {
                                case NEED_TO_RETRY:
                                    return true;
                                default:
                                    // Throwing from the predicate ends this retry layer and sends
                                    // an error on to the second one.
                                    throw (RuntimeException) throwable;
                            }
                        }
                        logger().verbose("ModulesPipe", "propagate error to next retry");
                        // Errors other than a wrapped ModuleLoadException are not retried here and
                        // go to the resolving strategy below.
                        return false;
                    }
                })
                .retry((i, throwable) -> {
                    try {
                        logger().verbose("ModulesPipe", "error occurred " + throwable.getClass() + " trying to handle error");
                        logger().verbose("ModulesPipe", "stackTrace:\n" + Log.getStackTraceString(throwable));
                        // RxJava passes the retry count as i; true resubscribes and replays the
                        // latest config, while false passes the error on to onError.
                        return this.resolvingStrategy.apply(i, throwable);
                    } catch (Exception e) {
                        logger().warning("ModulesPipe", "error occurred in call of resolvingStrategy error : " + e);
                        // A strategy that throws is treated as declining to retry.
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ModuleData<O>>() {
                    @Override
                    public void onError(Throwable t) {
                        logger().warning("ModulesPipe", "can't handle error " + t.getClass() + " stackTrace:\n" + Log.getStackTraceString(t));
                        // Delivered on the Android main thread as error data rather than by
                        // failing the subject, so subscribers of outputs receive it through
                        // onNext.
                        subject.onNext(new ModuleData<>(t));
                    }

                    @Override
                    public void onNext(ModuleData<O> moduleData) {
                        subject.onNext(moduleData);
                    }

                    @Override
                    public void onComplete() {
                        subject.onComplete();
                    }
                });

        // Registers the listener that copies reported stage outputs into moduleOutputs.
        memoizeResults(moduleOutputs);
    }
    private Logger logger() {
        // The logger is resolved through the app provider on each call, so a later setAppProvider
        // takes effect.
        return appProvider.call().getLogger();
    }

    private <O> void memoizeResults(ValueResults.MemoizationMap<Class, ModuleData> memoization) {
        memoization.add(new BiConsumer<Class, ModuleData>() {
            @Override
            public void accept(Class aClass, ModuleData o) {
                logger().verbose("ModulesPipe", "memoization class : " + aClass + " , " + o);
                // Only the payload is kept, and a later output from the same stage class replaces
                // the earlier one.
                moduleOutputs.put(aClass, o.payload);
            }
        });
    }

    @Override
    public void accept(ConfigResponse config) {
        Logger logger = appProvider.call().getLogger();
        logger.verbose("ModulesPipe", "onConfigReceived input : " + config);
        // Both a null config and one carrying an error are sent to configObservable as error data,
        // which the first stage turns into an error for the resolving strategy.
        if (config == null || config.hasError()) {
            if (config == null) {
                logger.warning("ModulesPipe", "received null as config");
                configObservable.onNext(new ModuleData<>(new IllegalStateException("config is null")));
            } else {
                logger.warning("ModulesPipe", "received config with error : " + config.getError());
                configObservable.onNext(new ModuleData<>(config.getError()));
            }
        } else {
            logger.verbose("ModulesPipe", "received valid config");
            // getValues becomes the payload, which is the Map input of the first stage; the config
            // travels along so that stages can read its JSON.
            configObservable.onNext(new ModuleData<>(config.getValues(), config));
        }
    }

    public Observable<ModuleData<O>> outputs() {
        // hide keeps callers from pushing values into the subject.
        return subject.hide();
    }

    public <O> O getModuleOutput(Class<? extends ModuleStage<?, O, ?>> module) throws ModuleNotFoundException {
        // Checks containsKey rather than null, so a stage whose payload was null returns null
        // instead of throwing.
        if (!moduleOutputs.containsKey(module)) {
            logger().warning("ModulesPipe", "pipe doesn't contains module : " + module);
            throw new ModuleNotFoundException(module);
        }
        Object o = moduleOutputs.get(module);
        logger().verbose("ModulesPipe", "getModuleOutput result : " + o);
        return (O) o;
    }

    public void setAppProvider(Callable<AppDependencies> appProvider) {
        // Updates the shared holder, so stages and loggers that call it afterwards use the new
        // provider.
        this.appProvider.set(appProvider);
    }

    public void setResolvingStrategy(BiFunction<Integer, Throwable, Boolean> resolvingStrategy) {
        // Replaces the strategy that the second retry layer consults on later errors.
        this.resolvingStrategy.set(resolvingStrategy);
    }

    /**
     * The first stage must take the config's Map of values; later stages are added with then.
     */
    public static <O> Builder<O> builder(final ModuleStage<Map<String, String>, O, ?> first) {
        return new Builder<>(first);
    }

    public static class Builder<O> {
        private Observable<ModuleData<O>> stream;
        private ValueResults.ResolvingStrategy<Integer, Throwable, Boolean> resolvingStrategy;
        private ValueResults.MemoizationMap<Class, ModuleData> memoizationMap;
        private ValueResults.AppProvider<AppDependencies> appProvider;
        private BehaviorSubject<ModuleData<Map<String, String>>> configSubject;

        private Builder(final ModuleStage<Map<String, String>, O, ?> first) {
            resolvingStrategy = new ValueResults.ResolvingStrategy<>(false);
            memoizationMap = new ValueResults.MemoizationMap<>();
            appProvider = ValueResults.AppProvider.create();
            configSubject = BehaviorSubject.create();
            // Each config pushed into configSubject is logged, run through the first stage, and
            // its result recorded under first.getClass(), which is the key getModuleOutput
            // expects.
            stream = configSubject
                    .doOnNext(new Consumer<ModuleData<Map<String, String>>>() {
                        @Override
                        public void accept(ModuleData<Map<String, String>> mapModuleData) {
                            appProvider.call().getLogger().verbose("ModulesPipe", "ModulePipe onNext value : " + mapModuleData);
                        }
                    })
                    .flatMap(first.asFunction(appProvider))
                    .doOnNext(ValueResults.memoize(memoizationMap, first.getClass()));

        }

        private <I> Builder(final Builder<I> previous, final ModuleStage<I, O, ?> stage) {
            // Sharing these holders makes every stage and the built pipe use one app provider,
            // memoization map, strategy and config subject.
            this.appProvider = previous.appProvider;
            this.memoizationMap = previous.memoizationMap;
            this.resolvingStrategy = previous.resolvingStrategy;
            this.configSubject = previous.configSubject;
            Function<ModuleData<I>, Observable<ModuleData<O>>> function = stage.asFunction(appProvider);
            // flatMap does not keep order across inner Observables, so results for configs sent in
            // quick succession can arrive out of order.
            this.stream = previous.stream.flatMap(function)
                    .doOnNext(ValueResults.memoize(memoizationMap, stage.getClass()));
        }

        /**
         * Chains by type: builder(A).then(B).build(), with A mapping the Map to X and B mapping X
         * to Y, yields a ModulesPipe of Y whose stream runs A and then B.
         */
        public <O2> Builder<O2> then(final ModuleStage<O, O2, ?> stage) {
            return new Builder<O2>(this, stage);
        }

        public ModulesPipe<O> build() {
            // The constructor subscribes to the stream, so the stages start running on the first
            // config passed to accept.
            return new ModulesPipe<O>(configSubject, stream, appProvider, memoizationMap, resolvingStrategy);
        }
    }
}
