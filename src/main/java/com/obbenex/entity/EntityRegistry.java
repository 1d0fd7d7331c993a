/*
 * Registers the single "obbenex:watcher" entity type through a deferred register and, on the mod
 * event bus, supplies that type's attribute set. The type is built lazily inside the supplier, so
 * WATCHER holds nothing until ENTITIES has been registered. registerAttributes reads
 * WATCHER.get(), so it depends on that registration having run before the attribute event fires.
 */
package com.obbenex.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "obbenex",
                        bus = Mod.EventBusSubscriber.Bus.MOD)
public class EntityRegistry {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "obbenex");

    /**
     * The supplier runs only when the registry fires, so WatcherEntity::new is bound at that
     * point; the same "watcher" string is passed to both register and m_20712_, so the two names
     * stay matched.
     */
    public static final RegistryObject<EntityType<WatcherEntity>> WATCHER =
            ENTITIES.register("watcher", () ->
                    EntityType.Builder
                            .<WatcherEntity>m_20704_(WatcherEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 2.9f)
                            .m_20702_(64)
                            .m_20712_("watcher"));

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // WATCHER.get() only resolves after ENTITIES has registered the type as
        // "obbenex:watcher".
        event.put(WATCHER.get(), WatcherEntity.createAttributes().m_22265_());
    }
}
