/*
 * Runs tasks on a fixed pool of poolSize threads; tasks beyond that wait in an unbounded FIFO
 * queue, so execute does not block.
 */
package app.recorder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private final ThreadPoolExecutor executor;

    public TaskExecutor(int poolSize) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(poolSize, poolSize, 5L, TimeUnit.SECONDS, queue);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
