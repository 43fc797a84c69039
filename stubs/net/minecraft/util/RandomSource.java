// Stand-in for Minecraft's RandomSource: a seeded random generator.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

/**
 * Declares only a few of the methods of Minecraft's RandomSource.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        return new LegacyRandomSource(seed);
    }

    int nextInt(int bound);

    long nextLong();

    RandomSource fork();

    PositionalRandomFactory forkPositional();
}
