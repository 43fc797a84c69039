// Stand-in for Minecraft's WeighedSoundEvents: the sounds one event picks from by weight.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents implements Weighted<Sound> {
    private final List<Weighted<Sound>> list = new ArrayList<>();

    public void addSound(Weighted<Sound> sound) {
        list.add(sound);
    }

    @Override
    public int getWeight() {
        return list.stream().mapToInt(Weighted::getWeight).sum();
    }

    @Override
    public Sound getSound(RandomSource random) {
        int total = getWeight();
        // Null here when there is nothing to pick, while Minecraft returns its empty sound.
        if (total == 0) return null;
        int pick = random.nextInt(total);
        for (Weighted<Sound> sound : list) {
            pick -= sound.getWeight();
            if (pick < 0) return sound.getSound(random);
        }
        return null;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
