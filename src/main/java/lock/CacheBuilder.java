package lock;

/**
 * A cache whose values may be null.
 */
public interface CacheBuilder<K, V> {
}
