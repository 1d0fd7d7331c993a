// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    /** value */
    public T m_203334_() { return value; }

    /** unwrapKey */
    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }

    public static class Reference<T> extends Holder<T> {
        public Reference(ResourceKey<T> key, T value) { super(key, value); }
    }
}
