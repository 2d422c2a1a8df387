/*
 * Each submitted command is wrapped so that, once it finishes or throws, the next queued wrapper
 * is passed to the wrapped executor. The queue and the active slot are only changed under lock, so
 * concurrent submitters cannot start two chains.
 */
package app.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

// Runs submitted tasks one at a time, in submission order, on the wrapped executor.
public final class SerialExecutor implements Executor {

   public final Executor executor;
   public final ArrayDeque tasks;
   /**
    * Non-null while a wrapper is queued on the executor or running. It becomes null only when
    * scheduleNext finds the queue empty, which tells the next execute() to restart the chain.
    */
   public Runnable active;
   public final Object lock;

   public SerialExecutor(Executor executor) {
      Intrinsics.checkNotNullParameter(executor, "executor");
      this.executor = executor;
      this.tasks = new ArrayDeque();
      this.lock = new Object();
   }

   public static final void runAndScheduleNext(Runnable task, SerialExecutor serialExecutor) {
      try {
         task.run();
      } finally {
         serialExecutor.scheduleNext();
      }
   }

   public final void scheduleNext() {

      synchronized (lock) {
         Runnable next = (Runnable) tasks.poll();
         active = next;
         if (next != null) {
            executor.execute(next);
         }
      }
   }

   @Override
   public void execute(final Runnable command) {
      Intrinsics.checkNotNullParameter(command, "command");
      synchronized (lock) {
         tasks.offer((Runnable) () -> runAndScheduleNext(command, this));
         if (active == null) {
            scheduleNext();
         }
      }
   }
}
