package net.drarilio.blocks;

import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * Stair block built on a given base block state.
 * Inherits all vanilla stair shape/connectivity logic unchanged.
 */
public class LUStairsBlock extends class_2510 {

    /**
     * baseBlockState goes straight to class_2510 and is neither checked nor changed here.
     */
    public LUStairsBlock(class_2680 baseBlockState, class_4970.class_2251 settings) {
        super(baseBlockState, settings);
    }
}
