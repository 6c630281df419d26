/*
 * One-argument function that can also report whether a key is present.
 */
package lock;

public interface PredicateCache<P, R> extends kotlin.jvm.functions.Function1<P, R> {

   boolean containsKey(P key);
}
