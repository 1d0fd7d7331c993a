// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The integrated server of one world folder: its level (loaded from and saved to level.dat), players and commands. */
public class MinecraftServer {
    private final Path worldDir;
    private final String levelName;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private Commands commands;

    public MinecraftServer(Path worldDir, String levelName) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.f_46428_, worldDir);
        CompoundTag data = DimensionDataStorage.readTag(worldDir.resolve("level.dat"));
        this.levelName = data != null && !data.m_128461_("LevelName").isEmpty() ? data.m_128461_("LevelName") : levelName;
        if (data != null) {
            overworld.getState().dayTime = data.m_128454_("DayTime");
            overworld.getState().gameTime = data.m_128454_("Time");
            // Minecraft keeps blocks in region files, not level.dat; here each changed block is a
            // compound of packed Pos and state text.
            ListTag blocks = data.m_128437_("Blocks", 10);
            for (int i = 0; i < blocks.size(); i++) {
                BlockState s = BlockState.parse(blocks.m_128728_(i).m_128461_("State"));
                if (s != null) overworld.m_7731_(BlockPos.m_122022_(blocks.m_128728_(i).m_128454_("Pos")), s, 16);
            }
        }
    }

    /** Creates the command dispatcher, which fires RegisterCommandsEvent. */
    public void loadCommands() { commands = new Commands(); }

    public Commands getCommands() { return commands; }
    public String getLevelName() { return levelName; }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }
    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    /** One server tick: ServerTickEvent START, the level, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        // Only the overworld ticks; Minecraft's server also ticks the other dimensions, the
        // connections and the player list.
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes level.dat (name, time, changed blocks) and the levels' dirty saved data. */
    public void saveAll() {
        CompoundTag data = new CompoundTag();
        data.m_128359_("LevelName", levelName);
        data.m_128356_("DayTime", overworld.m_46468_());
        data.m_128356_("Time", overworld.m_46467_());
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : overworld.getState().blocks.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128356_("Pos", e.getKey().m_121878_());
            b.m_128359_("State", e.getValue().toString());
            blocks.add(b);
        }
        data.m_128365_("Blocks", blocks);
        try {
            Files.createDirectories(worldDir);
            // Written uncompressed with its fields at the top; Minecraft's level.dat is a
            // gzip-compressed NBT file whose fields sit under a Data compound.
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(worldDir.resolve("level.dat")))) { data.write(out); }
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + worldDir, e);
        }
        overworld.m_8895_().save();
    }
}
