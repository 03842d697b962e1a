/*
 * Converts Java entity models into Bedrock entity geometry files. The models passed to the record
 * are returned as they are by extract. convert scales each model, then walks its part tree to
 * build bones, cubes, UVs and visible bounds, and names the output file after the model's
 * identifier. include hands the results to the shared ModelConverter. Positions build up down the
 * part tree, and Y is mirrored around PIVOT_HEIGHT, because Bedrock Y points up where the Java
 * model's Y grows downward.
 */
package org.geysermc.pack.converter.type.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geysermc.pack.bedrock.resource.BedrockResourcePack;
import org.geysermc.pack.bedrock.resource.models.entity.ModelEntity;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.Geometry;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.Bones;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.Description;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.Cubes;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.geometry.bones.cubes.Uv;
import org.geysermc.pack.converter.pipeline.AssetCombiner;
import org.geysermc.pack.converter.pipeline.AssetConverter;
import org.geysermc.pack.converter.pipeline.AssetExtractor;
import org.geysermc.pack.converter.pipeline.CombineContext;
import org.geysermc.pack.converter.pipeline.ConversionContext;
import org.geysermc.pack.converter.pipeline.ExtractionContext;
import org.jetbrains.annotations.NotNull;

import team.unnamed.creative.ResourcePack;
import team.unnamed.creative.base.CubeFace;

