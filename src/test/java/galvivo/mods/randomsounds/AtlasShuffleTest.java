/*
 * Checks that atlas shuffling moves sprite images around inside the block and item atlases. An
 * unshuffled start records each sprite's size and top-left colour as a baseline. Each test then
 * restarts with a seeded atlas config and compares against it. Apply with the default config must
 * bring the baseline back. The baseline fields are static and shared, so loadPackUnshuffled has to
 * run before any test.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.mixin.GameRendererAccessor;
import galvivo.mods.randomsounds.mixin.GuiRendererAccessor;
import galvivo.mods.randomsounds.mixin.SpriteContentsAccessor;
import galvivo.mods.randomsounds.randomizer.SeedManager;
import galvivo.mods.randomsounds.randomizer.TextureAtlasRandomizer;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 7: the image each atlas sprite shows in the uploaded atlas, shuffled at each stitch, and put back on Apply. */
class AtlasShuffleTest {
    /**
     * Baseline from the unshuffled start, keyed "blocks <id>" or "items <id>".
     */
    private static Map<String, String> pack;
    /** Every sprite and texture image of the pack, as "WxH #RRGGBB". */
    private static Set<String> pool;

    @BeforeAll
    static void loadPackUnshuffled() throws Exception {
        TestGame.start("{}");
        pack = sprites();
        pool = new HashSet<>(pack.values());
        // Adds the pack's standalone textures, so the pool covers every image an EVERYTHING-scope
        // shuffle may place in a sprite.
        pool.addAll(TestGame.textures().values());
    }

    private static TextureAtlas atlas(String name) {
        // Returns the block atlas when its path contains name, and otherwise the item atlas;
        // callers pass "blocks" or "items".
        return (TextureAtlas) Minecraft.getInstance().getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS.getPath().contains(name)
                ? TextureAtlas.LOCATION_BLOCKS : TextureAtlas.LOCATION_ITEMS);
    }

    /** Each sprite's top-left colour in its atlas's GPU texture, after its size: "16x16 #RRGGBB". */
    private static Map<String, String> sprites() {
        Map<String, String> out = new TreeMap<>();
        for (String name : new String[]{"blocks", "items"}) {
            TextureAtlas atlas = atlas(name);
            for (Map.Entry<?, TextureAtlasSprite> e : atlas.spritesByName().entrySet()) {
                TextureAtlasSprite sprite = e.getValue();
                // Reads level 0 of the atlas's GPU texture at the sprite's position, so it sees
                // what was uploaded rather than the sprite's own image.
                out.put(name + " " + e.getKey(), TestGame.image(atlas.getTexture().getLevel(0), sprite.getX(), sprite.getY(),
                        sprite.contents().width(), sprite.contents().height()));
            }
        }
        return out;
    }

    private static Map<String, String> load(String scope, boolean sameSize) throws Exception {
        // Seed 5 is fixed so each run gives the same shuffle; only the scope and the same-size
        // flag change between tests.
        TestGame.start("{\"configVersion\": 2, \"atlasEnabled\": true, \"textureSeed\": 5, \"atlasScope\": \"" + scope
                + "\", \"atlasShuffleSameSizeOnly\": " + sameSize + "}");
        Map<String, String> shuffled = sprites();
        // Guards against a shuffle that changes nothing, which would let every later check pass
        // trivially.
        assertNotEquals(pack, shuffled);
        return shuffled;
    }

    @Test
    void blocksPermutesSameSizeBlockSpritesAndApplyOffRestoresAndReuploads() throws Exception {
        Map<String, String> shuffled = load("BLOCKS", true);
        // With same-size only, the sorted images match: each image is still shown somewhere, just
        // by another sprite.
        assertEquals(TestGame.pooled(pack), TestGame.pooled(shuffled));
        // BLOCKS scope must leave every item-atlas sprite as it was.
        pack.forEach((sprite, image) -> {
            if (sprite.startsWith("items")) assertEquals(image, shuffled.get(sprite));
        });

        Minecraft game = Minecraft.getInstance();
        // Kept from before Apply, to check afterwards that it was replaced and closed.
        GpuTexture uploaded = atlas("blocks").getTexture();
        // The default config, which this test expects to leave atlases unshuffled, followed by
        // Apply for the atlas alone.
        SeedManager.init(new ModConfig());
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.ATLAS));
        assertEquals(pack, sprites());
        // Apply must upload into a new GPU texture and close the old one.
        assertNotSame(uploaded, atlas("blocks").getTexture());
        assertTrue(uploaded.isClosed());
        // The GUI renderer's item atlas is expected to be cleared as well.
        assertNull(((GuiRendererAccessor) ((GameRendererAccessor) game.gameRenderer).getGuiRenderer()).getItemAtlas());
    }

    @Test
    void everythingDrawsFromThePoolResizingOtherSizesOnlyWithoutSameSize() throws Exception {
        Map<String, String> sameSize = load("EVERYTHING", true);
        assertTrue(pool.containsAll(sameSize.values()));
        // Pins one sprite's result for seed 5, so any change to the shuffle order fails here.
        assertEquals("16x16 #FF3C00", sameSize.get("blocks examplemod:block/ruby_ore"));

        // Without same-size, at least one image is resized into a slot of another size, giving a
        // size-and-colour string that is not in the pool.
        assertTrue(load("EVERYTHING", false).values().stream().anyMatch(image -> !pool.contains(image)));
    }

    @Test
    void reshufflingClosesTheImagesItReplaces() throws Exception {
        load("EVERYTHING", true);
        Map<Identifier, TextureAtlasSprite> regions = atlas("blocks").spritesByName();
        TextureAtlasSprite dirt = regions.get(Identifier.withDefaultNamespace("block/dirt"));
        // The level-0 image dirt holds after the load's shuffle, kept to check it is closed once
        // replaced.
        NativeImage stitched = ((SpriteContentsAccessor) dirt.contents()).getByMipLevel()[0];
        // Shuffling the regions again must close the image it replaces; reading a closed
        // NativeImage throws IllegalStateException.
        TextureAtlasRandomizer.shuffleRegions(regions, TextureAtlas.LOCATION_BLOCKS);
        assertThrows(IllegalStateException.class, () -> stitched.getPixel(0, 0));

        NativeImage reshuffled = ((SpriteContentsAccessor) dirt.contents()).getByMipLevel()[0];
        // Apply must likewise close the image the second shuffle left in place.
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.ATLAS));
        assertThrows(IllegalStateException.class, () -> reshuffled.getPixel(0, 0));
    }
}
