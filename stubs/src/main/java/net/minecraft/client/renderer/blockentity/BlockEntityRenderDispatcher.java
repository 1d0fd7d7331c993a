// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** Draws block entities (chests and the like) within 64 blocks of the camera. */
public class BlockEntityRenderDispatcher {
    private static final double VIEW_DISTANCE = 64.0;
    private Camera camera;

    public BlockEntityRenderDispatcher() {}

    public void prepare(Camera camera) { this.camera = camera; }

    /** render: the pose stack is already moved to the block's corner */
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        if (camera == null) return;
        BlockPos pos = blockEntity.m_58899_();
        Vec3 cam = camera.m_90583_();
        double dx = pos.m_123341_() + 0.5 - cam.f_82479_, dy = pos.m_123342_() + 0.5 - cam.f_82480_, dz = pos.m_123343_() + 0.5 - cam.f_82481_;
        if (dx * dx + dy * dy + dz * dz >= VIEW_DISTANCE * VIEW_DISTANCE) return;
        FrameLog.record("block entity " + blockEntity.m_58900_() + " at " + pos);
    }
}
