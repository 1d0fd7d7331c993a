package com.obbenex.scheduler;

import com.obbenex.ObbenexForge;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

/**
 * Thread pool for async computation.
 *
 * Tasks are submitted from the server thread, computed in
 * background worker threads, and the results are delivered back on the
 * server thread via a thread-safe result queue.
 *
 * <p>Architecture:
 * <pre>
 *   Server Tick:
 *     1. processResults() — deliver completed computations to the server thread
 *     2. submitTask()     — compute-heavy work on the background thread pool
 * </pre>
 *
 * <p>The scheduler uses a daemon thread pool so that threads do not prevent
 * JVM shutdown. All results are delivered with a strict per-tick budget to
 * prevent result callbacks from causing server-thread stalls.
 */
public class AsyncScheduler {
    private static AsyncScheduler INSTANCE;

    /** Number of background worker threads. */
    private static final int THREAD_POOL_SIZE = 2;

    /** Maximum results delivered per server tick to avoid stalls. */
    private static final int MAX_RESULTS_PER_TICK = 10;

    /** Maximum time to wait for graceful shutdown in seconds. */
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;

    private final ExecutorService executorService;
    private final ConcurrentLinkedQueue<PendingResult<?>> resultQueue;
    private final AtomicBoolean running;
    private final AtomicInteger taskCount;

    private AsyncScheduler() {
        // The counter belongs to each scheduler instance, so thread names restart at
        // Obbenex-Async-0 after a re-initialize.
        AtomicInteger threadCounter = new AtomicInteger(0);
        this.executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE, runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("Obbenex-Async-" + threadCounter.getAndIncrement());
            thread.setDaemon(true);
            // Sets workers one step below normal priority. How much this favours the server thread
            // depends on the platform.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        });
        this.resultQueue = new ConcurrentLinkedQueue<>();
        this.running = new AtomicBoolean(true);
        this.taskCount = new AtomicInteger(0);
    }

    /**
     * Initialize the scheduler. Later calls return the existing instance.
     */
    public static AsyncScheduler initialize() {
        if (INSTANCE != null) {
            ObbenexForge.LOGGER.warn("AsyncScheduler.initialize() called more than once. Ignoring.");
            return INSTANCE;
        }
        INSTANCE = new AsyncScheduler();
        ObbenexForge.LOGGER.info("AsyncScheduler initialized with {} worker threads.", THREAD_POOL_SIZE);
        return INSTANCE;
    }

