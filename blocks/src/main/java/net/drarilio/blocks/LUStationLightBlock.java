/*
 * Block whose only state is a boolean orientation that picks one of two fixed shapes in the top
 * 1.5 voxels. Each shape is a pair of thin rails with a centre strip, laid along X or along Z, and
 * the same shape serves selection and collision.
 */
package net.drarilio.blocks;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class LUStationLightBlock extends class_2248 {

    /**
     * Boolean property named "facing": true selects SHAPE_X, false selects SHAPE_Z.
     */
    public static final class_2746 FACING = class_2746.method_11825("facing");

    /**
     * Each box spans x 0..16, with rails at z 6..6.5 and 9.5..10 from y 14.5, joined by a centre
     * piece at z 6.5..9.5 from y 15, so the union is 4 voxels wide.
     */
    private static final class_265 SHAPE_X = class_259.method_17786(
            method_9541(0,   14.5, 6,    16, 16, 6.5),
            method_9541(0,   14.5, 9.5,  16, 16, 10),
            method_9541(0,   15,   6.5,  16, 16, 9.5)
    );

    /**
     * The same three boxes as SHAPE_X with the x and z ranges swapped.
     */
    private static final class_265 SHAPE_Z = class_259.method_17786(
            method_9541(6,   14.5, 0,    6.5,  16, 16),
            method_9541(9.5, 14.5, 0,    10,   16, 16),
            method_9541(6.5, 15,   0,    9.5,  16, 16)
    );

    public LUStationLightBlock(class_4970.class_2251 settings) {
        super(settings);
        // Defaults to false, and so to SHAPE_Z, until placement sets it.
        this.method_9590(this.method_9564().method_11657(FACING, false));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Only the axis of the context facing matters: field_11048 gives true, and every other
        // axis gives false.
        boolean alongX = ctx.method_8042().method_10166() == class_2350.class_2351.field_11048;
        return this.method_9564().method_11657(FACING, alongX);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return state.method_11654(FACING) ? SHAPE_X : SHAPE_Z;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return state.method_11654(FACING) ? SHAPE_X : SHAPE_Z;
    }
}
