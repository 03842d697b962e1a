/*
 * Holds the description block of a geometry entry. The size and bound fields are boxed, so they
 * stay null until their setter runs, and Gson omits them while null; a model with texture size 0
 * and no cubes is expected to write only identifier.
 */
package org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry;

import com.google.gson.annotations.SerializedName;

// Sizes are in texture pixels, bounds in blocks.
public class Description {
    private String identifier;
    @SerializedName("texture_width")
    private Integer textureWidth;
    @SerializedName("texture_height")
    private Integer textureHeight;
    @SerializedName("visible_bounds_width")
    private Float visibleBoundsWidth;
    @SerializedName("visible_bounds_height")
    private Float visibleBoundsHeight;
    /**
     * Centre of the bounds in blocks, e.g. y 0.9375 for a box spanning 13 to 17 pixels.
     */
    @SerializedName("visible_bounds_offset")
    private float[] visibleBoundsOffset;

    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    public void textureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public void textureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public void visibleBoundsWidth(float visibleBoundsWidth) {
        this.visibleBoundsWidth = visibleBoundsWidth;
    }

    public void visibleBoundsHeight(float visibleBoundsHeight) {
        this.visibleBoundsHeight = visibleBoundsHeight;
    }

    public void visibleBoundsOffset(float[] visibleBoundsOffset) {
        this.visibleBoundsOffset = visibleBoundsOffset;
    }
}
