/*
 * Checks the registered London Underground blocks as the game meets them. It registers them once
 * before all tests, looks each one up by id in the block registry, and reads from its states the
 * placement, facing, outline and collision shapes, rotation, mirroring, block entity type and
 * render type. Shapes are compared as text through voxels, which writes each box in sixteenths of
 * a block, so one string holds a whole shape. The order of FACINGS drives both the expected
 * outline lists and the opposite-side arithmetic in the roundel test.
 */
package net.drarilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import net.drarilio.blocks.LUDirectionalBlock;
import net.drarilio.blocks.LUStationLightBlock;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The London Underground blocks as the game reaches them: from the registry, through their states.
 */
class LondonUndergroundBlocksTest {

    private static final class_2350 N = class_2350.field_11043;
    private static final class_2350 E = class_2350.field_11034;
    private static final class_2350 S = class_2350.field_11035;
    private static final class_2350 W = class_2350.field_11039;
    // Clockwise, so the opposite of FACINGS[i] is FACINGS[(i + 2) % 4].
    private static final class_2350[] FACINGS = {N, E, S, W};
    /**
     * A fixed position handed to the shape and block entity calls; the expected shapes carry no
     * offset from it.
     */
    private static final class_2338 POS = new class_2338(1, 64, -2);
    /**
     * The full cube as voxels writes it: 0 to 16 on each axis.
     */
    private static final String FULL = "0 0 0 16 16 16";

    @BeforeAll
    static void register() {
        // Runs once for the class and registers blocks, items and block entity types together.
        DrariLioBlocks.register();
    }

    @Test
    void registersEachBlockWithItsItem() {
        for (String id : List.of("lu_tiles", "lu_bench", "lu_tile_stairs", "lu_pids_northern", "lu_pole", "lu_roundel",
                "lu_roundel_sign", "lu_roundel_station", "lu_station_light", "tunnel_darkness")) {
            final class_2248 block = block(id);
            assertNotNull(block, id);
            // The item under the same id must hand back the very same block instance, not just an
            // equal one.
            assertSame(block, ((class_1747) class_7923.field_41178.method_10223(id(id))).method_7711(), id);
        }
    }

    @Test
    void placesFacingThePlayer() {
        for (String id : List.of("lu_bench", "lu_pids_northern", "lu_roundel_sign", "lu_roundel_station")) {
            // Each of the four facings is tried with a click on the top face, so only the player's
            // facing can decide the result.
            for (class_2350 facing : FACINGS) {
                // The clicked top face plays no part.
                assertEquals(facing, facingOf(block(id).method_9605(new class_1750(facing, class_2350.field_11036))), id);
            }
        }
    }

    @Test
    void placesTheRoundelAgainstTheClickedSideOnly() {
        final class_2248 roundel = block("lu_roundel");
        // Player facing and clicked side are both FACINGS[i], and the roundel must face the
        // opposite way: i = 1 clicks E and expects W, i = 3 clicks W and expects E.
        for (int i = 0; i < 4; i++) {
            // The player's facing plays no part.
            assertEquals(FACINGS[(i + 2) % 4], facingOf(roundel.method_9605(new class_1750(FACINGS[i], FACINGS[i]))));
        }
        // Clicks on the top or the bottom face yield no state, so the roundel cannot be placed
        // there.
        assertNull(roundel.method_9605(new class_1750(N, class_2350.field_11036)));
        assertNull(roundel.method_9605(new class_1750(N, class_2350.field_11033)));
    }

    @Test
    void placesTheStationLightAlongThePlayersAxis() {
        for (class_2350 facing : FACINGS) {
            final class_2680 state = block("lu_station_light").method_9605(new class_1750(facing, class_2350.field_11036));
            // This FACING property is a boolean: true for a player facing east or west, false for
            // north or south.
            assertEquals(facing == E || facing == W, state.method_11654(LUStationLightBlock.FACING), facing.name());
        }
    }

