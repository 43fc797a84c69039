/*
 * Keeps the active config and turns it into one seed per randomizer family: sounds, textures
 * (shared with atlas), models (shared by block and item models) and translations. init must run
 * first; until then shouldRandomize returns false, scopes are OFF and seeds are 0. getForked hands
 * out a RandomSource derived from the family's seed and a salt identifier, so each salt gets its
 * own reproducible stream whatever the call order. The positional factories behind it are built
 * lazily and rebuilt when their source seed no longer matches.
 */
package galvivo.mods.randomsounds.randomizer;

import galvivo.mods.randomsounds.config.AtlasScope;
import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.config.ShuffleScope;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomSupport;

public class SeedManager {
    /**
     * Null until init runs; each config query checks it.
     */
    private static ModConfig config;

    private static long effectiveSoundSeed;
    private static long effectiveTextureSeed;
    private static long effectiveModelSeed;
    private static long effectiveTranslationSeed;

    /**
     * The seed each cached factory was built from, compared on every lookup.
     */
    private static long cachedSoundSeed;
    private static long cachedTextureSeed;
    private static long cachedModelSeed;
    private static long cachedTranslationSeed;

    private static PositionalRandomFactory soundPositional;
    private static PositionalRandomFactory texturePositional;
    private static PositionalRandomFactory modelPositional;
    private static PositionalRandomFactory translationPositional;

    public static void init(ModConfig cfg) {
        config = cfg;
        // Normalised after storing; the same object is kept, so later reads see the normalised
        // values.
        cfg.normalize();

        boolean soundOn = cfg.soundEnabled;
        boolean textureOn = cfg.textureEnabled;
        boolean blockModelOn = cfg.blockModelEnabled;
        boolean itemModelOn = cfg.itemModelEnabled;
        boolean translationOn = cfg.translationEnabled;
        boolean atlasOn = cfg.atlasEnabled;

        // A configured seed of 0 with the family enabled draws a fresh unique seed on each init,
        // so results differ between runs; a nonzero seed is used as is. Example: a textureSeed of
        // 0 with only the atlas enabled still draws a seed, because textures and atlas share it.
        effectiveSoundSeed = (cfg.soundSeed == 0 && soundOn) ? RandomSupport.generateUniqueSeed() : cfg.soundSeed;
        effectiveTextureSeed = (cfg.textureSeed == 0 && (atlasOn || textureOn)) ? RandomSupport.generateUniqueSeed() : cfg.textureSeed;
        effectiveModelSeed = (cfg.modelSeed == 0 && (blockModelOn || itemModelOn)) ? RandomSupport.generateUniqueSeed() : cfg.modelSeed;
        effectiveTranslationSeed = (cfg.translationSeed == 0 && translationOn) ? RandomSupport.generateUniqueSeed() : cfg.translationSeed;

        // Dropping the factories forces getPositional to rebuild them from the new seeds.
        soundPositional = null;
        texturePositional = null;
        modelPositional = null;
        translationPositional = null;
    }

    public static boolean shouldRandomize(RandomizerType type) {
        if (config == null) return false;
        return switch (type) {
            case SOUNDS -> config.soundEnabled;
            case ATLAS -> config.atlasEnabled;
            case TEXTURES -> config.textureEnabled;
            case BLOCK_MODELS -> config.blockModelEnabled;
            case ITEM_MODELS -> config.itemModelEnabled;
            case TRANSLATIONS -> config.translationEnabled;
        };
    }

    /**
     * The atlas has no shuffle scope of its own; isAtlasInScope decides its reach instead.
     */
    public static ShuffleScope getShuffleScope(RandomizerType type) {
        if (config == null) return ShuffleScope.OFF;
        return switch (type) {
            case SOUNDS -> config.soundScope;
            case ATLAS -> ShuffleScope.OFF;
            case TEXTURES -> config.textureScope;
            case BLOCK_MODELS -> config.blockModelScope;
            case ITEM_MODELS -> config.itemModelScope;
            case TRANSLATIONS -> config.translationScope;
        };
    }

    /**
     * ALL and EVERYTHING accept every atlas. BLOCKS, ITEMS and PARTICLES each match one exact
     * atlas path, and any other scope matches none.
     */
    public static boolean isAtlasInScope(Identifier atlasLocation) {
        if (config == null || !config.atlasEnabled) return false;
        if (config.atlasScope == AtlasScope.ALL || config.atlasScope == AtlasScope.EVERYTHING) return true;
        String path = atlasLocation.getPath();
        return switch (config.atlasScope) {
            case BLOCKS -> path.equals("textures/atlas/blocks.png");
            case ITEMS -> path.equals("textures/atlas/items.png");
            case PARTICLES -> path.equals("textures/atlas/particles.png");
            default -> false;
        };
    }

    public static boolean isAtlasEverything() {
        return config != null && config.atlasScope == AtlasScope.EVERYTHING;
    }

    public static boolean isTextureEverything() {
        return config != null && config.textureScope == ShuffleScope.EVERYTHING;
    }

    /**
     * Both of these flags default to true when no config is loaded.
     */
    public static boolean isAtlasShuffleSameSizeOnly() {
        return config == null || config.atlasShuffleSameSizeOnly;
    }

    public static boolean isSoundShuffleAcrossTypes() {
        return config == null || config.soundShuffleAcrossTypes;
    }

    public static long getSeed(RandomizerType type) {
        return switch (type) {
            case SOUNDS -> effectiveSoundSeed;
            case TEXTURES, ATLAS -> effectiveTextureSeed;
            case BLOCK_MODELS, ITEM_MODELS -> effectiveModelSeed;
            case TRANSLATIONS -> effectiveTranslationSeed;
        };
    }

    /**
     * The same seed and salt give the same sequence, whatever other salts have been drawn.
     */
    public static RandomSource getForked(Identifier salt, RandomizerType type) {
        PositionalRandomFactory positional = getPositional(type);
        return positional.fromHashOf(salt);
    }

    /**
     * Families that share a seed share one factory. A factory is built from a RandomSource seeded
     * with the family seed and reused until init clears it or the seed changes.
     */
    private static PositionalRandomFactory getPositional(RandomizerType type) {
        long seed = getSeed(type);
        return switch (type) {
            case SOUNDS -> {
                if (soundPositional == null || cachedSoundSeed != seed) {
                    soundPositional = RandomSource.create(seed).forkPositional();
                    cachedSoundSeed = seed;
                }
                yield soundPositional;
            }
            case TEXTURES, ATLAS -> {
                if (texturePositional == null || cachedTextureSeed != seed) {
                    texturePositional = RandomSource.create(seed).forkPositional();
                    cachedTextureSeed = seed;
                }
                yield texturePositional;
            }
            case BLOCK_MODELS, ITEM_MODELS -> {
                if (modelPositional == null || cachedModelSeed != seed) {
                    modelPositional = RandomSource.create(seed).forkPositional();
                    cachedModelSeed = seed;
                }
                yield modelPositional;
            }
            case TRANSLATIONS -> {
                if (translationPositional == null || cachedTranslationSeed != seed) {
                    translationPositional = RandomSource.create(seed).forkPositional();
                    cachedTranslationSeed = seed;
                }
                yield translationPositional;
            }
        };
    }

    /**
     * Six randomizer kinds; getSeed maps them onto four seeds.
     */
    public enum RandomizerType {
        SOUNDS,
        ATLAS,
        TEXTURES,
        BLOCK_MODELS,
        ITEM_MODELS,
        TRANSLATIONS
    }

}
