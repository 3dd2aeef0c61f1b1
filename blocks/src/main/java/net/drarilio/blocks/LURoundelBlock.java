/*
 * Horizontal-facing block with no collision whose default placement faces away from the clicked
 * side, with a selection shape that is a one-voxel slab at the edge picked by FACING. It stores a
 * RoundelRenderParams that it hands out through getRoundelParams, and creates an
 * LURoundelBlockEntity for each block. LURoundelSignBlock and LURoundelStationBlock inherit all of
 * this and override placement and the selection shape.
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

public class LURoundelBlock extends class_2248
    implements class_2343 {

    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * Fixed at construction and never read inside this class; getRoundelParams is its only way
     * out.
     */
    private final RoundelRenderParams params;

    public LURoundelBlock(class_4970.class_2251 settings, RoundelRenderParams params) {
        super(settings);
        this.params = params;
        this.method_9590(this.method_9564().method_11657(FACING, class_2350.field_11043));
    }

    public RoundelRenderParams getRoundelParams() {
        return params;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        // The clicked side from the context; its opposite becomes FACING.
        class_2350 side = ctx.method_8038();
        if (side.method_10166().method_10179()) {
            return this.method_9564().method_11657(FACING, side.method_10153());
        }
        // A side that fails method_10179 gives no state, and null is returned instead.
        return null;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return switch (state.method_11654(FACING)) {
            // 0.0625 and 0.9375 are 1/16 and 15/16 of a block, since method_1081 takes 0..1 block
            // units rather than 0..16. Each case is therefore a one-voxel, full-height slab:
            // field_11043 at z 0..1/16, field_11035 at z 15/16..1, field_11039 at x 0..1/16 and
            // field_11034 at x 15/16..1.
            case field_11043 -> class_259.method_1081(0, 0, 0, 1, 1, 0.0625);
            case field_11035 -> class_259.method_1081(0, 0, 0.9375, 1, 1, 1);
            case field_11039  -> class_259.method_1081(0, 0, 0, 0.0625, 1, 1);
            case field_11034 -> class_259.method_1081(0.9375, 0, 0, 1, 1, 1);
            // Reached only for a FACING value outside the four horizontal cases.
            default   -> class_259.method_1077();
        };
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Empty collision; both subclasses inherit this, so they have no collision either.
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
        // Subclasses inherit this hook, so they create the same LURoundelBlockEntity.
        return new LURoundelBlockEntity(pos, state);
    }
}