    /**
     * Get the singleton instance.
     */
    public static AsyncScheduler get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("AsyncScheduler has not been initialized!");
        }
        return INSTANCE;
    }

    /**
     * Submit a computation task to a background thread.
     * The result will be delivered to the callback on the server thread.
     *
     * @param task     the computation to run (called on a worker thread)
     * @param callback called on the server thread with the result
     * @param <T>      result type
     */
    public <T> void submitTask(Callable<T> task, ResultCallback<T> callback) {
        // After shutdown, submissions are logged and dropped, so the callback is never called.
        if (!running.get()) {
            ObbenexForge.LOGGER.warn("Attempted to submit task after scheduler shutdown. Ignoring.");
            return;
        }

        // The count goes up before submit, so it includes tasks still waiting in the executor
        // queue as well as running ones.
        taskCount.incrementAndGet();
        executorService.submit(() -> {
            try {
                T result = task.call();
                // Only a successful call queues a result. If the task throws, the exception is
                // logged and the callback is never invoked. A null return value is still queued
                // and delivered.
                resultQueue.offer(new PendingResult<>(result, callback));
            } catch (Exception e) {
                ObbenexForge.LOGGER.error("Async task failed with exception:", e);
            } finally {
                // This runs in finally so the count drops whether the task returns or throws.
                taskCount.decrementAndGet();
            }
        });
    }

    /**
     * Submit a computation task that does not need a callback.
     *
     * @param task the computation to run (called on a worker thread)
     */
    public void submitFireAndForget(Runnable task) {
        if (!running.get()) {
            ObbenexForge.LOGGER.warn("Attempted to submit task after scheduler shutdown. Ignoring.");
            return;
        }

        taskCount.incrementAndGet();
        executorService.submit(() -> {
            try {
                task.run();
            } catch (Exception e) {
                ObbenexForge.LOGGER.error("Async fire-and-forget task failed:", e);
            } finally {
                taskCount.decrementAndGet();
            }
        });
    }

    /**
     * Process completed results on the server thread.
     * Should be called once per server tick.
     *
     * @param server the Minecraft server instance for result delivery
     */
    public static void tick(MinecraftServer server) {
        // Does nothing before initialize() or after shutdown(), because INSTANCE is null then.
        if (INSTANCE != null) {
            INSTANCE.processResults(server);
        }
    }

    /**
     * Deliver up to {@link #MAX_RESULTS_PER_TICK} results per tick.
     */
    private void processResults(MinecraftServer server) {
        // Results beyond the budget stay queued for later ticks. For example, a backlog of 25
        // results drains as 10, 10 and then 5 over three ticks.
        for (int i = 0; i < MAX_RESULTS_PER_TICK; i++) {
            PendingResult<?> pending = resultQueue.poll();
            if (pending == null) break;

            // Each delivery is guarded on its own so one failing callback does not stop the rest
            // of this tick's batch.
            try {
                pending.deliver(server);
            } catch (Exception e) {
                ObbenexForge.LOGGER.error("Exception in async result callback:", e);
            }
        }
    }

    /**
     * Shut down the async scheduler gracefully.
     * Waits up to {@link #SHUTDOWN_TIMEOUT_SECONDS} for pending tasks to complete.
     */
    public void shutdown() {
        // Only the first caller that flips running to false performs the shutdown. Later calls
        // return at once.
        if (!running.compareAndSet(true, false)) {
            return; // already shutting down
        }

        ObbenexForge.LOGGER.info("Shutting down AsyncScheduler... ({} tasks in-flight)", taskCount.get());
        executorService.shutdown();
        try {
            // Tasks still running after the timeout are interrupted by shutdownNow, and tasks that
            // have not started are dropped. Their callbacks never run.
            if (!executorService.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                ObbenexForge.LOGGER.warn("AsyncScheduler did not terminate gracefully, forcing shutdown.");
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            ObbenexForge.LOGGER.error("AsyncScheduler shutdown interrupted, forcing shutdown.");
            executorService.shutdownNow();
            // Restores the interrupt flag so the calling thread still sees that it was
            // interrupted.
            Thread.currentThread().interrupt();
        }

        // Discard undelivered results
        resultQueue.clear();
        ObbenexForge.LOGGER.info("AsyncScheduler shut down.");
        // After this, tick() does nothing and get() throws until initialize() creates a new
        // scheduler.
        INSTANCE = null;
    }

    /**
     * Get the number of currently active tasks.
     */
    public int getActiveTaskCount() {
        return taskCount.get();
    }

    /**
     * Get the number of pending results in the delivery queue.
     */
    public int getPendingResultCount() {
        // ConcurrentLinkedQueue.size() walks the whole queue and may be inexact while workers are
        // adding results.
        return resultQueue.size();
    }

    /**
     * @return true if the scheduler is running
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * Callback for async task results — called on the server thread.
     */
    @FunctionalInterface
    public interface ResultCallback<T> {
        void onResult(T result, MinecraftServer server);
    }

    /**
     * Wrapper for a pending async result and its delivery callback.
     */
    private static class PendingResult<T> {
        private final T result;
        private final ResultCallback<T> callback;

        PendingResult(T result, ResultCallback<T> callback) {
            this.result = result;
            this.callback = callback;
        }

        void deliver(MinecraftServer server) {
            callback.onResult(result, server);
        }
    }
}
