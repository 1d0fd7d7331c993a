// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

/**
 * Draws a frame into the FrameLog: the level seen from the player's eyes (entities, block entities and the
 * RenderLevelStageEvent stages), then the HUD, then the open screen.
 */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final float NEAR = 0.05f, FAR = 256.0f;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private int renderTick;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = new EntityRenderDispatcher(minecraft);
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    /** The field of view of this frame: the options' value as ViewportEvent.ComputeFov leaves it. */
    public double getFov(float partialTick) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(this, mainCamera, partialTick, minecraft.f_91066_.fov, true);
        MinecraftForge.EVENT_BUS.post(event);
        FrameLog.record(String.format("fov %.2f", event.getFOV()));
        return event.getFOV();
    }

    /** One frame: FrameLog.lines() then holds what it drew. */
    public void renderFrame(float partialTick) {
        FrameLog.begin();
        renderTick++;
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        if (level != null && player != null) renderLevel(level, player, partialTick);
        GuiGraphics graphics = new GuiGraphics(minecraft);
        if (level != null && player != null && !minecraft.f_91066_.f_92062_) {
            RenderGuiEvent.Pre pre = new RenderGuiEvent.Pre(minecraft.m_91268_(), graphics, partialTick);
            if (!MinecraftForge.EVENT_BUS.post(pre)) {
                minecraft.f_91065_.m_280421_(graphics, partialTick);
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.m_91268_(), graphics, partialTick));
            }
        }
        // The mouse is passed as 0, 0, where Minecraft passes the scaled cursor position.
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(graphics, 0, 0, partialTick);
    }

    private void renderLevel(ClientLevel level, LocalPlayer player, float partialTick) {
        mainCamera.setup(player, partialTick);
        entityRenderDispatcher.prepare(mainCamera);
        blockEntityRenderDispatcher.prepare(mainCamera);
        double fov = getFov(partialTick);
        float aspect = (float) minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85446_();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, NEAR, FAR);
        Vec3 cam = mainCamera.m_90583_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.XP.m_252977_(mainCamera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(mainCamera.m_90590_() + 180.0f));
        Matrix4f view = new Matrix4f(poseStack.m_85850_().m_252922_());
        // An empty frustum: nothing is culled by view here, unlike Minecraft, which builds the
        // frustum from the view and projection matrices.
        Frustum frustum = new Frustum();
        FrameLog.setViewToWorld(new Matrix4f().translation((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_)
                .mul(new Matrix4f(view).invert()));
        try {
            for (Stage s : new Stage[] {Stage.AFTER_SKY, Stage.AFTER_SOLID_BLOCKS, Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, Stage.AFTER_CUTOUT_BLOCKS})
                stage(s, poseStack, projection, partialTick, frustum);
            // The player's own entity is always skipped and each entity is placed at its current
            // position, unlike Minecraft, which draws the camera entity in third person and
            // interpolates positions by partialTick.
            for (Entity e : level.getAllEntities()) {
                if (e == player || e.m_213877_() || e.m_20148_().equals(player.m_20148_())) continue;
                if (!entityRenderDispatcher.m_114397_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                entityRenderDispatcher.m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
                        e.m_146908_(), partialTick, poseStack, bufferSource, light(level, e.m_20183_()));
            }
            stage(Stage.AFTER_ENTITIES, poseStack, projection, partialTick, frustum);
            for (BlockEntity be : level.getState().blockEntities.values()) {
                BlockPos pos = be.m_58899_();
                poseStack.m_85836_();
                poseStack.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
                blockEntityRenderDispatcher.m_112267_(be, partialTick, poseStack, bufferSource);
                poseStack.m_85849_();
            }
            for (Stage s : new Stage[] {Stage.AFTER_BLOCK_ENTITIES, Stage.AFTER_TRANSLUCENT_BLOCKS, Stage.AFTER_TRIPWIRE_BLOCKS,
                    Stage.AFTER_PARTICLES, Stage.AFTER_WEATHER, Stage.AFTER_LEVEL})
                stage(s, poseStack, projection, partialTick, frustum);
            // An unbalanced pose stack only adds a log line here, unlike Minecraft, which throws
            // an IllegalStateException.
            if (!poseStack.m_85851_()) FrameLog.record("the level's pose stack was left with pushes not popped");
        } finally {
            FrameLog.setViewToWorld(null);
        }
    }

    private void stage(Stage stage, PoseStack poseStack, Matrix4f projection, float partialTick, Frustum frustum) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, new Matrix4f(projection), renderTick,
                partialTick, mainCamera, frustum));
    }

    /** Packed light at a position: block light in bits 4-7, sky light in bits 20-23. */
    private static int light(ClientLevel level, BlockPos pos) {
        return level.m_45517_(LightLayer.BLOCK, pos) << 4 | level.m_45517_(LightLayer.SKY, pos) << 20;
    }
}
