/*
 * Holds one geometry entry of an entity model, its description and bones list; Gson omits any
 * field left null because its setter was never called.
 */
package org.geysermc.pack.bedrock.resource.models.entity.modelentity;

import java.util.List;

import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.Bones;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.Description;

public class Geometry {
    private Description description;
    private List<Bones> bones;

    public void description(Description description) {
        this.description = description;
    }

    public void bones(List<Bones> bones) {
        this.bones = bones;
    }
}
