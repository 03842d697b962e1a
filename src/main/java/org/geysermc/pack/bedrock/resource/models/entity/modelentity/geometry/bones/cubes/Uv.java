package org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.cubes;

import com.google.gson.annotations.SerializedName;

// Per-face UV of a cube. A face never set is left out.
public class Uv {
    private Face north;
    private Face east;
    private Face south;
    private Face west;
    private Face up;
    private Face down;

    public void north(Face north) {
        this.north = north;
    }

    public void east(Face east) {
        this.east = east;
    }

    public void south(Face south) {
        this.south = south;
    }

    public void west(Face west) {
        this.west = west;
    }

    public void up(Face up) {
        this.up = up;
    }

    public void down(Face down) {
        this.down = down;
    }

    // The texture offset and size in pixels; a negative size flips the face.
    public record Face(
            float[] uv,
            @SerializedName("uv_size") float[] uvSize,
            @SerializedName("material_instance") String materialInstance
    ) {
    }
}
