// Stand-in for Minecraft's Sound: one sound file of an event, streamed or not.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.Weighted;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class Sound implements Weighted<Sound> {
    private final Identifier location;
    private final boolean stream;

    public Sound(Identifier location, boolean stream) {
        this.location = location;
        this.stream = stream;
    }

    public Identifier getLocation() {
        return location;
    }

    public boolean shouldStream() {
        return stream;
    }

    @Override
    public int getWeight() {
        // Always 1 here, while Minecraft uses the weight given in sounds.json, which defaults to
        // 1.
        return 1;
    }

    @Override
    public Sound getSound(RandomSource random) {
        return this;
    }

    @Override
    public String toString() {
        return location + (stream ? " (stream)" : "");
    }
}
