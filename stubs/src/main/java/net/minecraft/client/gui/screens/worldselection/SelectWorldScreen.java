// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelSummary;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The world list: a button per folder in saves/, showing its level name, plus Create New World and Back. */
public class SelectWorldScreen extends Screen {
    private static final Logger LOGGER = LoggerFactory.getLogger("SelectWorldScreen");
    /** Opens the world in that saves/ folder, or creates a new one when given null (set by the launcher). */
    public static Consumer<String> OPEN_WORLD = id -> {};

    protected final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    /** init */
    @Override protected void m_7856_() {
        int y = 32;
        for (LevelSummary summary : loadLevels(f_96541_.getGameDir().resolve("saves"))) {
            m_142416_(new WorldButton(f_96543_ / 2 - 110, y, 220, 20, summary));
            y += 24;
        }
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.create"), b -> OPEN_WORLD.accept(null))
                .m_252987_(f_96543_ / 2 - 154, f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, f_96544_ - 28, 150, 20).m_253136_());
    }

    /** The summary of each folder in saves/, by folder name. */
    public static List<LevelSummary> loadLevels(Path savesDir) {
        List<LevelSummary> out = new ArrayList<>();
        if (!Files.isDirectory(savesDir)) return out;
        try (Stream<Path> dirs = Files.list(savesDir)) {
            dirs.filter(Files::isDirectory).sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .forEach(dir -> out.add(summarize(dir)));
        } catch (IOException e) {
            LOGGER.error("Couldn't load level list", e);
        }
        return out;
    }

    /** The level name is LevelName in level.dat (at the top or under Data), else the folder name. */
    private static LevelSummary summarize(Path dir) {
        String id = dir.getFileName().toString(), name = id;
        try {
            CompoundTag tag = DimensionDataStorage.readTag(dir.resolve("level.dat"));
            if (tag != null) {
                CompoundTag data = tag.m_128425_("Data", 10) ? tag.m_128469_("Data") : tag;
                if (data.m_128425_("LevelName", 8) && !data.m_128461_("LevelName").isEmpty()) name = data.m_128461_("LevelName");
            }
        } catch (RuntimeException e) {
            LOGGER.warn("Failed to read {}/level.dat", id, e);
        }
        return new LevelSummary(id, name);
    }

    /** onClose: back to the screen it came from */
    @Override public void m_7379_() { f_96541_.m_91152_(lastScreen); }

    @Override public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** A world's entry: its text is the summary's level name, asked afresh each time it is shown. */
    public static class WorldButton extends Button {
        private final LevelSummary summary;

        public WorldButton(int x, int y, int width, int height, LevelSummary summary) {
            super(x, y, width, height, Component.m_237113_(summary.m_78361_()), b -> OPEN_WORLD.accept(summary.getLevelId()));
            this.summary = summary;
        }

        public LevelSummary getSummary() { return summary; }

        @Override public Component m_6035_() { return Component.m_237113_(summary.m_78361_()); }
    }
}
