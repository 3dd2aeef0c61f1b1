/*
 * Registers the bundled blocks and their items as the static fields initialise, in declaration
 * order. The public register method only forces DrariLioBlockEntities to load. Calling it has
 * already initialised this class, so the block fields are set before the entity types read them.
 * The private register helper puts the item into the item registry before the block goes into the
 * block registry, under the same id, and hands back the block with its concrete type.
 */
package net.drarilio;

import java.lang.invoke.MethodHandles;

import net.drarilio.blocks.LUDirectionalBlock;
import net.drarilio.blocks.LUPIDSBlock;
import net.drarilio.blocks.LUPoleBlock;
import net.drarilio.blocks.LURoundelBlock;
import net.drarilio.blocks.LURoundelSignBlock;
import net.drarilio.blocks.LURoundelStationBlock;
import net.drarilio.blocks.LUStairsBlock;
import net.drarilio.blocks.LUStationLightBlock;
import net.drarilio.blocks.RoundelRenderParams;
import net.drarilio.blocks.TunnelDarknessBlock;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * The bundled London Underground blocks, each registered with its block item in the
 * {@value #NAMESPACE} namespace when this class loads.
 */
public final class DrariLioBlocks {

    public static final String NAMESPACE = "drarilio";

    public static final LUDirectionalBlock TILES = register("lu_tiles", new LUDirectionalBlock(settings()));
    // A seat with a backrest, in NORTH coordinates.
    public static final LUDirectionalBlock BENCH = register("lu_bench", new LUDirectionalBlock(settings(),
            new double[][]{{0, 0, 2, 16, 7, 14}, {0, 7, 12, 16, 16, 14}}));
    /**
     * Built from the tiles' default state, so TILES must stay declared above this field: static
     * fields initialise top to bottom.
     */
    public static final LUStairsBlock TILE_STAIRS = register("lu_tile_stairs",
            new LUStairsBlock(TILES.method_9564(), settings()));
    public static final LUPIDSBlock PIDS_NORTHERN = register("lu_pids_northern", new LUPIDSBlock(settings()));
    public static final LUPoleBlock POLE = register("lu_pole", new LUPoleBlock(settings()));
    /**
     * These three roundel blocks are the valid blocks of the single roundel block entity type in
     * DrariLioBlockEntities, and each gets its own RoundelRenderParams instance.
     */
    public static final LURoundelBlock ROUNDEL = register("lu_roundel",
            new LURoundelBlock(settings(), new RoundelRenderParams()));
    public static final LURoundelSignBlock ROUNDEL_SIGN = register("lu_roundel_sign",
            new LURoundelSignBlock(settings(), new RoundelRenderParams()));
    public static final LURoundelStationBlock ROUNDEL_STATION = register("lu_roundel_station",
            new LURoundelStationBlock(settings(), new RoundelRenderParams()));
    public static final LUStationLightBlock STATION_LIGHT = register("lu_station_light",
            new LUStationLightBlock(settings()));
    public static final TunnelDarknessBlock TUNNEL_DARKNESS = register("tunnel_darkness",
            new TunnelDarknessBlock(settings()));

    private DrariLioBlocks() {
    }

    /**
     * Registers the blocks above, their items and their block entity types. Loading the classes
     * does it, once: {@link DrariLioBlockEntities} refers to these blocks.
     */
    public static void register() {
        // The lookup is made from this package, where DrariLioBlockEntities is public, so the
        // access check passes; calling register again does nothing more, since a class initialises
        // only once.
        try {
            MethodHandles.lookup().ensureInitialized(DrariLioBlockEntities.class);
        } catch (IllegalAccessException e) {
            // Not reached: the class is public and in this package.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Package-private so DrariLioBlockEntities builds its type ids in the same namespace, e.g.
     * "roundel" becomes drarilio:roundel.
     */
    static class_2960 id(String path) {
        return class_2960.method_60655(NAMESPACE, path);
    }

    /**
     * A new settings object from a separate call for each block that is built.
     */
    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    /**
     * The item wraps the block before the block itself is registered, and both take the id built
     * from the same path.
     */
    private static <T extends class_2248> T register(String path, T block) {
        class_2378.method_10230(class_7923.field_41178, id(path), new class_1747(block, new class_1792.class_1793()));
        return class_2378.method_10230(class_7923.field_41175, id(path), block);
    }
}
