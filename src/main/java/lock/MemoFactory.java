/*
 * Declares ways to build lazily computed values and key-based caches from Kotlin function objects,
 * plus a direct compute call. Each builder returns one of this package's function or cache
 * interfaces, and the implementation is left open.
 */
package lock;

import kotlin.Unit;

/**
 * Compute functions take ? extends T and key functions take ? super K, so callers may pass lambdas
 * with narrower results or wider inputs.
 */
public interface MemoFactory {

   <T> LazyValue<T> lazyWithFallback(kotlin.jvm.functions.Function0<? extends T> compute, kotlin.jvm.functions.Function1<? super Boolean, ? extends T> onRecursiveCall, kotlin.jvm.functions.Function1<? super T, Unit> postCompute);

   <K, V> Memoizer<K, V> newMemoizer();

   <K, V> PredicateCache<K, V> newPredicateCache(kotlin.jvm.functions.Function1<? super K, ? extends V> compute);

   <T> T computeNow(kotlin.jvm.functions.Function0<? extends T> compute);

   <K, V> CacheBuilder<K, V> newCacheBuilder();

   <T> LazyValue<T> lazyValue(kotlin.jvm.functions.Function0<? extends T> compute);

   <T> SafeLazy<T> safeLazy(kotlin.jvm.functions.Function0<? extends T> compute);

   <T> LazyValue<T> lazyWithDefault(kotlin.jvm.functions.Function0<? extends T> compute, T defaultValue);

   <K, V> CacheFunction<K, V> newCache(kotlin.jvm.functions.Function1<? super K, ? extends V> compute);
}
