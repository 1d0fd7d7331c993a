// Plain stand-in for Minecraft's client launcher with Forge's loading part, written for this mod; not their code.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * Starts the game as Minecraft with Forge would: loads the mods found through META-INF/mods.toml and @Mod, runs
 * their registration and setup, shows the title screen, opens worlds (integrated server and client in one process,
 * one operator player) and runs them from console lines. Everything that happens is printed to the output.
 */
public class Main {
    public static final String PLAYER_NAME = "Player";
    private static Main game;
    private final Path gameDir;
    private volatile Consumer<String> out;
    private Minecraft client;
    private MinecraftServer server;
    private ServerPlayer player;
    /** The screen's text as last printed or seen after a frame: a change since then is printed once. */
    private String shownScreen;

    private Main(Path gameDir, Consumer<String> out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("run");
        String quickPlay = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) dir = Path.of(args[++i]);
            else if (args[i].equals("--quickPlaySingleplayer")) quickPlay = args[++i];
        }
        Main main = start(dir, System.out::println);
        if (quickPlay != null) main.openWorld(quickPlay);
        // Console lines from standard input drive the game here; Minecraft's own launcher reads no
        // input and runs its loop until the window is closed.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!main.command(line)) break;
        }
        main.leave();
        System.exit(0);
    }

    /** The game of this process: booted on the first call; later calls only change where it prints. */
    public static synchronized Main start(Path gameDir, Consumer<String> out) throws Exception {
        if (game == null) {
            game = new Main(gameDir, out);
            game.boot();
        }
        game.out = out;
        return game;
    }

    public Minecraft client() { return client; }
    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public Path gameDir() { return gameDir; }

    private void print(String line) { out.accept(line); }

    // ---------------- Forge's part: loading the mod ----------------

    private void boot() throws Exception {
        FMLPaths.setGameDir(gameDir.toAbsolutePath());
        Files.createDirectories(gameDir.resolve("saves"));
        routeLogs();
        Level.REPORT = this::print;
        SoundManager.REPORT = this::print;
        ParticleEngine.REPORT = this::print;
        // vanilla content is registered before the mods'
        for (Class<?> c : new Class<?>[] {Blocks.class, Items.class, SoundEvents.class, EntityType.class}) Class.forName(c.getName());

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            Path root = rootOf(url);
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (m.find()) {
                String modId = m.group(1);
                for (Class<?> type : AutomaticEventSubscriber.scan(root, Mod.class, loader))
                    if (type.getAnnotation(Mod.class).value().equals(modId)) {
                        print("Loading mod " + modId + " (" + type.getName() + ")");
                        type.getConstructor().newInstance();
                    }
                for (Class<?> type : AutomaticEventSubscriber.inject(root, modId, Dist.CLIENT, loader))
                    print("Registered event subscriber " + type.getName());
            }
        }
        // Only these two registries get a RegisterEvent here, whereas Forge posts one for every
        // registry, blocks and items among them.
        modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new EntityAttributeCreationEvent());
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        client = new Minecraft(gameDir);
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();
        // Forge also posts EntityRenderersEvent.RegisterLayerDefinitions and AddLayers to mods;
        // here RegisterRenderers is the only renderer event posted.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Create New World makes a world at once under the first free New World name, unlike
        // Minecraft, which first opens its world creation screen.
        SelectWorldScreen.OPEN_WORLD = id -> openWorld(id != null ? id : newWorldName());
        client.m_91152_(null);
        print("Title screen shown");
    }

    private static Path rootOf(URL url) throws Exception {
        if (url.getProtocol().equals("jar")) {
            String s = url.getPath();
            return Path.of(new URL(s.substring(0, s.indexOf("!/"))).toURI());
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    /** The mods' log goes to the output as well. */
    private void routeLogs() {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("console-out", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent e) {
                print("[" + e.getLevel() + "] " + e.getMessage().getFormattedMessage()
                        + (e.getThrown() != null ? " " + e.getThrown() : ""));
            }
        };
        appender.start();
        ctx.getConfiguration().getRootLogger().getAppenders().keySet().forEach(ctx.getConfiguration().getRootLogger()::removeAppender);
        ctx.getConfiguration().getRootLogger().addAppender(appender, org.apache.logging.log4j.Level.INFO, null);
        ctx.getConfiguration().getRootLogger().setLevel(org.apache.logging.log4j.Level.INFO);
        ctx.updateLoggers();
    }

    // ---------------- worlds ----------------

    private String newWorldName() {
        String name = "New World";
        for (int i = 1; Files.exists(gameDir.resolve("saves").resolve(name)); i++) name = "New World (" + i + ")";
        return name;
    }

    /** Opens (or creates) the world in saves/<id> with the one operator player. */
    public void openWorld(String id) {
        if (server != null) leave();
        server = new MinecraftServer(gameDir.resolve("saves").resolve(id), id);
        server.loadCommands();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerLevel level = server.m_129783_();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, level, uuid, PLAYER_NAME, 4);
        BlockPos spawn = level.m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        level.m_7967_(player);
        server.m_6846_().add(player);
        client.joinWorld(level, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        print("Opened world " + server.getLevelName());
    }

    /** Leaves the world: LoggingOut, PlayerLoggedOutEvent, ServerStoppingEvent, world save. */
    public void leave() {
        if (server == null) return;
        client.leaveWorld();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        player.m_146870_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
        print("Left world " + server.getLevelName());
        server = null;
        player = null;
    }

    /** One game tick: the server's, then the client's, then a frame; a change of the open screen since the last one printed or seen is printed. */
    public void tick() {
        // The server ticks on the calling thread, right before the client, whereas Minecraft's
        // integrated server runs its ticks on a thread of its own.
        if (server != null) server.tickServer();
        client.tick();
        client.renderFrame();
        String now = client.f_91080_ == null ? null : client.describeScreen();
        if (now != null && !now.equals(shownScreen)) print(now);
        shownScreen = now;
    }

    // ---------------- the console ----------------

    /** Runs one console line; false when the game is to quit. */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> {}
                case "quit" -> { leave(); return false; }
                case "leave" -> leave();
                case "wait" -> {
                    // In a world ticks run as fast as they can; the menus, timed by the clock, run at 20 ticks a second.
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                        tick();
                        if (server == null) Thread.sleep(50);
                    }
                }
                case "screen" -> print(shownScreen = client.describeScreen());
                case "click" -> {
                    if (!client.clickWidget(line.trim().substring(5).trim())) print("No widget shows " + line.trim().substring(5).trim());
                    if (!client.isRunning()) { leave(); return false; }
                }
                case "frame" -> FrameLog.lines().forEach(this::print);
                case "sprint" -> { requireWorld(); player.m_6858_(w[1].equals("on")); print("Sprinting " + w[1]); }
                case "place" -> place(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), w[4]);
                case "break" -> { requireWorld(); player.f_8941_.m_9280_(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]))); }
                default -> {
                    if (!w[0].startsWith("/")) { print("Unknown line: " + line); break; }
                    requireWorld();
                    server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, 4, this::print), line.trim());
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalStateException | IndexOutOfBoundsException | NumberFormatException e) {
            print("Cannot do '" + line.trim() + "': " + e.getMessage());
        }
        return true;
    }

    private void requireWorld() {
        if (server == null) throw new IllegalStateException("no world is open");
    }

    /** The player places the block: a stack of it in the main hand, used on the top face of the block below. */
    private void place(BlockPos pos, String blockId) {
        requireWorld();
        ResourceLocation id = ResourceLocation.m_135820_(blockId);
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (!(item instanceof BlockItem)) throw new IllegalStateException("no block item " + blockId);
        int slot = player.m_150109_().selected;
        ItemStack held = player.m_150109_().m_8020_(slot);
        if (held.m_41720_() != item) player.m_150109_().setItem(slot, held = new ItemStack(item, 64));
        BlockPos below = pos.m_7495_();
        BlockHitResult hit = new BlockHitResult(new Vec3(below.m_123341_() + 0.5, below.m_123342_() + 1, below.m_123343_() + 0.5), Direction.UP, below);
        print("Placed: " + player.f_8941_.m_7179_(player, player.m_284548_(), held, InteractionHand.MAIN_HAND, hit));
    }

}
