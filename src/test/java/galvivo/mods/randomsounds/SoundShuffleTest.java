/*
 * Checks the sound shuffle against a baseline of each event's sounds from an unshuffled start.
 * Each test restarts with seed 3, a scope and the across-types flag. It confirms the sounds were
 * only moved between events, then checks what the scope keeps together. Apply with the default
 * config must restore the baseline.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: the sounds each event plays, shuffled at load by scope, and put back on Apply. */
class SoundShuffleTest {
    private static Map<String, List<String>> pack;

    @BeforeAll
    static void loadPackUnshuffled() throws Exception {
        TestGame.start("{}");
        pack = TestGame.sounds();
    }

    private static Map<String, List<String>> load(String scope, boolean mix) throws Exception {
        // soundShuffleAcrossTypes is the "mix" flag; only the streamed-sound test turns it off.
        TestGame.start("{\"configVersion\": 2, \"soundEnabled\": true, \"soundSeed\": 3, \"soundScope\": \"" + scope
                + "\", \"soundShuffleAcrossTypes\": " + mix + "}");
        Map<String, List<String>> shuffled = TestGame.sounds();
        assertNotEquals(pack, shuffled);
        assertEquals(TestGame.pooled(pack), TestGame.pooled(shuffled));
        return shuffled;
    }

    private static String namespace(String id) {
        return id.substring(0, id.indexOf(':'));
    }

    @Test
    void globalMovesSoundsAcrossNamespacesAndApplyOffRestores() throws Exception {
        Map<String, List<String>> shuffled = load("GLOBAL", true);
        // GLOBAL must put at least one sound under an event from another namespace.
        assertTrue(shuffled.entrySet().stream().anyMatch(e -> e.getValue().stream().anyMatch(s -> !namespace(s).equals(namespace(e.getKey())))));

        SeedManager.init(new ModConfig());
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.SOUNDS));
        assertEquals(pack, TestGame.sounds());
    }

    @Test
    void perNamespaceKeepsEachNamespacesSounds() throws Exception {
        load("PER_NAMESPACE", true).forEach((event, sounds) ->
                sounds.forEach(s -> assertEquals(namespace(event), namespace(s))));
    }

    @Test
    void perCategoryKeepsBlockSoundsInBlockEvents() throws Exception {
        Map<String, List<String>> shuffled = load("PER_CATEGORY", true);
        pack.forEach((event, sounds) -> sounds.forEach(s -> shuffled.forEach((now, held) -> {
            // Wherever a sound now sits, its event must be a block event exactly when its original
            // event was; a sound held by several events is checked at each.
            if (held.contains(s)) assertEquals(event.contains(":block."), now.contains(":block."), s);
        })));
    }

    @Test
    void withoutMixingStreamedSoundsOnlyTakeStreamedPlaces() throws Exception {
        // Without mixing, each event keeps its count of streamed sounds (those ending in "*"), so
        // streamed and plain sounds swap only among their own kind.
        load("GLOBAL", false).forEach((event, sounds) -> assertEquals(
                pack.get(event).stream().filter(s -> s.endsWith("*")).count(), sounds.stream().filter(s -> s.endsWith("*")).count(), event));
    }
}