public record EntityModelConverter(Collection<JavaEntityModel> models) implements
        AssetExtractor<JavaEntityModel>,
        AssetConverter<JavaEntityModel, BedrockModel>,
        AssetCombiner<BedrockModel> {
    private static final String FORMAT_VERSION = "1.12.0";
    private static final String GEOMETRY = "geometry.";
    private static final String DEFAULT_LAYER = "main";

    /**
     * Height around which every Java Y coordinate is mirrored: a Java y becomes PIVOT_HEIGHT - y.
     */
    private static final float PIVOT_HEIGHT = 24F;

    @Override
    public Collection<JavaEntityModel> extract(ResourcePack input, ExtractionContext context) {
        return models;
    }

    @Override
    public BedrockModel convert(JavaEntityModel from, ConversionContext context) {
        ModelEntity model = new ModelEntity();
        model.formatVersion(FORMAT_VERSION);
        model.geometry(List.of(createGeometry(from)));

        // The file path reuses the identifier without its "geometry." prefix, so
        // "geometry.minecraft.entity.cow" becomes "minecraft.entity.cow.json".
        String path = identifier(from).substring(GEOMETRY.length()) + ".json";
        return new BedrockModel(BedrockModel.ModelType.ENTITY, path, model);
    }

    @Override
    public void include(BedrockResourcePack pack, List<BedrockModel> models, CombineContext context) {
        ModelConverter.INSTANCE.include(pack, models, context);
    }

    @NotNull
    public static String identifier(@NotNull JavaEntityModel model) {
        StringBuilder builder = new StringBuilder(GEOMETRY)
                .append(model.namespace())
                .append('.')
                .append(model.path());

        if (model.layer() != null && !model.layer().isEmpty() && !model.layer().equals(DEFAULT_LAYER)) {
            builder.append('.').append(model.layer());
        }

        return builder.toString().replace('/', '.');
    }

    @NotNull
    public static Map<List<String>, String> boneNames(@NotNull JavaEntityModel model) {
        Map<List<String>, String> names = new HashMap<>();
        createBones(
            new ArrayList<>(),
            names,
            model.parts(),
            null,
            List.of(),
            0F,
            0F,
            0F,
            new HashSet<>()
        );
        return names;
    }

    private static Geometry createGeometry(JavaEntityModel unscaled) {
        JavaEntityModel model = scaleModel(unscaled);

        Description description = new Description();
        description.identifier(identifier(model));
        if (model.textureWidth() > 0) {
            description.textureWidth(model.textureWidth());
        }
        if (model.textureHeight() > 0) {
            description.textureHeight(model.textureHeight());
        }

        // Bounds are stored as {minX, minY, minZ, maxX, maxY, maxZ} in pixels. They start
        // inverted, so a model with no cubes leaves max below min.
        float[] bounds = new float[]{
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE
        };
        expandBounds(model.parts(), 0F, 0F, 0F, bounds);
        // Skipped when no cube was seen, which leaves the visible bounds unset. The width takes
        // the larger of the X and Z extents. Dividing by 16 turns pixels into blocks, and dividing
        // the min+max sum by 32 gives the centre in blocks.
        if (bounds[3] >= bounds[0]) {
            description.visibleBoundsWidth(Math.max(bounds[3] - bounds[0], bounds[5] - bounds[2]) / 16F);
            description.visibleBoundsHeight((bounds[4] - bounds[1]) / 16F);
            description.visibleBoundsOffset(sanitizeFloats(
                ((bounds[0] + bounds[3]) / 32F),
                ((bounds[1] + bounds[4]) / 32F),
                ((bounds[2] + bounds[5]) / 32F)
            ));
        }

        List<Bones> bones = new ArrayList<>();
        createBones(bones, new HashMap<>(), model.parts(), null, List.of(), 0F, 0F, 0F, new HashSet<>());

        Geometry geometry = new Geometry();
        geometry.description(description);
        geometry.bones(bones);
        return geometry;
    }

    /**
     * Only pose translations build up down the tree. Rotations are not applied, so the bounds
     * follow the unrotated cube positions.
     */
    private static void expandBounds(List<JavaEntityModel.Part> parts, float parentX, float parentY, float parentZ, float[] out) {
        for (JavaEntityModel.Part part : parts) {
            JavaEntityModel.Pose pose = part.pose() == null ? JavaEntityModel.Pose.ZERO : part.pose();
            float x = parentX + pose.x();
            float y = parentY + pose.y();
            float z = parentZ + pose.z();
            for (JavaEntityModel.Cube cube : part.cubes()) {
                float cubeX = x + cube.x();
                float cubeY = y + cube.y();
                float cubeZ = z + cube.z();
                out[0] = Math.min(out[0], cubeX);
                // A cube spanning Java y..y+height maps to Bedrock (24-(y+height))..(24-y). For
                // example, y=0 with height 8 covers 16..24.
                out[1] = Math.min(out[1], PIVOT_HEIGHT - (cubeY + cube.height()));
                out[2] = Math.min(out[2], cubeZ);
                out[3] = Math.max(out[3], cubeX + cube.width());
                out[4] = Math.max(out[4], PIVOT_HEIGHT - cubeY);
                out[5] = Math.max(out[5], cubeZ + cube.depth());
            }
            expandBounds(part.children(), x, y, z, out);
        }
    }

    /**
     * Bakes the model scale into positions and sizes and returns a model with scale 1. A scale of
     * exactly 1 returns the same instance unchanged.
     */
    private static JavaEntityModel scaleModel(JavaEntityModel model) {
        if (model.scale() == 1F) {
            return model;
        }

        List<JavaEntityModel.Part> parts = new ArrayList<>(model.parts().size());
        for (JavaEntityModel.Part part : model.parts()) {
            JavaEntityModel.Pose pose = part.pose() == null ? JavaEntityModel.Pose.ZERO : part.pose();
            // Root parts are scaled about the pivot height rather than about zero. For example,
            // pose.y=12 at scale 0.5 becomes 24 - 12*0.5 = 18, which keeps the model's base level
            // at PIVOT_HEIGHT. Rotations are left as they are.
            parts.add(scalePart(part, new JavaEntityModel.Pose(
                    pose.x() * model.scale(),
                    PIVOT_HEIGHT - ((PIVOT_HEIGHT - pose.y()) * model.scale()),
                    pose.z() * model.scale(),
                    pose.xRot(),
                    pose.yRot(),
                    pose.zRot()
            ), model.scale()));
        }
        return new JavaEntityModel(
                model.namespace(),
                model.path(),
                model.layer(),
                model.textureWidth(),
                model.textureHeight(),
                parts,
                1F
        );
    }

    /**
     * Texture offsets stay unscaled so the UVs still address the same texture pixels, while cube
     * positions, sizes and inflate are multiplied.
     */
    private static JavaEntityModel.Part scalePart(JavaEntityModel.Part part, JavaEntityModel.Pose pose, float scale) {
        List<JavaEntityModel.Cube> cubes = new ArrayList<>(part.cubes().size());
        for (JavaEntityModel.Cube cube : part.cubes()) {
            cubes.add(new JavaEntityModel.Cube(
                    cube.texOffsU(),
                    cube.texOffsV(),
                    cube.x() * scale,
                    cube.y() * scale,
                    cube.z() * scale,
                    cube.width() * scale,
                    cube.height() * scale,
                    cube.depth() * scale,
                    cube.inflate() * scale,
                    cube.mirror()
            ));
        }

        List<JavaEntityModel.Part> children = new ArrayList<>(part.children().size());
        for (JavaEntityModel.Part child : part.children()) {
            JavaEntityModel.Pose childPose = child.pose() == null ? JavaEntityModel.Pose.ZERO : child.pose();
            // Child poses are offsets from their parent, so they are scaled plainly, with no pivot
            // adjustment.
            children.add(scalePart(child, new JavaEntityModel.Pose(
                    childPose.x() * scale,
                    childPose.y() * scale,
                    childPose.z() * scale,
                    childPose.xRot(),
                    childPose.yRot(),
                    childPose.zRot()
            ), scale));
        }

        return new JavaEntityModel.Part(part.name(), pose, cubes, children);
    }

    /**
     * Walks the part tree depth-first, adding each parent bone before its children. Each pose is
     * added to the parent's absolute position. usedNames is shared across the whole walk so that
     * every bone name in the geometry is distinct.
     */
    private static void createBones(
            List<Bones> out,
            Map<List<String>, String> names,
            List<JavaEntityModel.Part> parts,
            String parent,
            List<String> parentPath,
            float parentX,
            float parentY,
            float parentZ,
            Set<String> usedNames
    ) {
        for (JavaEntityModel.Part part : parts) {
            JavaEntityModel.Pose pose = part.pose() == null ? JavaEntityModel.Pose.ZERO : part.pose();
            float x = parentX + pose.x();
            float y = parentY + pose.y();
            float z = parentZ + pose.z();

            String name = uniqueName(part.name(), parent, usedNames);
            List<String> path = new ArrayList<>(parentPath);
            path.add(part.name());
            // The path is copied so later appends to it cannot change keys already stored. It is
            // copied into a list that takes the null name of an unnamed part.
            names.put(new ArrayList<>(path), name);

            Bones bone = new Bones();
            bone.name(name);
            if (parent != null) {
                bone.parent(parent);
            }
            // The pivot is the part's absolute position with Y mirrored.
            bone.pivot(sanitizeFloats(x, PIVOT_HEIGHT - y, z));

            // Rotations are stored in radians and written in degrees, and only when at least one
            // axis is non-zero.
            if (pose.xRot() != 0F || pose.yRot() != 0F || pose.zRot() != 0F) {
                bone.rotation(sanitizeFloats(
                        (float) Math.toDegrees(pose.xRot()),
                        (float) Math.toDegrees(pose.yRot()),
                        (float) Math.toDegrees(pose.zRot())
                ));
            }

            List<Cubes> cubes = new ArrayList<>(part.cubes().size());
            for (JavaEntityModel.Cube cube : part.cubes()) {
                cubes.add(createCube(cube, x, y, z));
            }
            bone.cubes(cubes);
            out.add(bone);

            createBones(out, names, part.children(), name, path, x, y, z, usedNames);
        }
    }

    /**
     * The origin is the cube's absolute minimum corner. In Bedrock's upward Y that is the bottom,
     * so it is derived from y + height.
     */
    private static Cubes createCube(JavaEntityModel.Cube cube, float partX, float partY, float partZ) {
        float x = partX + cube.x();
        float y = partY + cube.y();
        float z = partZ + cube.z();

        Cubes out = new Cubes();
        out.origin(sanitizeFloats(x, PIVOT_HEIGHT - (y + cube.height()), z));
        out.size(sanitizeFloats(cube.width(), cube.height(), cube.depth()));
        out.uv(uv(cube));
        // Inflate is written only when non-zero, leaving the field absent for plain cubes.
        if (cube.inflate() != 0F) {
            out.inflate(cube.inflate());
        }
        return out;
    }

    /**
     * Lays out the six faces in the standard box-UV strip starting at texOffs. For example, offset
     * 0,0 with width 8, height 4 and depth 2 gives UP (2,0)-(10,2), DOWN (10,2)-(18,0), WEST u
     * 0..2, NORTH 2..10, EAST 10..12 and SOUTH 12..20, with the sides spanning v 2..6.
     */
    private static Uv uv(JavaEntityModel.Cube cube) {
        float width = cube.width();
        float height = cube.height();
        float depth = cube.depth();

        float u0 = cube.texOffsU();
        float u1 = u0 + depth;
        float u2 = u1 + width;
        float u3 = u2 + width;
        float u4 = u2 + depth;
        float u5 = u4 + width;

        float v0 = cube.texOffsV();
        float v1 = v0 + depth;
        float v2 = v1 + height;

        Uv uv = new Uv();
        applyUvFace(uv, CubeFace.UP, cube.mirror(), u1, v0, u2, v1);
        // DOWN runs from v1 back to v0, so its V size is negative, which flips that face
        // vertically.
        applyUvFace(uv, CubeFace.DOWN, cube.mirror(), u2, v1, u3, v0);
        applyUvFace(uv, CubeFace.WEST, cube.mirror(), u0, v1, u1, v2);
        applyUvFace(uv, CubeFace.NORTH, cube.mirror(), u1, v1, u2, v2);
        applyUvFace(uv, CubeFace.EAST, cube.mirror(), u2, v1, u4, v2);
        applyUvFace(uv, CubeFace.SOUTH, cube.mirror(), u4, v1, u5, v2);
        return uv;
    }

    private static void applyUvFace(Uv uv, CubeFace face, boolean mirror, float u1, float v1, float u2, float v2) {
        float[] offset;
        float[] size;
        // Mirroring starts at the right-hand U edge and uses a negative U size, which flips the
        // face horizontally. The V values are left unchanged.
        if (mirror) {
            offset = sanitizeFloats(u2, v1);
            size = sanitizeFloats(u1 - u2, v2 - v1);
        } else {
            offset = sanitizeFloats(u1, v1);
            size = sanitizeFloats(u2 - u1, v2 - v1);
        }
        ModelConverter.applyUvFace(uv, face, offset, size, null);
    }

    /**
     * Names a bone from its part name, or "bone" when the name is null or empty. If that name is
     * taken, it tries "<parent>.<name>", which only applies when there is a parent. Failing that,
     * it appends 2, 3 and so on. For example, a second "head" under "body" becomes "body.head",
     * and a second root-level "head" becomes "head2".
     */
    private static String uniqueName(String name, String parent, Set<String> used) {
        String base = name == null || name.isEmpty() ? "bone" : name;
        if (used.add(base)) {
            return base;
        }

        String parentName = parent + "." + base;
        if (parent != null && used.add(parentName)) {
            return parentName;
        }

        int index = 2;
        while (true) {
            String candidate = base + index;
            if (used.add(candidate)) {
                return candidate;
            }
            index++;
        }
    }

    private static float[] sanitizeFloats(float... floats) {
        for (int i = 0; i < floats.length; i++) {
            // -0F == 0F is also true for positive zero, so every zero is rewritten as positive
            // zero and none is output as -0.0. The varargs array is changed in place and then
            // returned.
            if (floats[i] == -0F) {
                floats[i] = 0F;
            }
        }
        return floats;
    }
}
