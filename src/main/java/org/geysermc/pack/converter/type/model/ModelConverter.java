/*
 * Adds each converted model to a BedrockResourcePack under a folder chosen by its type, and fills
 * one face of a cube's Uv from an offset, a size and a material instance.
 */
package org.geysermc.pack.converter.type.model;

import java.util.List;

import org.geysermc.pack.bedrock.resource.BedrockResourcePack;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.cubes.Uv;
import org.geysermc.pack.converter.pipeline.AssetCombiner;
import org.geysermc.pack.converter.pipeline.CombineContext;

import team.unnamed.creative.base.CubeFace;

/**
 * Puts converted models into the Bedrock pack, each under the folder of its type.
 */
public final class ModelConverter implements AssetCombiner<BedrockModel> {
    public static final ModelConverter INSTANCE = new ModelConverter();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ModelConverter() {
    }

    @Override
    public void include(BedrockResourcePack pack, List<BedrockModel> models, CombineContext context) {
        for (BedrockModel model : models) {
            switch (model.type()) {
                // The file path becomes models/entity/ plus the model's path; two models with the
                // same path leave only the last one in the pack.
                case ENTITY -> pack.addFile("models/entity/" + model.path(), model.model());
            }
        }
    }

    /**
     * Setting a face again replaces it. The arrays go into the record as given, so changing them
     * later changes the written JSON.
     */
    public static void applyUvFace(Uv uv, CubeFace face, float[] offset, float[] size, String materialInstance) {
        Uv.Face uvFace = new Uv.Face(offset, size, materialInstance);
        switch (face) {
            case NORTH -> uv.north(uvFace);
            case EAST -> uv.east(uvFace);
            case SOUTH -> uv.south(uvFace);
            case WEST -> uv.west(uvFace);
            case UP -> uv.up(uvFace);
            case DOWN -> uv.down(uvFace);
        }
    }
}
