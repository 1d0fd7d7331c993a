// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** What a player does to blocks: places the held block item on a clicked face, breaks blocks. */
public class ServerPlayerGameMode {
    /** player */
    protected final ServerPlayer f_9245_;
    /** level */
    protected ServerLevel f_9244_;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
        this.f_9244_ = player.m_284548_();
    }

    /** useItemOn: places a block item's block on the clicked face, firing the place event; a cancelled place is undone */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        f_9244_ = player.m_284548_();
        if (!(stack.m_41720_() instanceof BlockItem item)) return InteractionResult.PASS;
        Direction face = hit.m_82434_();
        BlockPos target = hit.m_82425_().m_121945_(face);
        if (!level.m_46859_(target)) return InteractionResult.FAIL;
        Block block = item.blockFor(face);
        BlockState state = block.m_49966_();
        if (state.m_61138_(BlockStateProperties.f_61374_))
            state = state.m_61124_(BlockStateProperties.f_61374_, face.m_122434_().m_122479_() ? face
                    // doors and fence gates face the way the player looks; chests, furnaces and the rest face the player
                    : block instanceof net.minecraft.world.level.block.DoorBlock || block instanceof net.minecraft.world.level.block.FenceGateBlock
                    ? facingOf(player).getOpposite() : facingOf(player));
        BlockState before = level.m_8055_(target);
        level.m_7731_(target, state, 3);
        block.setPlacedBy(level, target, state);
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, target, before, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            level.m_7731_(target, before, 3);
            return InteractionResult.FAIL;
        }
        stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /** destroyBlock: the break event, then the removal unless it was cancelled */
    public boolean m_9280_(BlockPos pos) {
        BlockState state = f_9244_.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(f_9244_, pos, state, f_9245_))) return false;
        return f_9244_.m_46961_(pos, false);
    }

    private static Direction facingOf(ServerPlayer player) {
        float yaw = ((player.m_146908_() % 360) + 360) % 360;
        Direction looking = yaw < 45 || yaw >= 315 ? Direction.SOUTH : yaw < 135 ? Direction.WEST : yaw < 225 ? Direction.NORTH : Direction.EAST;
        return looking.getOpposite();
    }
}
