// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/** The server's command dispatcher, with the few vanilla commands the console offers; mods add theirs on RegisterCommandsEvent. */
public class Commands {
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        registerVanilla();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, CommandSelection.INTEGRATED, new CommandBuildContext()));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performPrefixedCommand: runs "/..." and reports a refusal as Minecraft does */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            // as Minecraft: up to 10 characters before the cursor, then the rest of the line, then <--[HERE]
            if (e.getContext() != null) source.m_81352_(Component.m_237113_(e.getContext().replace("<--[HERE]", "")
                    + e.getInput().substring(Math.min(e.getInput().length(), e.getCursor())) + "<--[HERE]"));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            org.apache.logging.log4j.LogManager.getLogger("commands").error("Command '{}' failed", line, e);
        }
        return 0;
    }

    /** A word up to the next space: a block state, an id, or an NBT compound without spaces outside quotes. */
    private static final ArgumentType<String> WORD = reader -> {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        while (reader.canRead() && (quoted || reader.peek() != ' ')) {
            char c = reader.read();
            if (c == '"') quoted = !quoted;
            sb.append(c);
        }
        return sb.toString();
    };

    private static CommandSyntaxException error(String message) { return new CommandSyntaxException(message); }

    private static int pos(CommandContext<CommandSourceStack> c, String n) { return IntegerArgumentType.getInteger(c, n); }

    private static void ok(CommandContext<CommandSourceStack> c, String text) { c.getSource().m_288197_(() -> Component.m_237113_(text), true); }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_230896_();
        if (p == null) throw error("A player is required to run this command here");
        return p;
    }

    private static BlockState blockState(String text) throws CommandSyntaxException {
        BlockState s = BlockState.parse(text);
        if (s == null) throw error("Unknown block type '" + text + "'");
        return s;
    }

    private void registerVanilla() {
        // Only a plain tick count is accepted here, where Minecraft's time set also takes day,
        // noon, night and midnight and values with d, s or t units.
        dispatcher.register(m_82127_("time").requires(s -> s.m_6761_(2)).then(m_82127_("set")
                .then(m_82129_("time", IntegerArgumentType.integer(0)).executes(c -> {
                    int t = IntegerArgumentType.getInteger(c, "time");
                    c.getSource().m_81372_().m_8615_(t);
                    ok(c, "Set the time to " + t);
                    return t;
                }))));
        // Coordinates here are absolute numbers only, where Minecraft's tp also accepts the
        // relative forms written with ~ and ^.
        dispatcher.register(m_82127_("tp").requires(s -> s.m_6761_(2)).then(m_82129_("x", DoubleArgumentType.doubleArg())
                .then(m_82129_("y", DoubleArgumentType.doubleArg()).then(m_82129_("z", DoubleArgumentType.doubleArg())
                        .executes(c -> teleport(c, false))
                        .then(m_82129_("yaw", DoubleArgumentType.doubleArg()).then(m_82129_("pitch", DoubleArgumentType.doubleArg())
                                .executes(c -> teleport(c, true))))))));
        dispatcher.register(m_82127_("setblock").requires(s -> s.m_6761_(2)).then(m_82129_("x", IntegerArgumentType.integer())
                .then(m_82129_("y", IntegerArgumentType.integer()).then(m_82129_("z", IntegerArgumentType.integer())
                        .then(m_82129_("block", WORD).executes(c -> {
                            BlockPos p = new BlockPos(pos(c, "x"), pos(c, "y"), pos(c, "z"));
                            BlockState s = blockState(c.getArgument("block", String.class));
                            if (!c.getSource().m_81372_().m_7731_(p, s, 3)) throw error("Could not set the block");
                            ok(c, "Changed the block at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_());
                            return 1;
                        }))))));
        dispatcher.register(m_82127_("fill").requires(s -> s.m_6761_(2)).then(box("block", WORD, c -> {
            BlockState s = blockState(c.getArgument("block", String.class));
            ServerLevel level = c.getSource().m_81372_();
            int n = 0;
            // Unlike Minecraft, which refuses a box of more than 32768 blocks before changing any,
            // this stub sets every block in the box first and then compares only the count of
            // blocks that changed against the limit.
            for (int x = Math.min(pos(c, "x1"), pos(c, "x2")); x <= Math.max(pos(c, "x1"), pos(c, "x2")); x++)
                for (int y = Math.min(pos(c, "y1"), pos(c, "y2")); y <= Math.max(pos(c, "y1"), pos(c, "y2")); y++)
                    for (int z = Math.min(pos(c, "z1"), pos(c, "z2")); z <= Math.max(pos(c, "z1"), pos(c, "z2")); z++)
                        if (level.m_7731_(new BlockPos(x, y, z), s, 3)) n++;
            if (n > 32768) throw error("Too many blocks in the specified area (maximum 32768, specified " + n + ")");
            ok(c, "Successfully filled " + n + " block(s)");
            return n;
        })));
        dispatcher.register(m_82127_("fillbiome").requires(s -> s.m_6761_(2)).then(box("biome", WORD, c -> {
            ResourceLocation biome = ResourceLocation.m_135820_(c.getArgument("biome", String.class));
            if (biome == null) throw error("Invalid biome");
            c.getSource().m_81372_().addBiomeBox(new AABB(pos(c, "x1"), pos(c, "y1"), pos(c, "z1"),
                    pos(c, "x2") + 1, pos(c, "y2") + 1, pos(c, "z2") + 1), biome);
            ok(c, "Set the biome to " + biome);
            return 1;
        })));
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2)).then(m_82129_("entity", WORD)
                .then(m_82129_("x", DoubleArgumentType.doubleArg()).then(m_82129_("y", DoubleArgumentType.doubleArg())
                        .then(m_82129_("z", DoubleArgumentType.doubleArg()).executes(c -> summon(c, ""))
                                .then(m_82129_("nbt", WORD).executes(c -> summon(c, c.getArgument("nbt", String.class)))))))));
        // Minecraft's give names its targets before the item, as in give <targets> <item> [count];
        // this stub has no target argument and gives only to the player running the command.
        dispatcher.register(m_82127_("give").requires(s -> s.m_6761_(2)).then(m_82129_("item", WORD)
                .executes(c -> give(c, 1)).then(m_82129_("count", IntegerArgumentType.integer(1))
                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        LiteralArgumentBuilder<CommandSourceStack> weather = m_82127_("weather").requires(s -> s.m_6761_(2));
        for (String kind : new String[] {"clear", "rain", "thunder"})
            weather.then(m_82127_(kind).executes(c -> {
                c.getSource().m_81372_().setWeather(!kind.equals("clear"), kind.equals("thunder"));
                ok(c, "Set the weather to " + kind);
                return 1;
            }));
        dispatcher.register(weather);
    }

    private RequiredArgumentBuilder<CommandSourceStack, Integer> box(String last, ArgumentType<String> type,
                                                                    com.mojang.brigadier.Command<CommandSourceStack> run) {
        return m_82129_("x1", IntegerArgumentType.integer()).then(m_82129_("y1", IntegerArgumentType.integer())
                .then(m_82129_("z1", IntegerArgumentType.integer()).then(m_82129_("x2", IntegerArgumentType.integer())
                        .then(m_82129_("y2", IntegerArgumentType.integer()).then(m_82129_("z2", IntegerArgumentType.integer())
                                .then(m_82129_(last, type).executes(run)))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> c, boolean rotation) throws CommandSyntaxException {
        ServerPlayer p = player(c);
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"), z = DoubleArgumentType.getDouble(c, "z");
        float yaw = rotation ? (float) DoubleArgumentType.getDouble(c, "yaw") : p.m_146908_();
        float pitch = rotation ? (float) DoubleArgumentType.getDouble(c, "pitch") : p.m_146909_();
        p.f_8906_.m_9780_(x, y, z, yaw, pitch, EnumSet.noneOf(RelativeMovement.class));
        ok(c, String.format("Teleported %s to %.2f, %.2f, %.2f", p.m_7755_().getString(), x, y, z));
        return 1;
    }

    private static final Pattern NAME = Pattern.compile("CustomName:\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static int summon(CommandContext<CommandSourceStack> c, String nbt) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(c.getArgument("entity", String.class));
        EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_7745_(id);
        if (type == null) throw error("Unable to summon entity");
        ServerLevel level = c.getSource().m_81372_();
        Entity e = type.create(level);
        e.m_6034_(DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
        // Unlike Minecraft, which reads the whole NBT compound, this stub looks only for a quoted
        // CustomName, taken as literal text, and for Tame:1.
        Matcher m = NAME.matcher(nbt);
        if (m.find()) e.m_6593_(Component.m_237113_(m.group(1)));
        if (nbt.contains("Tame:1") && e instanceof TamableAnimal pet) {
            pet.m_7105_(true);
            if (c.getSource().m_230896_() != null) pet.m_21816_(c.getSource().m_230896_().m_20148_());
        }
        level.m_7967_(e);
        ok(c, "Summoned new " + e.m_7755_().getString());
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(c.getArgument("item", String.class));
        Item item = id == null || !BuiltInRegistries.f_257033_.containsKey(id) ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) throw error("Unknown item '" + c.getArgument("item", String.class) + "'");
        ServerPlayer p = player(c);
        // Minecraft drops items that do not fit as entities on the ground; this stub stops at the
        // first stack the inventory refuses and still reports the full count.
        for (int left = count; left > 0; left -= item.getMaxStackSize())
            if (!p.m_150109_().add(new ItemStack(item, Math.min(left, item.getMaxStackSize())))) break;
        ok(c, "Gave " + count + " [" + id.m_135815_() + "] to " + p.m_7755_().getString());
        return count;
    }
}
