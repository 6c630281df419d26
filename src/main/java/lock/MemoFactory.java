package lock;

import sd.v_2;

/**
 * Source of lazy values, caches and memoizers. The variants differ in how recursion, defaults and
 * post-computation are handled.
 */
public interface MemoFactory {

   <T> LazyValue<T> lazyWithFallback(fe.a_2<? extends T> compute, fe.l_2<? super Boolean, ? extends T> onRecursiveCall, fe.l_2<? super T, v_2> postCompute);

   <K, V> Memoizer<K, V> newMemoizer();

   <K, V> PredicateCache<K, V> newPredicateCache(fe.l_2<? super K, ? extends V> compute);

   <T> T computeNow(fe.a_2<? extends T> compute);

   <K, V> CacheBuilder<K, V> newCacheBuilder();

   <T> LazyValue<T> lazyValue(fe.a_2<? extends T> compute);

   <T> SafeLazy<T> safeLazy(fe.a_2<? extends T> compute);

   <T> LazyValue<T> lazyWithDefault(fe.a_2<? extends T> compute, T defaultValue);

   <K, V> CacheFunction<K, V> newCache(fe.l_2<? super K, ? extends V> compute);
}