    @Test
    void turnsShapesWithTheFacing() {
        // Outlines at N, E, S, W, in voxels; only the bench and the tiles collide, with their outline.
        final Map<String, List<String>> outlines = Map.of(
                "lu_bench", List.of("0 0 2 16 7 14|0 7 12 16 16 14", "2 0 0 14 7 16|2 7 0 4 16 16",
                        "0 0 2 16 7 14|0 7 2 16 16 4", "2 0 0 14 7 16|12 7 0 14 16 16"),
                "lu_tiles", List.of(FULL, FULL, FULL, FULL),
                "lu_pids_northern", List.of("0 0 6 16 9 10|2.5 9 7.5 3.5 16 8.5", "6 0 0 10 9 16|7.5 9 2.5 8.5 16 3.5",
                        "0 0 6 16 9 10|12.5 9 7.5 13.5 16 8.5", "6 0 0 10 9 16|7.5 9 12.5 8.5 16 13.5"),
                "lu_roundel", List.of("0 0 0 16 16 1", "15 0 0 16 16 16", "0 0 15 16 16 16", "0 0 0 1 16 16"),
                "lu_roundel_sign", List.of("0 0 7.575 16 16 8.425", "7.575 0 0 8.425 16 16",
                        "0 0 7.575 16 16 8.425", "7.575 0 0 8.425 16 16"),
                "lu_roundel_station", List.of(FULL, FULL, FULL, FULL));
        // Outlines turn clockwise with the facing: the bench backrest 0 7 12 16 16 14 at N becomes
        // 2 7 0 4 16 16 at E, its z range 12 to 14 mapped to x from 16 - 14 = 2 to 16 - 12 = 4.
        outlines.forEach((id, expected) -> {
            for (int i = 0; i < 4; i++) {
                final class_2680 state = block(id).method_9564().method_11657(class_2741.field_12481, FACINGS[i]);
                assertEquals(expected.get(i), outline(state), id + " " + FACINGS[i].name());
                // Only the bench and the tiles must collide exactly as outlined; every other block
                // here must have an empty collision shape.
                assertEquals(Set.of("lu_bench", "lu_tiles").contains(id) ? expected.get(i) : "", collision(state), id);
            }
        });
    }

    @Test
    void keepsUnturnedShapes() {
        final class_2680 pole = block("lu_pole").method_9564();
        // The pole is three boxes around the block centre, 4, 6 and 2 voxels wide on x, and
        // collides with exactly that outline.
        assertEquals("6 0 6 10 16 10|5 0 7 11 16 9|7 0 5 9 16 11", outline(pole));
        assertEquals(outline(pole), collision(pole));
        final class_2680 light = block("lu_station_light").method_9564();
        // The light's two shapes are the same boxes with x and z swapped, chosen by the boolean
        // state.
        final String alongX = "0 14.5 6 16 16 6.5|0 14.5 9.5 16 16 10|0 15 6.5 16 16 9.5";
        final String alongZ = "6 14.5 0 6.5 16 16|9.5 14.5 0 10 16 16|6.5 15 0 9.5 16 16";
        for (boolean x : new boolean[]{true, false}) {
            final class_2680 state = light.method_11657(LUStationLightBlock.FACING, x);
            assertEquals(x ? alongX : alongZ, outline(state));
            assertEquals(x ? alongX : alongZ, collision(state));
        }
        final class_2680 darkness = block("tunnel_darkness").method_9564();
        // Tunnel darkness is outlined as a full cube yet has no collision at all.
        assertEquals(FULL, outline(darkness));
        assertEquals("", collision(darkness));
    }

