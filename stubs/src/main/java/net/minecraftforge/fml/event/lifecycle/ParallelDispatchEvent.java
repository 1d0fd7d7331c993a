// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A setup event whose listeners may queue work; the loader runs the queue on the main thread after posting. */
public abstract class ParallelDispatchEvent extends Event {
    private record Work(Runnable task, CompletableFuture<Void> done) {}

    private final List<Work> queue = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (queue) {
            queue.add(new Work(work, done));
        }
        return done;
    }

    /**
     * Runs the queued work in order (work queued meanwhile too), completing each future. A failing task
     * does not stop the others; the first failure is thrown at the end with the rest suppressed.
     */
    public void runEnqueuedWork() {
        RuntimeException failure = null;
        while (true) {
            Work work;
            synchronized (queue) {
                if (queue.isEmpty()) break;
                work = queue.remove(0);
            }
            try {
                work.task().run();
                work.done().complete(null);
            } catch (RuntimeException | Error e) {
                work.done().completeExceptionally(e);
                if (failure == null) failure = new RuntimeException("Enqueued work of " + getClass().getSimpleName() + " failed", e);
                else failure.addSuppressed(e);
            }
        }
        if (failure != null) throw failure;
    }
}
