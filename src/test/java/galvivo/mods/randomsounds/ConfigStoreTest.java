/*
 * Checks that ConfigStore round-trips a config through the JSON file at TestGame.CONFIG, upgrades
 * a version-1 file, and falls back to defaults for a malformed one. Each test starts from
 * TestGame.newGame() before touching the store.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.AtlasScope;
import galvivo.mods.randomsounds.config.ConfigStore;
import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.config.ShuffleScope;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 5: the config file in the loader's config folder, and the version-1 migration. */
class ConfigStoreTest {

    @Test
    void savedConfigLoadsBack() throws Exception {
        TestGame.newGame();
        ModConfig config = new ModConfig();
        config.soundEnabled = true;
        config.soundScope = ShuffleScope.PER_NAMESPACE;
        config.textureSeed = 42;
        ConfigStore.save(config);

        assertTrue(Files.exists(TestGame.CONFIG));
        ModConfig loaded = ConfigStore.load();
        assertTrue(loaded.soundEnabled);
        assertEquals(ShuffleScope.PER_NAMESPACE, loaded.soundScope);
        assertEquals(42, loaded.textureSeed);
        // The loaded config carries version 2, though the test never set it.
        assertEquals(2, loaded.configVersion);
    }

    @Test
    void versionOneFileDerivesEnableFlags() throws Exception {
        TestGame.newGame();
        // A version-1 file has no enable flags. Sound and atlas are expected on because their
        // scopes are present. Texture and translation settings are absent, so they stay off.
        TestGame.writeConfig("{\"configVersion\": 1, \"soundScope\": \"GLOBAL\", \"atlasScope\": \"BLOCKS\"}");

        ModConfig loaded = ConfigStore.load();
        assertEquals(2, loaded.configVersion);
        assertTrue(loaded.soundEnabled);
        assertTrue(loaded.atlasEnabled);
        assertEquals(AtlasScope.BLOCKS, loaded.atlasScope);
        assertFalse(loaded.textureEnabled);
        assertEquals(ShuffleScope.OFF, loaded.translationScope);
    }

    @Test
    void unreadableFileLoadsDefaults() throws Exception {
        TestGame.newGame();
        // The JSON lacks its closing brace and gives a string for a numeric seed; the whole file
        // is rejected, so even the valid soundEnabled true is lost.
        TestGame.writeConfig("{\"soundEnabled\": true, \"soundSeed\": \"abc\"");

        ModConfig loaded = ConfigStore.load();
        assertFalse(loaded.soundEnabled);
        assertEquals(0, loaded.soundSeed);
    }
}
