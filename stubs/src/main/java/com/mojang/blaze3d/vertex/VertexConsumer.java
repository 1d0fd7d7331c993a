// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Takes vertices one element at a time; endVertex closes each. */
public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);
    /** color(int r, g, b, a), 0-255 */
    VertexConsumer m_6122_(int r, int g, int b, int a);
    /** endVertex */
    void m_5752_();

    /** vertex(matrix, x, y, z): the point moved by the matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0f));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** color(float r, g, b, a), 0-1 */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0f), (int) (g * 255.0f), (int) (b * 255.0f), (int) (a * 255.0f));
    }
}
