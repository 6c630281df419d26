/*
 * Keeps two process-wide atomics. One is a counter that callers reset, read and increment. The
 * other is a flag that lets writeBackgroundEvent push time info once until resetFlushFlag clears
 * it. Each background event is forwarded to StreamingService.
 */
package app.recorder;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pro.userx.server.model.request.ClientParamsRequest;

public class UserEventsService {
    private static final AtomicInteger counter = new AtomicInteger(0);
    private static final AtomicBoolean flushing = new AtomicBoolean(false);

    public static void resetFlushFlag() {
        flushing.set(false);
    }

    public static void writeBackgroundEvent(ClientParamsRequest clientParamsRequest) {
        UserXLog.logDebug("UserEventsService", "write background event (firstArg: " + clientParamsRequest.getName() + ")");
        StreamingService.pushUserEvent(clientParamsRequest.getName(), clientParamsRequest.getProperties());
        // compareAndSet lets only the first event after a reset push time info, even across
        // threads.
        if (flushing.compareAndSet(false, true)) {
            StreamingService.pushTimeInfo();
        }
    }

    public static void resetCounter() {
        counter.set(0);
    }

    public static int getCounter() {
        return counter.get();
    }

    public static void incrementCounter() {
        counter.incrementAndGet();
    }
}
