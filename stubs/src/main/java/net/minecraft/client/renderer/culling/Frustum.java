// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.culling;

import org.joml.Matrix4f;

/** The view volume of a frame: its view and projection matrices and the camera position it was prepared at. */
public class Frustum {
    private final Matrix4f view, projection;
    private double camX, camY, camZ;

    public Frustum(Matrix4f view, Matrix4f projection) { this.view = new Matrix4f(view); this.projection = new Matrix4f(projection); }

    /** prepare */
    public void m_113002_(double x, double y, double z) { camX = x; camY = y; camZ = z; }

    public Matrix4f getView() { return new Matrix4f(view); }
    public Matrix4f getProjection() { return new Matrix4f(projection); }
    public double getCamX() { return camX; }
    public double getCamY() { return camY; }
    public double getCamZ() { return camZ; }
}
