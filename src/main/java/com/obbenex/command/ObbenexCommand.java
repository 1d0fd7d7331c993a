/*
 * Builds the admin command tree and runs its four actions against the shared config singleton that
 * ObbenexConfig.load() creates and ObbenexConfig.get() returns. The toggle and set actions each
 * change a field on that singleton, write it to disk with save(), and then send a translated
 * feedback message built lazily through a supplier. Reload replaces the singleton from disk
 * instead.
 */
package com.obbenex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.obbenex.config.ObbenexConfig;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Registers the /obbenex command for admins.
 *
 * The command requires permission level 2 and offers:
 * - reload: reload the config from disk
 * - toggle: enable/disable the mod
 * - set gracePeriodDays / globalIntensity: runtime configuration changes
 */
public class ObbenexCommand {

    /**
     * Register the command tree on the given dispatcher.
     */
    public static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher,
                                        CommandBuildContext registryAccess,
                                        Commands.CommandSelection environment) {

        // Brigadier checks the argument bounds while parsing, so days outside 0 to 100 or an
        // intensity outside 0.0 to 5.0 never reach an executor. The requires predicate on the root
        // node gates every subcommand.
        dispatcher.register(
                // Base command: /obbenex — requires operator level 2
                Commands.m_82127_("obbenex")
                        .requires(source -> source.m_6761_(2))

                        // /obbenex reload — reload config from disk
                        .then(Commands.m_82127_("reload")
                                .executes(ObbenexCommand::executeReload))

                        // /obbenex toggle — enable/disable the mod
                        .then(Commands.m_82127_("toggle")
                                .executes(ObbenexCommand::executeToggle))

                        // /obbenex set — runtime configuration changes
                        .then(Commands.m_82127_("set")
                                // /obbenex set gracePeriodDays <n>
                                .then(Commands.m_82127_("gracePeriodDays")
                                        .then(Commands.m_82129_("days",
                                                        IntegerArgumentType.integer(0, 100))
                                                .executes(ctx -> executeSetGracePeriod(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "days")))))

                                // /obbenex set globalIntensity <float>
                                .then(Commands.m_82127_("globalIntensity")
                                        .then(Commands.m_82129_("intensity",
                                                        DoubleArgumentType.doubleArg(0.0, 5.0))
                                                .executes(ctx -> executeSetIntensity(ctx,
                                                        DoubleArgumentType.getDouble(ctx, "intensity"))))))
        );
    }

    // === Command Implementations ===

    private static int executeReload(CommandContext<CommandSourceStack> ctx) {
        // load() assigns a new instance rather than updating the old one, so later get() calls see
        // the reloaded values. A file that fails to parse falls back to defaults, and the success
        // message is still sent.
        ObbenexConfig.load();
        ctx.getSource().m_288197_(() ->
                Component.m_237115_("obbenex.command.reload.success"), true);
        // Each executor returns 1 for one success; none of them returns 0.
        return 1;
    }

    /**
     * get() throws IllegalStateException if load() has not run yet. Toggling twice restores the
     * original value.
     */
    private static int executeToggle(CommandContext<CommandSourceStack> ctx) {
        ObbenexConfig config = ObbenexConfig.get();
        config.modEnabled = !config.modEnabled;
        // save() logs an IOException instead of throwing it, so the in-memory change and the
        // feedback still happen even when the file was not written.
        config.save();

        // The message key follows the value after the flip; for example, true becomes false and
        // sends the disabled key.
        if (config.modEnabled) {
            ctx.getSource().m_288197_(() ->
                    Component.m_237115_("obbenex.command.toggle.enabled"), true);
        } else {
            ctx.getSource().m_288197_(() ->
                    Component.m_237115_("obbenex.command.toggle.disabled"), true);
        }
        return 1;
    }

    private static int executeSetGracePeriod(CommandContext<CommandSourceStack> ctx, int days) {
        ObbenexConfig config = ObbenexConfig.get();
        // updateDayScaling gives zero scaling while daysPassed is at or below this value. With 3
        // days, day 4 gives 0.1 + 0.9 × 1/30 = 0.13, and the new value applies at the next
        // updateDayScaling call.
        config.gracePeriodDays = days;
        config.save();
        ctx.getSource().m_288197_(() ->
                Component.m_237110_("obbenex.command.set.grace_period", days), true);
        return 1;
    }

    private static int executeSetIntensity(CommandContext<CommandSourceStack> ctx, double intensity) {
        ObbenexConfig config = ObbenexConfig.get();
        // scaledChance multiplies every base chance by this value; for example, 0.15 × 2.0 × full
        // day scaling gives 0.3. A value of 0 makes isActive() return false.
        config.globalIntensity = intensity;
        config.save();
        ctx.getSource().m_288197_(() ->
                Component.m_237110_("obbenex.command.set.intensity", intensity), true);
        return 1;
    }
}
