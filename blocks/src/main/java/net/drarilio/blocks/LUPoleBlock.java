package net.drarilio.blocks;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * The cross is symmetric in X and Z, so this block has no facing and one static shape serves every
 * state.
 */
public class LUPoleBlock extends class_2248 {
    // Shared by collision + selection: a centre pole with a cross of thinner
    // slabs along X and Z.
    private static final class_265 SHAPE = class_259.method_17786(
            method_9541(6, 0, 6, 10, 16, 10),        // centre pole
            method_9541(5, 0, 7, 11, 16, 9),         // slab along X
            method_9541(7, 0, 5, 9, 16, 11)          // slab along Z
    );

    public LUPoleBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The same instance serves selection and collision, so changing SHAPE alters both.
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
