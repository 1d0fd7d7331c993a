// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The viewpoint of a frame: at the eyes of the entity it follows, turned as that entity looks. */
public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);

    public Camera() {}

    /** Places the camera at the entity's eyes with its rotation (first person). */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
        forwards.set(0, 0, 1).rotate(rotation);
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }
    /** getXRot */
    public float m_90589_() { return xRot; }
    /** getYRot */
    public float m_90590_() { return yRot; }
    /** getEntity */
    public Entity m_90592_() { return entity; }
    /** getLookVector */
    public Vector3f m_253058_() { return new Vector3f(forwards); }
}
