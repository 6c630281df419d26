/*
 * Kotlin one-argument function type that adds no methods.
 */
package lock;

public interface CacheFunction<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
