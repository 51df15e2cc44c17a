/*
 * Base for one pipe stage. asFunction turns the stage into a flatMap step that builds its
 * dependencies on the Android main thread and then runs apply on the IO scheduler. apply rethrows
 * an upstream error; otherwise it calls execute with the config JSON and wraps the output with the
 * same config.
 */
package app.modules.pipe;

import app.core.context.AppDependencies;
import app.core.context.DependencyProvider;
import app.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract class ModuleStage<InputT, OutputT, DependenciesT extends DependencyProvider> implements BiFunction<DependenciesT, ModuleData<InputT>, ModuleData<OutputT>> {

    protected abstract Callable<DependenciesT> createDependencies(Callable<AppDependencies> appDependencies);

    protected abstract OutputT execute(final JSONObject config, DependenciesT dependencies);

    private ModuleData runModule(ModuleData input, DependencyProvider provider) throws Exception {
        // Unchecked cast: the provider is whatever the Callable from createDependencies returned.
        return apply((DependenciesT) provider, input);
    }

    private Observable runWithDependencies(Callable<AppDependencies> appProvider, final ModuleData input) throws Exception {

        // Each input gets a one-item Observable, so dependencies are created anew for every config
        // that passes through.
        return Observable.just(createDependencies(appProvider))
        .observeOn(AndroidSchedulers.mainThread())
        .map(Callable::call)
        .observeOn(Schedulers.io())
        .map(dependenciesT -> runModule(input, dependenciesT))
        ;
    }


    @Override
    public ModuleData<OutputT> apply(DependenciesT dependenciesT, ModuleData<InputT> inputTModuleData) {
        Logger logger = dependenciesT.getParent().getLogger();
        // The error check must come first because error data has a null config, and getJson would
        // fail on it; throwing turns the error into a stream error for the pipe's retry layers.
        if (inputTModuleData.hasError()) {
            logger.info("Module", "moduleData contains error : " + inputTModuleData.getError());
            throw new RuntimeException(inputTModuleData.getError());
        }
        logger.info("Module", "call method moduleData : " + inputTModuleData);
        OutputT output = execute(inputTModuleData.getJson(), dependenciesT);
        return new ModuleData<OutputT>(output, inputTModuleData.getConfig());
    }

    public Function<ModuleData<InputT>, Observable<ModuleData<OutputT>>> asFunction(Callable<AppDependencies> appDependencies) {
        return (input) -> runWithDependencies(appDependencies, input);
    }
}
