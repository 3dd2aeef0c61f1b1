package net.drarilio.blocks;

/**
 * What a roundel block hands to its renderer. The renderer, which would read from it what it
 * draws, is not part of this build, so it holds nothing yet.
 */
public final class RoundelRenderParams {
}