    @Test
    void rotatesAndMirrorsTheFacing() {
        for (String id : List.of("lu_bench", "lu_pids_northern", "lu_roundel")) {
            // Only the facing property is set, so the rotation and mirror results come from the
            // block's own state handling.
            final class_2680 north = block(id).method_9564().method_11657(class_2741.field_12481, N);
            // Rotations none, 90, 180 and 270 clockwise; mirrors none, left-right and front-back.
            assertEquals(List.of(N, E, S, W), Stream.of(class_2470.values()).map(r -> facingOf(north.method_26186(r))).toList(), id);
            // Left-right turns N into S and front-back leaves it N; for E below it is the other
            // way round, so each mirror flips only the facings on its own axis.
            assertEquals(List.of(N, S, N), Stream.of(class_2415.values()).map(m -> facingOf(north.method_26185(m))).toList(), id);
            final class_2680 east = north.method_26186(class_2470.field_11463);
            assertEquals(List.of(E, E, W), Stream.of(class_2415.values()).map(m -> facingOf(east.method_26185(m))).toList(), id);
        }
    }

    @Test
    void createsBlockEntitiesOfTheirRegisteredType() {
        // The three roundel blocks all map to the one "roundel" type id.
        Map.of("lu_pids_northern", "pids_northern", "lu_roundel", "roundel", "lu_roundel_sign", "roundel",
                "lu_roundel_station", "roundel", "tunnel_darkness", "tunnel_darkness").forEach((blockId, typeId) -> {
            final class_2680 state = block(blockId).method_9564();
            // The block entity must carry the registered type instance, looked up by id rather
            // than through the supplier.
            assertSame(class_7923.field_41181.method_10223(id(typeId)),
                    ((class_2343) state.method_26204()).method_10123(POS, state).method_11017(), blockId);
        });
    }

    @Test
    void rendersTunnelDarknessInvisible() {
        assertEquals(class_2464.field_11455, block("tunnel_darkness").method_9564().method_26217());
        // The tiles serve as a control, so the check sees the darkness block differ from an
        // ordinary block.
        assertEquals(class_2464.field_11458, block("lu_tiles").method_9564().method_26217());
    }

    @Test
    void clampsCuboidsAndFallsBackToAFullCube() {
        // Clamping to 0..16: x from -2 to 18 becomes 0 to 16, y from 0 to 20 becomes 0 to 16, and
        // z from -2 to 8 becomes 0 to 8.
        assertEquals("0 0 0 16 16 8", outline(directional(new double[][]{{-2, 0, -2, 18, 20, 8}})));
        // One cuboid too thin to count, one clamped to nothing.
        assertEquals(FULL, outline(directional(new double[][]{{0, 0, 0, 16, 1.0E-5, 16}, {-4, 0, 0, -2, 16, 16}})));
        // An empty cuboid array also falls back to the full cube.
        assertEquals(FULL, outline(directional(new double[0][])));
    }

    private static class_2680 directional(double[][] cuboids) {
        // An unregistered block built straight from the cuboids, so the clamping and fallback are
        // seen apart from any registered shape.
        return new LUDirectionalBlock(class_4970.class_2251.method_9637(), cuboids).method_9564();
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("drarilio", path);
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(id(id));
    }

    private static class_2350 facingOf(class_2680 state) {
        return state.method_11654(class_2741.field_12481);
    }

    private static String outline(class_2680 state) {
        // The shape calls get null for the world and context, so these checks hold only for shapes
        // that do not read them.
        return voxels(state.method_26172(null, POS, null));
    }

    private static String collision(class_2680 state) {
        return voxels(state.method_26194(null, POS, null));
    }

    /** The shape's boxes in voxels, to 3 decimals: "x1 y1 z1 x2 y2 z2|...", or "" when empty. */
    private static String voxels(class_265 shape) {
        final StringJoiner boxes = new StringJoiner("|");
        for (class_238 b : shape.method_1090()) {
            // Box coordinates are fractions of a block: times 16000, rounded, over 1000 gives
            // sixteenths to three decimals, e.g. 0.4734375 becomes 7.575. stripTrailingZeros with
            // toPlainString writes 16.000 as 16, not 1.6E+1.
            boxes.add(DoubleStream.of(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324)
                    .mapToObj(v -> BigDecimal.valueOf(Math.round(v * 16000) / 1000.0).stripTrailingZeros().toPlainString())
                    .collect(Collectors.joining(" ")));
        }
        // An empty shape adds no box, so the joiner yields "".
        return boxes.toString();
    }
}
