// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.event.lifecycle;

/** Mod bus: common setup, after registration. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {}
}
