/*
 * Tests EntityModelConverter end to end: a model is converted, included into a BedrockResourcePack
 * over a temporary folder and exported, and the JSON read back is checked field by field. Small
 * builders make models with namespace minecraft and path entity/cow; geometry, bone and cube reach
 * into the parsed file by index. Other tests call the static identifier, boneNames and extract
 * directly. Expected JSON is compared as strings, so key order and float text such as 19.0 matter.
 */
package org.geysermc.pack.converter.type.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.geysermc.pack.bedrock.resource.BedrockResourcePack;
import org.geysermc.pack.converter.pipeline.CombineContext;
import org.geysermc.pack.converter.pipeline.ConversionContext;
import org.geysermc.pack.converter.pipeline.ExtractionContext;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Cube;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Part;
import org.geysermc.pack.converter.type.model.JavaEntityModel.Pose;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.unnamed.creative.ResourcePack;

class EntityModelConverterTest {
    /**
     * An 8x4x2 pixel box at (-4, 2, -2) within its part, with its UV strip at (0, 0) and grown 0.5
     * on each side; the numbers traced below start from it.
     */
    private static final Cube CUBE = new Cube(0, 0, -4F, 2F, -2F, 8F, 4F, 2F, 0.5F, false);

    /**
     * JUnit injects a temporary folder, which write exports into.
     */
    @TempDir
    Path dir;

    /**
     * Uses one textureSize for width and height; a size of 0 exercises the case with no texture
     * size.
     */
    private static JavaEntityModel model(String layer, int textureSize, float scale, Part... parts) {
        return new JavaEntityModel("minecraft", "entity/cow", layer, textureSize, textureSize, List.of(parts), scale);
    }

    private static Part part(String name, Pose pose, List<Cube> cubes, Part... children) {
        return new Part(name, pose, cubes, List.of(children));
    }

    /**
     * A pose with an offset and no rotation.
     */
    private static Pose at(float x, float y, float z) {
        return new Pose(x, y, z, 0F, 0F, 0F);
    }

    // Runs the pipeline as a caller does and returns the written pack's files.
    private List<Path> write(JavaEntityModel model) throws IOException {
        EntityModelConverter converter = new EntityModelConverter(List.of(model));
        BedrockResourcePack pack = new BedrockResourcePack(dir);
        // Calls convert directly and skips extract, since extract only returns the given list.
        converter.include(pack, List.of(converter.convert(model, new ConversionContext())), new CombineContext());
        return pack.export();
    }

    private JsonObject geometry(JavaEntityModel model) throws IOException {
        // Takes the first written file, the only one for a single model, and its first geometry
        // entry.
        JsonObject file = JsonParser.parseString(Files.readString(write(model).get(0))).getAsJsonObject();
        return file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
    }

    /**
     * Bones come root first and then its child, e.g. body at 0 and leg at 1.
     */
    private static JsonObject bone(JsonObject geometry, int index) {
        return geometry.getAsJsonArray("bones").get(index).getAsJsonObject();
    }

    /**
     * Only the first cube is read; every test part has at most one.
     */
    private static JsonObject cube(JsonObject geometry, int bone) {
        return bone(geometry, bone).getAsJsonArray("cubes").get(0).getAsJsonObject();
    }

    @Test
    void convertWritesBonesCubesAndBounds() throws IOException {
        // A quarter turn about x (pi/2 radians), offset 5 pixels down and 2 along z.
        Pose rotated = new Pose(0F, 5F, 2F, (float) (Math.PI / 2), 0F, 0F);
        JsonObject geometry = geometry(model("main", 64, 1F, part("body", rotated, List.of(CUBE))));

        JsonObject description = geometry.getAsJsonObject("description");
        // The layer main is left out of the identifier; compare the saddle case below.
        assertEquals("geometry.minecraft.entity.cow", description.get("identifier").getAsString());
        assertEquals(64, description.get("texture_width").getAsInt());
        // Bounds are in blocks of 16 pixels: the cube spans x -4 to 4 and y 13 to 17, so width is
        // 8/16 = 0.5 and height 4/16 = 0.25. These numbers leave out the 0.5 inflate and the
        // rotation.
        assertEquals(0.5F, description.get("visible_bounds_width").getAsFloat());
        assertEquals(0.25F, description.get("visible_bounds_height").getAsFloat());
        // The offset is the box centre in blocks: x 0, y 15/16 = 0.9375, z 1/16 = 0.0625.
        assertEquals("[0.0,0.9375,0.0625]", description.get("visible_bounds_offset").toString());

        JsonObject body = bone(geometry, 0);
        // Java y grows downward, so Bedrock y is 24 minus Java y: pose y 5 gives 19, and x and z
        // pass through.
        assertEquals("[0.0,19.0,2.0]", body.get("pivot").toString());
        // Radians become degrees: pi/2 gives 90.
        assertEquals("[90.0,0.0,0.0]", body.get("rotation").toString());
        JsonObject cube = cube(geometry, 0);
        // The origin is the lowest corner in absolute pixels: x 0 + -4 = -4, y 24 - (5 + 2 + 4) =
        // 13, z 2 + -2 = 0.
        assertEquals("[-4.0,13.0,0.0]", cube.get("origin").toString());
        assertEquals("[8.0,4.0,2.0]", cube.get("size").toString());
        // Box UV: north sits at (u + depth, v + depth) = (2, 2) and is width by height, 8 by 4.
        assertEquals("{\"uv\":[2.0,2.0],\"uv_size\":[8.0,4.0]}", cube.getAsJsonObject("uv").get("north").toString());
        // Down starts at u + depth + width = 10, v 2, with height -depth = -2.
        assertEquals("{\"uv\":[10.0,2.0],\"uv_size\":[8.0,-2.0]}", cube.getAsJsonObject("uv").get("down").toString());
        assertEquals(0.5F, cube.get("inflate").getAsFloat());
    }

