// Stand-in for Minecraft's PoseStack: one pose matrix, only what Collect Everything calls; not the game.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void translate(float x, float y, float z) {
        pose.translate(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        pose.rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        pose.scale(x, y, z);
    }

    public Matrix4f pose() {
        return pose;
    }
}
