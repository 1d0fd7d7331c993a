// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** One mod is loaded, so there is one context and one mod bus; reset() starts a fresh one. */
public class FMLJavaModLoadingContext {
    private static volatile FMLJavaModLoadingContext instance = new FMLJavaModLoadingContext();

    private final IEventBus modEventBus = new EventBus("mod");

    private FMLJavaModLoadingContext() {}

    public static FMLJavaModLoadingContext get() { return instance; }

    /** Replaces the context and its mod bus with new, empty ones. */
    public static void reset() { instance = new FMLJavaModLoadingContext(); }

    public IEventBus getModEventBus() { return modEventBus; }
}
