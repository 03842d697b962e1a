/*
 * Holds one bone of an entity geometry, set field by field; Gson writes each field under its own
 * name and omits any that was never set.
 */
package org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry;

import java.util.List;

import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.Cubes;

// Pivot and cube positions are absolute pixels in Bedrock space; rotation is in degrees.
public class Bones {
    private String name;
    private String parent;
    private float[] pivot;
    private float[] rotation;
    private List<Cubes> cubes;

    public void name(String name) {
        this.name = name;
    }

    public void parent(String parent) {
        // Left null for a root part, so no parent key appears in its JSON.
        this.parent = parent;
    }

    public void pivot(float[] pivot) {
        this.pivot = pivot;
    }

    public void rotation(float[] rotation) {
        this.rotation = rotation;
    }

    public void cubes(List<Cubes> cubes) {
        this.cubes = cubes;
    }
}
