// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.event.lifecycle;

/** Mod bus: client setup, after common setup. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {}
}
