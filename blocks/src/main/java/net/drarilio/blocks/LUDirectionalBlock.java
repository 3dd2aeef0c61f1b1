/*
 * Gives a block one of four horizontal facings and a shape that turns with it. The constructor
 * rotates each NORTH-frame cuboid into every facing with directionalCuboid, unions the results and
 * caches one shape per facing. shapeFor then serves that cached shape to both the selection query
 * (method_9530) and the collision query (method_9549). Placement takes the facing from the
 * context, and method_9598 and method_9569 remap it under rotation and mirroring, so the cached
 * shape follows the block with no recomputation.
 */
package net.drarilio.blocks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jspecify.annotations.Nullable;

/**
 * Base block with a horizontal facing ({@link class_2741} facing, the 4
 * horizontal directions). Its shape is built from cuboids given in NORTH
 * orientation (0-16 voxel units) and rotated to each facing; without cuboids
 * the block is a full cube.
 */
public class LUDirectionalBlock extends class_2248 {

    // null = full cube at every facing.
    private final @Nullable Map<class_2350, class_265> shapeByFacing;

    /**
     * Shape-less variant: passes null, so shapeFor returns the full cube for every facing.
     */
    public LUDirectionalBlock(class_4970.class_2251 settings) {
        this(settings, null);
    }

    /**
     * @param northCuboids list of cuboids {x1, y1, z1, x2, y2, z2} in
     *                     NORTH-oriented coordinates; pass null or an empty
     *                     array for a full cube.
     */
    public LUDirectionalBlock(class_4970.class_2251 settings, @Nullable double[][] northCuboids) {
        super(settings);
        // Runs after super(...) because the state container, including the facing added in
        // method_9515, exists only once the parent constructor has run; field_11043 is the default
        // facing, which method_9605 replaces on placement.
        this.method_9590(this.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043));

        // Null and empty arrays share the full-cube path: shapeByFacing stays null and shapeFor
        // tests for that before any map lookup.
        if (northCuboids == null || northCuboids.length == 0) {
            this.shapeByFacing = null;
            return;
        }

        Map<class_2350, class_265> map = new EnumMap<>(class_2350.class);
        // The four horizontal facings each get their own precomputed shape, so no rotation happens
        // at query time.
        for (class_2350 facing : new class_2350[]{
                class_2350.field_11043, class_2350.field_11035,
                class_2350.field_11034, class_2350.field_11039}) {
            // Starts from the empty shape and unions in each rotated cuboid; an entry of
            // northCuboids with fewer than six values throws ArrayIndexOutOfBoundsException here.
            class_265 shape = class_259.method_1073();
            for (double[] c : northCuboids) {
                shape = class_259.method_1084(shape, directionalCuboid(facing,
                        c[0], c[1], c[2], c[3], c[4], c[5]));
            }
            // If the union is empty per method_1110, for example when every cuboid was flat and
            // came back as method_1073, this facing falls back to the full cube rather than an
            // empty shape.
            map.put(facing, shape.method_1110() ? class_259.method_1077() : shape);
        }
        this.shapeByFacing = map;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The facing comes straight from context.method_8042(), and no other part of the state
        // varies.
        return this.method_9564().method_11657(class_2741.field_12481, context.method_8042());
    }

    @Override
    protected class_265 method_9530(class_2680 state,
                                           class_1922 world, class_2338 pos,
                                           class_3726 context) {
        // Selection and collision both return the same cached shape.
        return shapeFor(state);
    }

    @Override
    protected class_265 method_9549(class_2680 state,
                                               class_1922 world, class_2338 pos,
                                               class_3726 context) {
        return shapeFor(state);
    }

    private class_265 shapeFor(class_2680 state) {
        if (this.shapeByFacing == null) {
            return class_259.method_1077();
        }
        // The getOrDefault fallback applies only if the state's facing is not one of the four keys
        // built in the constructor.
        return this.shapeByFacing.getOrDefault(
                state.method_11654(class_2741.field_12481), class_259.method_1077());
    }

    @Override
    protected void method_9515(
            class_2689.class_2690<class_2248, class_2680> builder) {
        // Registers the facing property; the constructor's default state and every method_11657
        // call on it depend on this.
        builder.method_11667(class_2741.field_12481);
    }

    @Override
    protected class_2680 method_9598(class_2680 state,
                                                            class_2470 rotation) {
        // Maps the stored facing to its rotated counterpart; because shapes are keyed by facing,
        // the matching cached shape is picked up with no further work.
        return state.method_11657(class_2741.field_12481,
                rotation.method_10503(state.method_11654(class_2741.field_12481)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state,
                                                            class_2415 mirror) {
        return state.method_11657(class_2741.field_12481,
                mirror.method_10343(state.method_11654(class_2741.field_12481)));
    }

    /**
     * Rotate a NORTH-oriented cuboid (in 0..16 voxel units) to the given
     * horizontal facing, clamped to the block space.
     */
    private static class_265 directionalCuboid(class_2350 facing,
                                                     double x1, double y1, double z1,
                                                     double x2, double y2, double z2) {
        // Rotate the two corners in 0..16 space, then sort min/max per axis.
        double[] r = switch (facing) {
            // Worked example for the NORTH cuboid {0,0,0,16,16,4}: field_11043 keeps z 0..4,
            // field_11035 gives x 0..16 and z 12..16, field_11039 gives x 0..4 and z 0..16, and
            // field_11034 gives x 12..16 and z 0..16.
            case field_11043 -> new double[]{x1, y1, z1, x2, y2, z2};
            case field_11035 -> new double[]{16 - x2, y1, 16 - z2,
                                              16 - x1, y2, 16 - z1};
            case field_11039 -> new double[]{z1, y1, 16 - x2,
                                              z2, y2, 16 - x1};
            case field_11034 -> new double[]{16 - z2, y1, x1,
                                              16 - z1, y2, x2};
            // Any other facing, which the constructor never passes, leaves the cuboid unrotated.
            default -> new double[]{x1, y1, z1, x2, y2, z2};
        };

        // Taking min and max lets corners arrive in either order, so x1=12 with x2=4 still yields
        // 4..12; clamp then pulls values into 0..16, so -2 becomes 0 and 18 becomes 16.
        double ax1 = clamp(Math.min(r[0], r[3]));
        double ay1 = clamp(Math.min(r[1], r[4]));
        double az1 = clamp(Math.min(r[2], r[5]));
        double ax2 = clamp(Math.max(r[0], r[3]));
        double ay2 = clamp(Math.max(r[1], r[4]));
        double az2 = clamp(Math.max(r[2], r[5]));

        // Guard against a degenerate (flat) box.
        if (ax2 - ax1 < 1.0E-4 || ay2 - ay1 < 1.0E-4 || az2 - az1 < 1.0E-4) {
            // Any axis thinner than 1.0E-4 voxels yields the empty shape, which adds nothing to
            // the union. This covers x1=x2=8, or a cuboid lying wholly outside the block such as x
            // 17..20, where both ends clamp to 16.
            return class_259.method_1073(); // empty shape
        }
        // method_9541 receives the sorted, clamped corners in the same 0..16 voxel units.
        return class_2248.method_9541(ax1, ay1, az1, ax2, ay2, az2);
    }

    private static double clamp(double v) {
        // Limits a coordinate to the 0..16 voxel span of one block.
        return Math.max(0.0, Math.min(16.0, v));
    }
}
