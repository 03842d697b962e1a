/*
 * Builds a two-part entity model in memory, runs it through EntityModelConverter's extract,
 * convert and include steps, and exports the Bedrock pack to the folder named by the first
 * argument. The printed lines give each file written, the geometry identifier and the map from
 * each part's name path to its unique bone name.
 */
package org.geysermc.pack.converter.example;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.geysermc.pack.bedrock.resource.BedrockResourcePack;
import org.geysermc.pack.converter.pipeline.CombineContext;
import org.geysermc.pack.converter.pipeline.ConversionContext;
import org.geysermc.pack.converter.pipeline.ExtractionContext;
import org.geysermc.pack.converter.type.model.BedrockModel;
import org.geysermc.pack.converter.type.model.EntityModelConverter;
import org.geysermc.pack.converter.type.model.JavaEntityModel;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Cube;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Part;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Pose;

import team.unnamed.creative.ResourcePack;

/**
 * Converts one small entity model into a Bedrock pack in the folder given as the one argument.
 */
public final class ConvertExample {
    /**
     * Needs one argument; without it args[0] throws ArrayIndexOutOfBoundsException after
     * conversion and before any file is written.
     */
    public static void main(String[] args) throws IOException {
        // A 4-pixel cube centred on x and z, reaching 0 to 4 pixels down from its part, its
        // texture strip at (0, 0).
        Cube box = new Cube(0, 0, -2F, 0F, -2F, 4F, 4F, 4F, 0F, false);
        // A mirrored 2x6x2 cube whose strip starts at v 8, below the box's strip, which fills rows
        // 0 to 8 (depth 4 plus height 4).
        Cube mirrored = new Cube(0, 8, -1F, 0F, -1F, 2F, 6F, 2F, 0F, true);
        // Both horns are named "horn", so the second one is renamed "head.horn".
        Part body = new Part("body", new Pose(0F, 12F, 0F, 0F, 0F, 0F), List.of(box), List.of(
                new Part("horn", new Pose(-1F, 4F, 0F, 0F, 0F, 0F), List.of(mirrored), List.of())
        ));
        // Pose rotations are radians, so 30 degrees is converted first.
        Part head = new Part("head", new Pose(0F, 8F, 0F, (float) Math.toRadians(30), 0F, 0F), List.of(box), List.of(
                new Part("horn", new Pose(1F, -4F, 0F, 0F, 0F, 0F), List.of(box), List.of())
        ));
        // Texture is 32 by 32 and scale 1 leaves positions unchanged; layer main adds nothing to
        // the identifier.
        JavaEntityModel model = new JavaEntityModel("example", "entity/critter", "main", 32, 32, List.of(body, head), 1F);

        EntityModelConverter converter = new EntityModelConverter(List.of(model));
        List<BedrockModel> converted = new ArrayList<>();
        // extract hands back the constructor's model list whatever pack it gets, so an empty
        // ResourcePack is enough.
        for (JavaEntityModel extracted : converter.extract(ResourcePack.resourcePack(), new ExtractionContext())) {
            converted.add(converter.convert(extracted, new ConversionContext()));
        }

        BedrockResourcePack pack = new BedrockResourcePack(Path.of(args[0]));
        // include only queues the file in the pack; nothing reaches disk until export, so include
        // must run first.
        converter.include(pack, converted, new CombineContext());
        for (Path written : pack.export()) {
            System.out.println("wrote " + written);
        }
        System.out.println("identifier " + EntityModelConverter.identifier(model));
        System.out.println("bones " + EntityModelConverter.boneNames(model));
    }
}
