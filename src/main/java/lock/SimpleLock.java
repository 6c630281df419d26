/*
 * Defines a two-method lock and the one factory that makes such locks. Callers reach
 * SimpleLock.factory and call create, which picks a cancellable lock only when both a cancellation
 * check and an interruption handler are passed.
 */
package lock;

import kotlin.Unit;

public interface SimpleLock {

   /**
    * Shared factory, created once when LockFactory initializes.
    */
   SimpleLock.LockFactory factory = SimpleLock.LockFactory.INSTANCE;

   void lock();

   void unlock();

   /**
    * create declares DelegatingLock as its return type, so a CancellableLock is always a
    * DelegatingLock subtype.
    */
   final class LockFactory {
      static final SimpleLock.LockFactory INSTANCE;

      private LockFactory() {
      }

      // A cancellable lock is only possible when both the check and the interruption handler are given.
      public final DelegatingLock create(Runnable checkCancelled, kotlin.jvm.functions.Function1<? super InterruptedException, Unit> interruptedExceptionHandler) {
         // Without both arguments, falls back to a DelegatingLock on a new ReentrantLock.
         return checkCancelled != null && interruptedExceptionHandler != null ? new CancellableLock(checkCancelled, interruptedExceptionHandler) : new DelegatingLock();
      }

      static {
         // Only instance. The constructor is private, so it is reached through SimpleLock.factory.
         INSTANCE = new SimpleLock.LockFactory();
      }
   }
}
