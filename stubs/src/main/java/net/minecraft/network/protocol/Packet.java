// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.network.protocol;

/** A packet: here only the entity spawn a client is told of. */
public class Packet<T> {
    private final Object payload;

    public Packet(Object payload) { this.payload = payload; }

    public Object getPayload() { return payload; }
}
