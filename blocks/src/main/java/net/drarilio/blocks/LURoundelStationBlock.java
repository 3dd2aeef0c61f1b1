/*
 * LURoundelBlock variant that takes its facing from the placement context and selects as a full
 * cube. Collision stays empty, and the render parameters and block entity come from the parent.
 */
package net.drarilio.blocks;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jspecify.annotations.Nullable;

public class LURoundelStationBlock extends LURoundelBlock {

    public LURoundelStationBlock(class_4970.class_2251 settings, RoundelRenderParams params) {
        super(settings, params);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        return this.method_9564()
                .method_11657(FACING, ctx.method_8042());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Full cube for every facing, so FACING has no effect on the shape here.
        return class_259.method_1077();
    }
}
