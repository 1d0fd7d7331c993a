// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The integrated client: its level and player mirror the server's, tasks run on the thread that calls tick(). */
public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static volatile Minecraft instance;

    private final Path gameDir;
    private final Window window = new Window(1280, 720, 3);
    private final SoundManager soundManager = new SoundManager(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    /** level */
    public volatile ClientLevel f_91073_;
    /** player */
    public volatile LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** gui */
    public final Gui f_91065_;
    /** screen */
    public Screen f_91080_;

    public Minecraft(Path gameDir) {
        this.gameDir = gameDir;
        instance = this;
        this.f_91063_ = new GameRenderer(this);
        this.f_91065_ = new Gui(this);
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** The client whose player has this UUID, or null (how the server's connection reaches it). */
    public static Minecraft forPlayer(UUID uuid) {
        Minecraft mc = instance;
        LocalPlayer p = mc == null ? null : mc.f_91074_;
        return p != null && p.m_20148_().equals(uuid) ? mc : null;
    }

    public Path getGameDir() { return gameDir; }
    /** getWindow */
    public Window m_91268_() { return window; }
    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }
    public boolean isRunning() { return running; }
    /** stop: the launcher ends when it sees this */
    public void m_91395_() { running = false; }

    /** setScreen: null closes the screen, or shows the title screen when no world is open */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs every queued task, including those queued meanwhile. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try { task.run(); } catch (Exception e) { LOGGER.error("Error executing task on Client", e); }
        }
    }

    /** Opens the client view of a world the integrated server runs. */
    public void joinWorld(ServerLevel level, ServerPlayer serverPlayer) {
        f_91073_ = new ClientLevel(level);
        LocalPlayer player = new LocalPlayer(f_91073_, serverPlayer);
        player.mirror();
        f_91074_ = player;
        m_91152_(null);
    }

    /** Disconnects: LoggingOut, then the level and player are dropped and the title screen shown. */
    public void leaveWorld() {
        if (f_91073_ == null && f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91073_ = null;
        f_91074_ = null;
        m_91152_(new TitleScreen());
    }

    /** One client tick. */
    public void tick() {
        runAllTasks();
        if (f_91074_ != null) f_91074_.mirror();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void renderFrame() { f_91063_.renderFrame(1.0f); }

    // ---------------- console helpers ----------------

    /** The open screen's title, then each widget's text, one per line. */
    public String describeScreen() {
        Screen screen = f_91080_;
        if (screen == null) return "(no screen)";
        StringBuilder out = new StringBuilder(screen.m_96636_().getString());
        for (GuiEventListener child : screen.m_6702_()) {
            if (!(child instanceof AbstractWidget w) || !w.visible) continue;
            out.append("\n  [").append(w.m_6035_().getString()).append(']');
            if (!w.active) out.append(" (inactive)");
        }
        return out.toString();
    }

    /** Clicks (at its centre) the first visible widget showing exactly this text, else the first whose text starts with it. */
    public boolean clickWidget(String text) {
        Screen screen = f_91080_;
        if (screen == null) return false;
        AbstractWidget target = null;
        List<? extends GuiEventListener> children = List.copyOf(screen.m_6702_());
        for (int pass = 0; pass < 2 && target == null; pass++)
            for (GuiEventListener child : children)
                if (child instanceof AbstractWidget w && w.visible) {
                    String shown = w.m_6035_().getString();
                    if (pass == 0 ? shown.equals(text) : shown.startsWith(text)) { target = w; break; }
                }
        if (target == null) return false;
        return target.m_6375_(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, 0);
    }
}
