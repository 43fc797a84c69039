// Stand-in for Minecraft's PositionalRandomFactory: derives a generator from a name and its own seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
    RandomSource fromHashOf(String name);

    default RandomSource fromHashOf(Identifier id) {
        return fromHashOf(id.toString());
    }
}
