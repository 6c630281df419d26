/*
 * Kotlin zero-argument function that also reports whether its value has been computed.
 */
package lock;

public interface LazyValue<T> extends kotlin.jvm.functions.Function0<T> {

   boolean isInitialized();
}
