/*
 * Block entity created by TunnelDarknessBlock, typed by DrariLioBlockEntities.TUNNEL_DARKNESS; it
 * carries only position and state and adds no behaviour.
 */
package net.drarilio.blocks;

import net.drarilio.DrariLioBlockEntities;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class TunnelDarknessBlockEntity extends class_2586 {

    public TunnelDarknessBlockEntity(class_2338 pos, class_2680 blockState) {
        super(DrariLioBlockEntities.TUNNEL_DARKNESS.get(), pos, blockState);
    }
}
