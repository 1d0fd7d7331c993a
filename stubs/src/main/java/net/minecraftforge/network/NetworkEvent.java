// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class NetworkEvent {
    /** What a message handler is given: enqueueWork runs on the receiving side's main thread. */
    public static class Context {
        private final Executor mainThread;

        public Context(Executor mainThread) { this.mainThread = mainThread; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            mainThread.execute(() -> {
                try { work.run(); done.complete(null); } catch (RuntimeException e) {
                    org.apache.logging.log4j.LogManager.getLogger("network").error("Error handling a message", e);
                    done.completeExceptionally(e);
                }
            });
            return done;
        }
        /** (not kept: nothing here reads it) */
        public void setPacketHandled(boolean handled) {}
    }
}
