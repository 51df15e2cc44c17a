/*
 * The holders keep mutable state without locking, so their set and call steps need one thread or
 * ordering from outside. memoize links MemoizationMap to RxJava: the returned Consumer turns each
 * value it receives into a put under a fixed key, which reaches every listener added so far.
 */
package app.utils

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

/**
 * Small holders shared by the json readers and the modules pipe.
 */
object ValueResults {

    /**
     * A read value or the error that stopped the read; get() throws IllegalStateException for the
     * error.
     */
    class ValueResult<T> private constructor(private val value: T?, private val error: Throwable?) {
        @Suppress("UNCHECKED_CAST")
        fun get(): T {
            if (error != null) {
                throw IllegalStateException(error)
            }
            // A success built with null returns null here. The cast is unchecked at run time, so a
            // wrong T fails only where the caller uses the value.
            return value as T
        }

        companion object {
            @JvmStatic
            fun <T> success(value: T): ValueResult<T> = ValueResult(value, null)

            @JvmStatic
            fun <T> failure(error: Throwable): ValueResult<T> = ValueResult(null, error)
        }
    }

    /**
     * Answers with the function set last, or with defaultValue while none is set.
     */
    class ResolvingStrategy<A : Any, B : Any, R : Any>(private val defaultValue: R) {
        private var function: BiFunction<A, B, R>? = null

        fun set(function: BiFunction<A, B, R>) {
            this.function = function
        }

        /**
         * The function is read once into it, so the null check and the call see the same function
         * even if set runs in between.
         */
        fun apply(first: A, second: B): R = function.let { if (it == null) defaultValue else it.apply(first, second) }
    }

    /**
     * Hands each memoized key and value to every added listener.
     */
    class MemoizationMap<K, V> {
        private val listeners = mutableListOf<BiConsumer<K, V>>()

        fun add(listener: BiConsumer<K, V>) {
            listeners.add(listener)
        }

        fun put(key: K, value: V) {
            // Nothing is stored: a put made before a listener is added never reaches it, and each
            // put goes to the listeners in the order they were added.
            listeners.forEach { it.accept(key, value) }
        }
    }

    /**
     * Calls the Callable set last; it must be set before the first call.
     */
    class AppProvider<T> private constructor() : Callable<T> {
        private var callable: Callable<T>? = null

        fun set(callable: Callable<T>) {
            this.callable = callable
        }

        /**
         * Calling before set throws NullPointerException from the !! operator.
         */
        override fun call(): T = callable!!.call()

        companion object {
            @JvmStatic
            fun <T> create(): AppProvider<T> = AppProvider()
        }
    }

    /**
     * A consumer that memoizes each value it gets under key.
     */
    @JvmStatic
    fun <K, V> memoize(map: MemoizationMap<K, V>, key: K): Consumer<V> = Consumer { map.put(key, it) }
}
