// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer;

/** Where renderers would get their buffers; the mod's renderers only hand it on. */
public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {}
}
