// Stand-in for Minecraft's Weighted: something that picks a sound, with a weight.
package net.minecraft.client.sounds;

import net.minecraft.util.RandomSource;

public interface Weighted<T> {
    int getWeight();

    T getSound(RandomSource random);
}
