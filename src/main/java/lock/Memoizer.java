/*
 * Key-based lookup that takes a compute function along with each key.
 */
package lock;

public interface Memoizer<K, V> {

   V getOrCompute(K key, kotlin.jvm.functions.Function0<? extends V> compute);
}
