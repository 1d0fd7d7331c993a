/*
 * Registers fifteen anonymous HorrorEvent implementations with EventRegistry, each a small change
 * to nearby blocks, a pet, the player's facing or a sound near the player. Every event gives a
 * fixed id, the ENVIRONMENTAL category, a base weight, a cooldown in ticks and a canFire gate,
 * which either always passes or reads the isUnderground or isForest flag of the ContextSnapshot.
 * When execute is called is left to the registry side; nothing here tracks cooldowns or weights.
 * Block events either probe one randomly offset position or scan a box around the player and stop
 * at the first match, so each writes at most one position per call.
 */
package com.obbenex.events;

import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/** Environmental manipulation events: small changes to blocks, pets and animals around the player. */
public final class EnvironmentalEvents {

    /**
     * Shared by the random-probe events (block rotate, block swap, fire spread, leaf decay), so
     * their offsets all come from one sequence and are not reproducible per event.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each call passes fifteen new instances to EventRegistry.register; what a repeated call does
     * with the repeated ids depends on that registry.
     */
    public static void registerAll() {
        // Door toggle — find nearby door, swap open/closed state
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.door_toggle"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            // Base weights here range from 0.1 (pet betrayal) to 1.0; how a weight becomes a
            // chance is decided by whatever reads it.
            @Override public double getBaseWeight() { return 1.0; }
            // Cooldowns here range from 2400 to 12000 ticks; pet betrayal pairs the longest
            // cooldown with the lowest weight.
            @Override public int getCooldownTicks() { return 2400; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                BlockPos playerPos = player.m_20183_();
                // The scan covers offsets -10..10 on x and z and -5..5 on y, 21 × 11 × 21 = 4851
                // positions; x is the outer loop, so the door picked is the first in
                // x-then-y-then-z order, not the nearest, and a box with no door changes nothing.
                for (int x = -10; x <= 10; x++)
                    for (int y = -5; y <= 5; y++)
                        for (int z = -10; z <= 10; z++) {
                            BlockPos pos = playerPos.m_7918_(x, y, z);
                            BlockState state = level.m_8055_(pos);
                            if (state.m_60734_() instanceof DoorBlock) {
                                boolean open = state.m_61143_(DoorBlock.f_52727_);
                                // The new value is the negation of the one just read, so two
                                // firings on the same position restore it; 3 is the flag value
                                // every block write in this class passes.
                                level.m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, !open), 3);
                                // Returning, not breaking, leaves all three loops at once; a break
                                // would only exit the z loop and the scan would go on to toggle
                                // further doors.
                                return;
                            }
                        }
            }
        });

        // Block direction rotate — turn a nearby block's facing one step clockwise
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.block_rotate"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 2400; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                // Offsets are nextInt(10) - 5 on x and z, giving -5 to 4, and nextInt(4) - 2 on y,
                // giving -2 to 1; draws 7, 0, 9 give (2, -2, 4). A probed block with neither
                // property is left as is, so many calls change nothing.
                BlockPos pos = player.m_20183_().m_7918_(
                        RANDOM.nextInt(10) - 5, RANDOM.nextInt(4) - 2, RANDOM.nextInt(10) - 5);
                BlockState state = level.m_8055_(pos);
                // The f_61372_ property is tested first; a block that has it but faces up or down
                // is left alone and does not fall through to the f_61374_ branch.
                if (state.m_61138_(BlockStateProperties.f_61372_)) {
                    Direction facing = state.m_61143_(BlockStateProperties.f_61372_);
                    // vertical facings have no clockwise neighbour
                    if (facing != Direction.UP && facing != Direction.DOWN) {
                        level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61372_,
                                facing.m_122427_()), 3);
                    }
                } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
                    level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61374_,
                            state.m_61143_(BlockStateProperties.f_61374_).m_122427_()), 3);
                }
            }
        });

        // Pet growl — a growl sound plays at one of the player's tamed pets
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.pet_growl"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 3600; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                return true; // dogs can growl anywhere, day or night
            }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                // Collects every TamableAnimal in the area built from the player's bounds with
                // 16.0; the same query is used by the nametag and betrayal events.
                List<TamableAnimal> pets = player.m_284548_().m_45976_(TamableAnimal.class,
                        player.m_20191_().m_82400_(16.0));
                for (TamableAnimal pet : pets) {
                    // Only the first pet in list order that passes both checks gets the sound;
                    // break keeps it to one sound per call, and an empty list or no match sends
                    // nothing.
                    if (pet.m_21824_() && pet.m_21830_(player)) {
                        // The sound goes through ModPackets for this player at the pet's
                        // coordinates, with 1.0 and 0.8 as the two float arguments.
                        ModPackets.sendPositionedSound(player, new ResourceLocation("minecraft:entity.wolf.growl"),
                                pet.m_20185_(), pet.m_20186_(), pet.m_20189_(), 1.0f, 0.8f);
                        break;
                    }
                }
            }
        });

        // Nametag flicker — toggle the visibility of a named pet's name tag
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.nametag_flicker"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 2400; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                List<TamableAnimal> pets = player.m_284548_().m_45976_(TamableAnimal.class,
                        player.m_20191_().m_82400_(16.0));
                for (TamableAnimal pet : pets) {
                    // This check does not involve the player, so unlike growl and betrayal any
                    // TamableAnimal in range that passes it can be picked, whoever it belongs to.
                    if (pet.m_8077_()) {
                        // The new value is the negation of the current one, so two firings on the
                        // same pet leave it as it started.
                        pet.m_20340_(!pet.m_20151_());
                        break;
                    }
                }
            }
        });

        // Torch corrupt — replace a nearby torch with its soul version
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.torch_corrupt"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 3600; }
            // Gated on isUnderground, as are the spatial fold and void pocket events.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                BlockPos playerPos = player.m_20183_();
                // Same 4851-position box and the same first-match-in-x-order choice as the door
                // toggle.
                for (int x = -10; x <= 10; x++)
                    for (int y = -5; y <= 5; y++)
                        for (int z = -10; z <= 10; z++) {
                            BlockPos pos = playerPos.m_7918_(x, y, z);
                            BlockState state = level.m_8055_(pos);
                            // Each position is tested for the plain torch before the wall torch;
                            // the first of either ends the scan.
                            if (state.m_60734_() == Blocks.f_50081_) { // TORCH
                                level.m_7731_(pos, Blocks.f_50139_.m_49966_(), 3); // SOUL_TORCH
                                return;
                            }
                            if (state.m_60734_() == Blocks.f_50082_) { // WALL_TORCH
                                // The f_61374_ value is copied from the old state so it carries
                                // over; the replacement's default state alone would hold the
                                // block's default value for that property.
                                level.m_7731_(pos, Blocks.f_50140_.m_49966_()
                                        .m_61124_(BlockStateProperties.f_61374_,
                                                state.m_61143_(BlockStateProperties.f_61374_)), 3);
                                return;
                            }
                        }
            }
        });

        // Block swap — swap a random nearby block with something subtly wrong
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.block_swap"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 4800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                // Same probe ranges as block rotate: -5 to 4 on x and z, -2 to 1 on y.
                BlockPos pos = player.m_20183_().m_7918_(
                        RANDOM.nextInt(10) - 5, RANDOM.nextInt(4) - 2, RANDOM.nextInt(10) - 5);
                BlockState state = level.m_8055_(pos);
                // Each of the two source blocks maps to one fixed replacement's default state, so
                // no property of the old state carries over; any other block is left untouched.
                if (state.m_60734_() == Blocks.f_50705_) {
                    level.m_7731_(pos, Blocks.f_50741_.m_49966_(), 3);
                } else if (state.m_60734_() == Blocks.f_50652_) {
                    level.m_7731_(pos, Blocks.f_50079_.m_49966_(), 3);
                }
            }
        });

        // Pet betrayal — one of the player's tamed pets becomes untamed
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.pet_betrayal"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.1; }
            @Override public int getCooldownTicks() { return 12000; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                // Same 16.0 area query as pet growl.
                List<TamableAnimal> pets = player.m_284548_().m_45976_(TamableAnimal.class,
                        player.m_20191_().m_82400_(16.0));
                for (TamableAnimal pet : pets) {
                    // Same two checks as pet growl; only the first qualifying pet in list order
                    // receives false, and break stops after it.
                    if (pet.m_21824_() && pet.m_21830_(player)) {
                        pet.m_7105_(false);
                        break;
                    }
                }
            }
        });

        // Spatial fold — rotate player 180°
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.spatial_fold"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 6000; }
            // Gated on isUnderground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                // The new yaw is the current one plus 180.0f with no wrapping, so 170 becomes 350
                // and repeated firings keep adding.
                player.m_146922_(player.m_146908_() + 180.0f);
            }
        });

        // Void pocket — a deep, low-pitched cave ambience plays at the player
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.void_pocket"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 6000; }
            // Gated on isUnderground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                // Sent at the player's own coordinates, with 0.1 as the last float where the growl
                // passes 0.8.
                ModPackets.sendPositionedSound(player, new ResourceLocation("minecraft:ambient.cave"),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0f, 0.1f);
            }
        });

        // Animal scatter — nearby animals run 10 blocks away from the player
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.animal_scatter"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 3600; }
            // Only when not underground, the inverse of the torch, fold and void gates.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return !c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                // Every Animal in the area is moved, not just one; with none found the call does
                // nothing.
                List<Animal> animals = player.m_284548_().m_45976_(Animal.class,
                        player.m_20191_().m_82400_(16.0));
                for (Animal a : animals) {
                    // The target is computed per animal from its own position and the player's,
                    // with 10.0 as the only distance constant.
                    Vec3 away = a.m_20182_()
                            .m_82546_(player.m_20182_()).m_82541_().m_82490_(10.0)
                            .m_82549_(a.m_20182_());
                    // The three target components and 1.5 go to the object returned by m_21573_;
                    // the animal's position itself is not set here.
                    a.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.5);
                }
            }
        });

        // Flower wilt — a nearby flower turns into a dead bush
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.flower_wilt"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 2400; }
            // Only when not underground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return !c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                BlockPos playerPos = player.m_20183_();
                // Flatter than the door and torch scans: y runs -2..2, giving 21 × 5 × 21 = 2205
                // positions, still stopping at the first match in x-first order.
                for (int x = -10; x <= 10; x++)
                    for (int y = -2; y <= 2; y++)
                        for (int z = -10; z <= 10; z++) {
                            BlockPos pos = playerPos.m_7918_(x, y, z);
                            BlockState state = level.m_8055_(pos);
                            // Either of two block types qualifies; both become the same default
                            // state.
                            if (state.m_60734_() == Blocks.f_50111_ || state.m_60734_() == Blocks.f_50112_) {
                                level.m_7731_(pos, Blocks.f_50036_.m_49966_(), 3);
                                return;
                            }
                        }
            }
        });

        // Fire spread — place a small fire on a solid surface near the player
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.fire_spread"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 4800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                // Here y is nextInt(2), so only 0 or 1 above the player's position, while x and z
                // still span -5 to 4.
                BlockPos pos = player.m_20183_().m_7918_(
                        RANDOM.nextInt(10) - 5, RANDOM.nextInt(2), RANDOM.nextInt(10) - 5);
                // Both tests must pass, one on the position itself and one on the block below it
                // given the level and that position; otherwise nothing is placed.
                if (level.m_46859_(pos) && level.m_8055_(pos.m_7495_())
                        .m_60804_(level, pos.m_7495_())) {
                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3); // FIRE
                    // A tick for the same block at the same position is scheduled 20 ticks out,
                    // right after the placement.
                    level.m_186460_(pos, Blocks.f_50083_, 20);
                }
            }
        });

        // Path block change — the path block under the player changes into a different dirt block
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.path_block_change"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 4800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                BlockPos pos = player.m_20183_().m_7495_(); // block player is standing on
                BlockState state = level.m_8055_(pos);
                // Only one block type is changed; standing on anything else does nothing.
                if (state.m_60734_() == Blocks.f_50440_) {
                    level.m_7731_(pos, Blocks.f_152481_.m_49966_(), 3);
                }
            }
        });

        // Leaf decay — a leaf block above the player vanishes without drops
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.leaf_decay"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 2400; }
            // Gated on isForest, the only event here that reads that flag.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return c.isForest; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                // The y offset nextInt(6) + 2 gives 2 to 7 above the player, x and z -5 to 4;
                // draws 0, 5, 9 give (-5, 7, 4).
                BlockPos pos = player.m_20183_().m_7918_(
                        RANDOM.nextInt(10) - 5, RANDOM.nextInt(6) + 2, RANDOM.nextInt(10) - 5);
                BlockState state = level.m_8055_(pos);
                // Either of two block types qualifies; anything else at the probe leaves the call
                // with no effect.
                if (state.m_60734_() == Blocks.f_50050_ || state.m_60734_() == Blocks.f_50052_) {
                    // false is the second argument; per the event comment, this is what keeps
                    // drops from appearing.
                    level.m_46961_(pos, false);
                }
            }
        });

        // Crop revert — a nearby crop falls back one growth stage
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "env.crop_revert"; }
            @Override public EventCategory getCategory() { return EventCategory.ENVIRONMENTAL; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 3600; }
            // Only when not underground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) { return !c.isUnderground; }
            @Override public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile prof) {
                ServerLevel level = player.m_284548_();
                BlockPos playerPos = player.m_20183_();
                // Same flat 2205-position box as flower wilt.
                for (int x = -10; x <= 10; x++)
                    for (int y = -2; y <= 2; y++)
                        for (int z = -10; z <= 10; z++) {
                            BlockPos pos = playerPos.m_7918_(x, y, z);
                            BlockState state = level.m_8055_(pos);
                            // Any CropBlock subclass matches, so the checks below must cope with
                            // crops whose properties differ.
                            if (state.m_60734_() instanceof CropBlock) {
                                try {
                                    // Crops without f_61409_, or already at age 0, are skipped and
                                    // the scan continues to the next position.
                                    if (state.m_61138_(BlockStateProperties.f_61409_)) {
                                        int age = state.m_61143_(BlockStateProperties.f_61409_);
                                        if (age > 0) {
                                            // One stage back, so age 3 becomes 2; the return then
                                            // ends the call after a single crop.
                                            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61409_, age - 1), 3);
                                            return;
                                        }
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
            }
        });
    }

    /**
     * Private constructor; the class is used only through the static registerAll.
     */
    private EnvironmentalEvents() {}
}
