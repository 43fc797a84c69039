/*
 * Checks that translation shuffling with seed 11 changes the text shown for each key, that GLOBAL
 * scope lets text cross namespaces while PER_NAMESPACE keeps it inside its own, and that applying
 * a default config brings back the unshuffled strings. The baseline is read once from an empty
 * config, and each test then restarts the game through load with its own scope.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 11: which string each translation key shows, shuffled after each language load, and put back on Apply. */
class TextShuffleTest {
    private static Map<String, String> pack;

    @BeforeAll
    static void loadPackUnshuffled() throws Exception {
        TestGame.start("{}");
        pack = TestGame.strings();
    }

    private static Map<String, String> load(String scope) throws Exception {
        TestGame.start("{\"configVersion\": 2, \"translationEnabled\": true, \"translationSeed\": 11, \"translationScope\": \"" + scope + "\"}");
        Map<String, String> shuffled = TestGame.strings();
        assertNotEquals(pack, shuffled);
        assertEquals(TestGame.pooled(pack), TestGame.pooled(shuffled));
        return shuffled;
    }

    @Test
    void globalMixesNamespacesAndApplyOffRestores() throws Exception {
        Map<String, String> shuffled = load("GLOBAL");
        // A key under .minecraft. showing text that contains Ruby means a string crossed
        // namespaces, which the PER_NAMESPACE test rules out.
        assertTrue(shuffled.entrySet().stream().anyMatch(e -> e.getKey().contains(".minecraft.") && e.getValue().contains("Ruby")));

        // Re-initialising from a default ModConfig and applying only TRANSLATIONS must give back
        // exactly the baseline map without restarting the game.
        SeedManager.init(new ModConfig());
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.TRANSLATIONS));
        assertEquals(pack, TestGame.strings());
    }

    @Test
    void perNamespaceKeepsStringsInTheirNamespace() throws Exception {
        load("PER_NAMESPACE").forEach((key, text) -> assertEquals(key.contains(".examplemod."), text.contains("Ruby"), key));
    }
}
