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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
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

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void obbenex$afterUseItemOn(ServerPlayer player, Level world, ItemStack stack,
                                           InteractionHand hand, BlockHitResult hitResult,
                                           CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = cir.getReturnValue();
        // Stops unless the returned result passes m_19077_, so failed or passed interactions are
        // never recorded.
        if (!result.m_19077_()) return;

        if (!(stack.m_41720_() instanceof BlockItem)) return;

        // The position is taken from the hit result's m_82425_ and m_82434_, not from the stack,
        // so it is read back from the world below.
        BlockPos placedPos = hitResult.m_82425_().m_121945_(hitResult.m_82434_());

        if (world instanceof ServerLevel serverLevel) {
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
