/*
 * Checks that texture shuffling with seed 7 changes which colour each texture id draws, that
 * PER_CATEGORY keeps colours within a category while EVERYTHING draws from the whole baseline, and
 * that applying a default config restores the baseline. The baseline is read once from an empty
 * config, and each test then restarts the game through load.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.EnumSet;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8: which image each non-atlas texture id draws, shuffled at load, and put back on Apply. */
class TextureShuffleTest {
    private static Map<String, String> pack;

    @BeforeAll
    static void loadPackUnshuffled() throws Exception {
        TestGame.start("{}");
        pack = TestGame.textures();
    }

    private static Map<String, String> load(String scope) throws Exception {
        TestGame.start("{\"configVersion\": 2, \"textureEnabled\": true, \"textureSeed\": 7, \"textureScope\": \"" + scope + "\"}");
        Map<String, String> shuffled = TestGame.textures();
        assertNotEquals(pack, shuffled);
        return shuffled;
    }

    /**
     * This is the second path segment: minecraft:textures/block/stone.png splits into
     * minecraft:textures, block and stone.png, giving block, and an id with no slash throws.
     */
    private static String category(String id) {
        return id.split("/")[1];
    }

    @Test
    void perCategoryKeepsTexturesInTheirCategoryAndApplyOffRestores() throws Exception {
        Map<String, String> shuffled = load("PER_CATEGORY");
        assertEquals(TestGame.pooled(pack), TestGame.pooled(shuffled));
        // Each shuffled colour must belong, in the baseline, to some id of the same category.
        shuffled.forEach((id, colour) -> assertTrue(pack.entrySet().stream()
                .anyMatch(e -> e.getValue().equals(colour) && category(e.getKey()).equals(category(id))), id));

        SeedManager.init(new ModConfig());
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.TEXTURES));
        assertEquals(pack, TestGame.textures());
    }

    @Test
    void everythingDrawsEachTextureFromThePool() throws Exception {
        load("EVERYTHING").forEach((id, colour) -> {
            // Only membership is checked here, not pooled equality, so one colour may show under
            // several ids.
            assertTrue(pack.containsValue(colour), id);
            assertInstanceOf(DynamicTexture.class, Minecraft.getInstance().getTextureManager().getTexture(Identifier.parse(id)));
        });
    }
}
