package com.obbenex.mixin;

import com.obbenex.gaslighting.BaseTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records successful block placements into BaseTracker after the vanilla useItemOn has finished.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    @Shadow @Final protected ServerPlayer f_9245_;
    @Shadow public ServerLevel f_9244_;

    /** The blocks at the clicked position and beside the clicked face before useItemOn ran. */
    @Unique private Block obbenex$clickedBefore, obbenex$besideBefore;

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void obbenex$beforeUseItemOn(ServerPlayer player, Level world, ItemStack stack,
                                            InteractionHand hand, BlockHitResult hitResult,
                                            CallbackInfoReturnable<InteractionResult> cir) {
        obbenex$clickedBefore = world.m_8055_(hitResult.m_82425_()).m_60734_();
        obbenex$besideBefore = world.m_8055_(hitResult.m_82425_().m_121945_(hitResult.m_82434_())).m_60734_();
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void obbenex$afterUseItemOn(ServerPlayer player, Level world, ItemStack stack,
                                           InteractionHand hand, BlockHitResult hitResult,
                                           CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = cir.getReturnValue();
        // Stops unless the returned result passes m_19077_, so failed or passed interactions are
        // never recorded.
        if (!result.m_19077_()) return;

        if (!(stack.m_41720_() instanceof BlockItem)) return;

        // A block placed into a replaceable one, such as grass, takes the clicked position; else it
        // goes beside the clicked face. Where neither block changed, as when a chest or door was
        // used, nothing was placed.
        BlockPos placedPos = hitResult.m_82425_();
        if (world.m_8055_(placedPos).m_60734_() == obbenex$clickedBefore) {
            placedPos = placedPos.m_121945_(hitResult.m_82434_());
            if (world.m_8055_(placedPos).m_60734_() == obbenex$besideBefore) return;
        }

        // Bases are tracked in the overworld only, since tracked positions carry no dimension.
        if (world instanceof ServerLevel serverLevel && serverLevel.m_46472_() == Level.f_46428_) {
            // Reads the state at placedPos after the method has returned, so what gets recorded is
            // whatever the world holds there at that moment.
            BlockState placedState = serverLevel.m_8055_(placedPos);
            if (!placedState.m_60795_()) {
                // One tracker per server, created on first use.
                BaseTracker tracker = BaseTracker.getOrCreate(serverLevel.m_7654_());
                tracker.onBlockPlaced(player.m_20148_(), placedPos, placedState);
            }
        }
    }
}
