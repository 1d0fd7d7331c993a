// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The viewpoint of a frame: at the eyes of the entity it follows, turned as that entity looks. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;

    public Camera() {}

    /** Places the camera at the entity's eyes with its rotation (first person). */
    public void setup(Entity entity, float partialTick) {
        this.position = entity.m_20299_(partialTick);
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }
    /** getXRot */
    public float m_90589_() { return xRot; }
    /** getYRot */
    public float m_90590_() { return yRot; }
}
