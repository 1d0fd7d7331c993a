// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** The registry phase, posted on the mod bus once per registry. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public IForgeRegistry<?> getRegistry() { return registry; }
}
