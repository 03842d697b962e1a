package org.geysermc.pack.converter.type.model;

import java.util.List;

/**
 * A Java entity model layer. Positions and sizes are in pixels, rotations in radians, and Y grows
 * downward.
 */
public record JavaEntityModel(
        String namespace,
        String path,
        String layer,
        int textureWidth,
        int textureHeight,
        List<Part> parts,
        float scale
) {
    public record Part(String name, Pose pose, List<Cube> cubes, List<Part> children) {
    }

    // Offset from the parent part, and rotation about that point.
    public record Pose(float x, float y, float z, float xRot, float yRot, float zRot) {
        public static final Pose ZERO = new Pose(0F, 0F, 0F, 0F, 0F, 0F);
    }

    // A box relative to its part, textured from the box UV strip at (texOffsU, texOffsV).
    public record Cube(
            int texOffsU,
            int texOffsV,
            float x,
            float y,
            float z,
            float width,
            float height,
            float depth,
            float inflate,
            boolean mirror
    ) {
    }
}
