// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.eventbus.api;

/** Base of everything posted on a bus. Once canceled, the remaining listeners are skipped. */
public class Event {
    /** What a listener decided, for events that ask (RenderNameTagEvent): DEFAULT leaves it to the game. */
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) { this.canceled = cancel; }

    public Result getResult() { return result; }

    public void setResult(Result value) { this.result = value; }
}
