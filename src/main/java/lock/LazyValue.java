package lock;

public interface LazyValue<T> extends fe.a_2<T> {

   /**
    * Whether the value has been computed yet.
    */
   boolean isInitialized();
}
