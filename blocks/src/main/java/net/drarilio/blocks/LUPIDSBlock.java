/*
 * Horizontal-facing block whose selection shape is a lower body with a thin post, rotated to the
 * stored facing, and which has no collision. Placement takes the facing from the context, rotation
 * and mirroring remap it, and method_10123 from class_2343 creates an LUPIDSBlockEntity for each
 * block.
 */
package net.drarilio.blocks;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jspecify.annotations.Nullable;

public class LUPIDSBlock extends class_2248
    implements class_2343 {

    /**
     * Reuses the shared horizontal facing property from class_2741, so its values are the four
     * horizontal directions.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public LUPIDSBlock(class_4970.class_2251 settings) {
        super(settings);
        // Default facing is field_11043; method_9605 replaces it with the context's facing on
        // placement.
        this.method_9590(this.method_9564().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // In the field_11043 frame the body spans x 0..16, y 0..9, z 6..10, and the post spans x
        // 2.5..3.5, y 9..16, z 7.5..8.5. Under field_11034 these become x 6..10 with z 0..16, and
        // x 7.5..8.5 with z 2.5..3.5.
        class_2350 facing = state.method_11654(FACING);
        // Lower body plus a thin post above it
        return class_259.method_1084(
            directionalShape(facing, 0, 0, 6, 16, 9, 10),   // body
            directionalShape(facing, 2.5, 9, 7.5, 3.5, 16, 8.5)  // post
        );
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // No collision
        return class_259.method_1073();
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_11657(FACING, mirror.method_10343(state.method_11654(FACING)));
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Returns a fresh LUPIDSBlockEntity for the given position and state; that entity adds no
        // fields of its own.
        return new LUPIDSBlockEntity(pos, state);
    }

    /**
     * Rotates one NORTH-frame box with no sorting or clamping, so callers pass x1<=x2 and z1<=z2
     * within 0..16. The formulas keep that order, for example field_11035 maps x 2.5..3.5 to
     * 12.5..13.5.
     */
    private static class_265 directionalShape(class_2350 facing, double x1, double y1, double z1, double x2, double y2, double z2) {
        return switch (facing) {
            case field_11034 -> class_2248.method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
            case field_11035 -> class_2248.method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case field_11039 -> class_2248.method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
            // The default branch covers field_11043 and leaves the box unchanged.
            default -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
        };
    }
}