    @Test
    void includeWritesUnderModelsEntity() throws IOException {
        List<Path> written = write(model("main", 64, 1F, part("body", at(0F, 0F, 0F), List.of(CUBE))));
        // The file name is the namespace and path joined by dots, plus .json.
        assertEquals(List.of(dir.resolve("models/entity/minecraft.entity.cow.json")), written);
        // The written file carries format version 1.12.0.
        assertEquals("1.12.0", JsonParser.parseString(Files.readString(written.get(0))).getAsJsonObject()
                .get("format_version").getAsString());
    }

    @Test
    void extractReturnsTheGivenModels() {
        List<JavaEntityModel> models = List.of(model("main", 64, 1F));
        // assertSame: extract returns the very list given to the constructor and ignores the pack,
        // which is empty here.
        assertSame(models, new EntityModelConverter(models).extract(ResourcePack.resourcePack(), new ExtractionContext()));
    }

    @Test
    void identifierJoinsNamespacePathAndLayer() {
        assertEquals("geometry.minecraft.entity.cow", EntityModelConverter.identifier(model("main", 64, 1F)));
        // A layer other than main is added after a dot.
        assertEquals("geometry.minecraft.entity.cow.saddle", EntityModelConverter.identifier(model("saddle", 64, 1F)));
    }

    @Test
    void boneNamesAreUniqueAcrossTheTree() {
        JavaEntityModel model = model("main", 64, 1F,
                part("body", null, List.of(), part("leg", null, List.of())),
                part("head", null, List.of(), part("leg", null, List.of())),
                part("leg", null, List.of()));
        // Keys are name paths from the root. The first leg, under body, keeps leg. Head's leg
        // clashes and takes its parent's prefix, head.leg. The root leg has no parent to prefix,
        // so it gets the suffix 2. Null poses do no harm, since only names are read.
        assertEquals(Map.of(
                List.of("body"), "body",
                List.of("body", "leg"), "leg",
                List.of("head"), "head",
                List.of("head", "leg"), "head.leg",
                List.of("leg"), "leg2"
        ), EntityModelConverter.boneNames(model));
    }

    @Test
    void scaleMovesRootPosesAboutPivotHeightAndChildPosesPlainly() throws IOException {
        Part child = part("leg", at(0F, 4F, 0F), List.of(CUBE));
        JsonObject geometry = geometry(model("main", 64, 0.5F, part("body", at(4F, 0F, 0F), List.of(), child)));
        // Scale 0.5 applies to Bedrock positions: root x is 4 * 0.5 = 2 and y is (24 - 0) * 0.5 =
        // 12.
        assertEquals("[2.0,12.0,0.0]", bone(geometry, 0).get("pivot").toString());
        // The child offset is halved too: 12 - 4 * 0.5 = 10, and x stays the parent's 2.
        assertEquals("[2.0,10.0,0.0]", bone(geometry, 1).get("pivot").toString());
        // Cube size 8, 4, 2 is halved.
        assertEquals("[4.0,2.0,1.0]", cube(geometry, 1).get("size").toString());
    }

    @Test
    void mirroredCubeGetsNegativeUvWidths() throws IOException {
        Cube mirrored = new Cube(0, 0, 0F, 0F, 0F, 8F, 4F, 2F, 0F, true);
        JsonObject uv = cube(geometry(model("main", 64, 1F, part("body", null, List.of(mirrored)))), 0).getAsJsonObject("uv");
        // Mirroring starts each face at the far edge of its strip with a negative width: north
        // spans u 2 to 10, so it begins at 10 with width -8.
        assertEquals("{\"uv\":[10.0,2.0],\"uv_size\":[-8.0,4.0]}", uv.get("north").toString());
        // West begins at u 2 with width -depth = -2.
        assertEquals("{\"uv\":[2.0,2.0],\"uv_size\":[-2.0,4.0]}", uv.get("west").toString());
    }

    @Test
    void emptyModelWritesNoBoundsOrTextureSize() throws IOException {
        JsonObject description = geometry(model("main", 0, 1F, part("body", null, List.of()))).getAsJsonObject("description");
        // Texture size 0 and a part with no cubes leave the texture fields and bounds unset.
        assertEquals("{\"identifier\":\"geometry.minecraft.entity.cow\"}", description.toString());
    }

    @Test
    void partWithNoPoseOrNameIsBoneAtZero() throws IOException {
        JsonObject bone = bone(geometry(model("main", 64, 1F, part(null, null, List.of(CUBE)))), 0);
        // A null name falls back to bone.
        assertEquals("bone", bone.get("name").getAsString());
        // A null pose acts as zero, so pivot y is 24 - 0; with no parent and no rotation, neither
        // key is written.
        assertEquals("[0.0,24.0,0.0]", bone.get("pivot").toString());
        assertFalse(bone.has("rotation") || bone.has("parent"));
    }
}
