/*
 * Kotlin zero-argument function subtype that declares no extra methods.
 */
package lock;

public interface SafeLazy<T> extends kotlin.jvm.functions.Function0<T> {
}
