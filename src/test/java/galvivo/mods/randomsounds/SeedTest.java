/*
 * Checks seeding across reloads and restarts. With seed 8 set for sounds and textures, a resource
 * reload and a full restart both reproduce the same shuffle. With seed 0, each start draws a
 * different nonzero seed.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Job 12: a set seed gives the same result at every load; seed 0 draws a fresh one at each start. */
class SeedTest {
    private static final String SET_SEEDS = "{\"configVersion\": 2, \"soundEnabled\": true, \"soundScope\": \"GLOBAL\", \"soundSeed\": 8,"
            + " \"textureEnabled\": true, \"textureScope\": \"GLOBAL\", \"textureSeed\": 8}";

    @Test
    void setSeedGivesTheSameResultAtEachLoad() throws Exception {
        Minecraft game = TestGame.start(SET_SEEDS);
        Map<String, List<String>> sounds = TestGame.sounds();
        Map<String, String> textures = TestGame.textures();
        // Reloading resources in the same game must give the same result, not reshuffle the
        // already shuffled state.
        game.reloadResourcePacks();
        assertEquals(sounds, TestGame.sounds());
        assertEquals(textures, TestGame.textures());

        // A full restart with the same config must give the same sounds.
        TestGame.start(SET_SEEDS);
        assertEquals(sounds, TestGame.sounds());
    }

    @Test
    void seedZeroDrawsAFreshSeedAtEachStart() throws Exception {
        String config = "{\"configVersion\": 2, \"soundEnabled\": true, \"soundScope\": \"GLOBAL\", \"soundSeed\": 0}";
        TestGame.start(config);
        long first = SeedManager.getSeed(SeedManager.RandomizerType.SOUNDS);
        TestGame.start(config);
        // Seed 0 is replaced by a drawn seed rather than used as it is.
        assertNotEquals(0, first);
        // Two starts are expected to draw different seeds; a chance match would fail this.
        assertNotEquals(first, SeedManager.getSeed(SeedManager.RandomizerType.SOUNDS));
    }
}
