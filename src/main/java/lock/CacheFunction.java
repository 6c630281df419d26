package lock;

/**
 * Cache that is also usable as a plain function from key to result.
 */
public interface CacheFunction<P, R> extends fe.l_2<P, R> {
}
