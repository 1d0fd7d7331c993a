// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries of one mod for one registry, created when the registry phase reaches that registry. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) { this.registry = registry; this.modId = modId; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <B> DeferredRegister<B> create(IForgeRegistry<? super B> registry, String modId) {
        return new DeferredRegister<>((IForgeRegistry) registry, modId);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // Forge rejects a repeated name with an exception; this stub keeps both entries, since
        // each RegistryObject is a distinct map key.
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put((RegistryObject<T>) obj, supplier);
        return obj;
    }

    public void register(IEventBus bus) {
        // Calling this twice adds a second listener here, whereas Forge throws.
        bus.addListener((RegisterEvent event) -> {
            if (event.getRegistry() != registry) return;
            entries.forEach((obj, supplier) -> obj.set(registry.registry().register(obj.getId(), supplier.get())));
        });
    }
}
