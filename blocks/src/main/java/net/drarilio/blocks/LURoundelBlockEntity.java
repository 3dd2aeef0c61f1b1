/*
 * Block entity created by LURoundelBlock and both of its subclasses, typed by
 * DrariLioBlockEntities.ROUNDEL; it adds no state or behaviour.
 */
package net.drarilio.blocks;

import net.drarilio.DrariLioBlockEntities;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class LURoundelBlockEntity extends class_2586 {

    public LURoundelBlockEntity(class_2338 pos, class_2680 blockState) {
        super(DrariLioBlockEntities.ROUNDEL.get(), pos, blockState);
    }
}
