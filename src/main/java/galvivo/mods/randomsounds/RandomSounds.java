/*
 * Holds the mod's shared identifier and logger plus two static entry points. init reads the stored
 * config and hands it to SeedManager. applyChanges takes a set of changed randomizer domains and
 * calls the matching randomizer's rehash for each one. No other state is kept here; all
 * randomizing work is delegated.
 */
package galvivo.mods.randomsounds;

import com.mojang.logging.LogUtils;

import galvivo.mods.randomsounds.config.ConfigStore;
import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.randomizer.BlockModelRandomizer;
import galvivo.mods.randomsounds.randomizer.ItemModelRandomizer;
import galvivo.mods.randomsounds.randomizer.SeedManager;
import galvivo.mods.randomsounds.randomizer.SoundRandomizer;
import galvivo.mods.randomsounds.randomizer.TextureAtlasRandomizer;
import galvivo.mods.randomsounds.randomizer.TextureRandomizer;
import galvivo.mods.randomsounds.randomizer.TranslationRandomizer;

import java.util.Set;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/**
 * Common initialisation shared by all loaders.
 */
public class RandomSounds {

    public static final String MOD_ID = "galvivo_randomizer";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Called once during mod loading. Loads the config and initialises the seeds.
     * Atlas randomization happens at resource reload time via {@code SpriteLoaderLoadAndStitchMixin}.
     */
    public static void init() {
        // The config is loaded first because SeedManager.init takes the loaded ModConfig as its
        // input.
        ModConfig cfg = ConfigStore.load();
        SeedManager.init(cfg);
    }

    /**
     * Apply changes to the given randomizer domains by rehashing each one.
     *
     * @param changedDomains which domains were modified
     */
    public static void applyChanges(Set<SeedManager.RandomizerType> changedDomains) {
        // A null or empty set means there is nothing to rehash, so it returns before touching the
        // client instance.
        if (changedDomains == null || changedDomains.isEmpty()) return;

        // Fetched once and reused; only the sound and texture rehashes need managers taken from
        // it.
        Minecraft mc = Minecraft.getInstance();
        boolean hasAtlas = changedDomains.contains(SeedManager.RandomizerType.ATLAS);

        boolean hasSounds  = changedDomains.contains(SeedManager.RandomizerType.SOUNDS);
        boolean hasTextures = changedDomains.contains(SeedManager.RandomizerType.TEXTURES);
        boolean hasBlockModels = changedDomains.contains(SeedManager.RandomizerType.BLOCK_MODELS);
        boolean hasItemModels = changedDomains.contains(SeedManager.RandomizerType.ITEM_MODELS);
        boolean hasTranslations = changedDomains.contains(SeedManager.RandomizerType.TRANSLATIONS);

        // Each domain is checked on its own, so a set with several domains triggers several
        // rehashes in this fixed order, atlas first and translations last. For example,
        // {TRANSLATIONS, SOUNDS} runs the sound rehash and then the translation rehash. Any domain
        // not tested above is ignored.
        if (hasAtlas)        TextureAtlasRandomizer.rehash();
        if (hasSounds)       SoundRandomizer.rehash(mc.getSoundManager());
        if (hasTextures)     TextureRandomizer.rehash(mc.getTextureManager());
        if (hasBlockModels)  BlockModelRandomizer.rehash();
        if (hasItemModels)   ItemModelRandomizer.rehash();
        if (hasTranslations) TranslationRandomizer.rehash();
    }
}
