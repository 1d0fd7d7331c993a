/*
 * Checks that the async scheduler holds finished results until server ticks. It delivers them on
 * the ticking thread with the main server, at most ten per tick, and a task that throws is logged
 * and never reaches its callback. settle polls the active task count with one-millisecond sleeps,
 * up to about two seconds, so background work is done before anything is counted.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.scheduler.AsyncScheduler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;

class AsyncSchedulerTest {
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 2000 && AsyncScheduler.get().getActiveTaskCount() > 0; i++) Thread.sleep(1);
    }

    @Test
    void resultsComeOnTheServerTickTenATickAndAFailedTaskNeverCallsBack() throws InterruptedException {
        Engines.world("");
        Thread tickThread = Thread.currentThread();
        List<Integer> delivered = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            int n = i;
            AsyncScheduler.get().submitTask(() -> n, (result, server) -> {
                // Game.run drives the tick from this same thread, so the identity check proves the
                // callback runs on the tick and not on a worker.
                assertTrue(Thread.currentThread() == tickThread && server == Game.main().server());
                delivered.add(result);
            });
        }
        settle();
        // Finished tasks only queue their results; nothing is delivered until a tick runs.
        assertEquals(25, AsyncScheduler.get().getPendingResultCount());
        assertTrue(delivered.isEmpty());
        List<Integer> perTick = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            int before = delivered.size();
            Game.run("wait 1");
            perTick.add(delivered.size() - before);
        }
        // Twenty-five queued results drain as 10, 10 and 5, then nothing is left for the fourth
        // tick.
        assertEquals(List.of(10, 10, 5, 0), perTick);
        assertEquals(25, delivered.stream().distinct().count());

        int mark = Engines.debugMark();
        AtomicBoolean called = new AtomicBoolean();
        // The explicit type argument is needed because the supplier only throws and gives the
        // compiler no result type to infer.
        AsyncScheduler.get().<Integer>submitTask(() -> { throw new IllegalStateException("no result"); }, (r, s) -> called.set(true));
        settle();
        Game.run("wait 5");
        assertEquals(List.of("Async task failed with exception:"), Engines.debugSince(mark).stream().filter(l -> l.startsWith("Async")).toList());
        // The failed task leaves nothing queued, so no later tick can call back.
        assertTrue(!called.get() && AsyncScheduler.get().getPendingResultCount() == 0);
    }
}
