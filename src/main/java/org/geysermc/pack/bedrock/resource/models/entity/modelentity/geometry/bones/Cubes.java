/*
 * Holds one cube of a bone. inflate is a boxed Float, so Gson writes it only once inflate() has
 * been called; origin and size are x, y, z triples.
 */
package org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones;

import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.cubes.Uv;

public class Cubes {
    private float[] origin;
    private float[] size;
    private Uv uv;
    private Float inflate;

    public void origin(float[] origin) {
        this.origin = origin;
    }

    public void size(float[] size) {
        this.size = size;
    }

    public void uv(Uv uv) {
        this.uv = uv;
    }

    public void inflate(float inflate) {
        this.inflate = inflate;
    }
}
