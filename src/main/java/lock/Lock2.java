package lock;

import kotlin.Unit;

public interface Lock2 {

   /**
    * Shared factory, created once when LockFactory initializes.
    */
   Lock2.LockFactory factory = Lock2.LockFactory.INSTANCE;

   void lock();

   void unlock();

   final class LockFactory {
      static final Lock2.LockFactory INSTANCE;

      private LockFactory() {
      }

      // A cancellable lock is only possible when both the check and the interruption handler are given.
      public final DelegatingLock create(Runnable interruptedMutex, kotlin.jvm.functions.Function1<? super InterruptedException, Unit> onInterruptedFn) {
         // Without both arguments, falls back to a DelegatingLock built with null.
         return interruptedMutex != null && onInterruptedFn != null ? new CancellableLock(interruptedMutex, onInterruptedFn) : new DelegatingLock();
      }

      static {
         // Only instance. The constructor is private, so it is reached through Lock2.factory.
         INSTANCE = new Lock2.LockFactory();
      }
   }
}
