/*
 * Fabric entry point: on mod initialization it hands off to the shared RandomSounds setup.
 */
package galvivo.mods.randomsounds.fabric;

import galvivo.mods.randomsounds.RandomSounds;

import net.fabricmc.api.ModInitializer;

public class RandomSoundsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        RandomSounds.init();
    }
}
