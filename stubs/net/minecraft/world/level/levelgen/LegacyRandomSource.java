// Stand-in for Minecraft's LegacyRandomSource: the 48-bit linear congruential generator.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) {
        // Java's Random allows several threads, unlike Minecraft's class, which throws on
        // concurrent use.
        this.random = new Random(seed);
    }

    @Override
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public long nextLong() {
        return random.nextLong();
    }

    @Override
    public RandomSource fork() {
        return new LegacyRandomSource(nextLong());
    }

    @Override
    public PositionalRandomFactory forkPositional() {
        long seed = nextLong();
        return name -> new LegacyRandomSource(name.hashCode() ^ seed);
    }
}
