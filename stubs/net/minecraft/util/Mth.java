// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public final class Mth {
    /** Rounds value up to the next multiple of factor. */
    public static int roundToward(int value, int factor) {
        return (value + factor - 1) / factor * factor;
    }
}
