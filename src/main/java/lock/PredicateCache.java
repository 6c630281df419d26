package lock;

public interface PredicateCache<P, R> extends fe.l_2<P, R> {

   /**
    * Tells whether a result is already held for key.
    */
   boolean containsKey(P key);
}
