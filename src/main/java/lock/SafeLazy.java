package lock;

/**
 * Lazy value exposed only through its supplier interface.
 */
public interface SafeLazy<T> extends fe.a_2<T> {
}
