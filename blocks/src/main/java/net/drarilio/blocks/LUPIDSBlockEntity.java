/*
 * Block entity created by LUPIDSBlock, typed by DrariLioBlockEntities.PIDS_NORTHERN; it adds no
 * state or behaviour of its own.
 */
package net.drarilio.blocks;

import net.drarilio.DrariLioBlockEntities;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class LUPIDSBlockEntity extends class_2586 {

    public LUPIDSBlockEntity(class_2338 pos, class_2680 blockState) {
        super(DrariLioBlockEntities.PIDS_NORTHERN.get(), pos, blockState);
    }
}
