package net.drarilio;

import java.util.Set;
import java.util.function.Supplier;

import net.drarilio.blocks.LUPIDSBlockEntity;
import net.drarilio.blocks.LURoundelBlockEntity;
import net.drarilio.blocks.TunnelDarknessBlockEntity;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

/**
 * The block entity types of the London Underground blocks, registered when this class loads,
 * each valid for the blocks that create it.
 */
public final class DrariLioBlockEntities {

    public static final Supplier<class_2591<LUPIDSBlockEntity>> PIDS_NORTHERN = register("pids_northern",
            LUPIDSBlockEntity::new, DrariLioBlocks.PIDS_NORTHERN);
    // One type serves the plain roundel and both of its subclasses.
    public static final Supplier<class_2591<LURoundelBlockEntity>> ROUNDEL = register("roundel",
            LURoundelBlockEntity::new, DrariLioBlocks.ROUNDEL, DrariLioBlocks.ROUNDEL_SIGN, DrariLioBlocks.ROUNDEL_STATION);
    public static final Supplier<class_2591<TunnelDarknessBlockEntity>> TUNNEL_DARKNESS = register("tunnel_darkness",
            TunnelDarknessBlockEntity::new, DrariLioBlocks.TUNNEL_DARKNESS);

    private DrariLioBlockEntities() {
    }

    private static <T extends class_2586> Supplier<class_2591<T>> register(
            String path, class_2591.class_5559<T> factory, class_2248... blocks) {
        final class_2591<T> type = class_2378.method_10230(class_7923.field_41181, DrariLioBlocks.id(path),
                new class_2591<>(factory, Set.of(blocks)));
        return () -> type;
    }
}
