/*
 * Block with no properties, an empty collision shape and the parent's selection shape. method_9604
 * returns one fixed class_2464 value for every state, and a TunnelDarknessBlockEntity is created
 * for each block.
 */
package net.drarilio.blocks;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jspecify.annotations.Nullable;

public class TunnelDarknessBlock extends class_2248
        implements class_2343 {

    public TunnelDarknessBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Empty collision shape; the selection shape is left to the parent.
        return class_259.method_1073();
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Returns the same value regardless of state.
        return class_2464.field_11455;
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TunnelDarknessBlockEntity(pos, state);
    }
}
