// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) { super(name, List.of(true, false)); }
    public String m_6940_(Boolean v) { return v.toString(); }
}
