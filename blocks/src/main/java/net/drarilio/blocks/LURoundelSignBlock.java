/*
 * Variant of LURoundelBlock that takes its facing from the placement context instead of the
 * clicked side, so placement never yields null. It replaces the edge slab with a centred board
 * panel rotated by FACING, while collision stays empty and the block entity is inherited.
 */
package net.drarilio.blocks;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jspecify.annotations.Nullable;

public class LURoundelSignBlock extends LURoundelBlock {

    public LURoundelSignBlock(class_4970.class_2251 settings, RoundelRenderParams params) {
        super(settings, params);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The panel spans z 7.575..8.425, centred on 8 (8 ± 0.425). field_11035 maps it onto
        // itself, while field_11034 and field_11039 turn it into x 7.575..8.425 across the full z
        // range.
        class_2350 facing = state.method_11654(FACING);
        // Thin centred board panel, 0.85 voxels deep
        return directionalShape(facing, 0, 0, 7.575, 16, 16, 8.425);
    }

    /**
     * Uses the same rotation formulas as LUPIDSBlock.directionalShape, with no sorting or
     * clamping, so inputs must be ordered and lie within 0..16.
     */
    private static class_265 directionalShape(
            class_2350 facing, double x1, double y1, double z1, double x2, double y2, double z2) {
        return switch (facing) {
            case field_11034 -> class_2248.method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
            case field_11035 -> class_2248.method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case field_11039  -> class_2248.method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
            default   -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
        };
    }
}
