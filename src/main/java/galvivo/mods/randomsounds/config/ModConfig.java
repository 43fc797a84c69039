package galvivo.mods.randomsounds.config;

/**
 * All persistent configuration for the randomizer.
 * Serialised to/from {@code galvivo_randomizer.json} by {@link ConfigStore}.
 */
public class ModConfig {

    /** Schema version for lightweight migrations. */
    public int configVersion = 1;

    // ── Seeds ────────────────────────────────────────────────────────────────
    /** Seed used to shuffle sounds. */
    public long soundSeed;

    /** Seed used to shuffle textures. */
    public long textureSeed;

    /** Seed used to shuffle models. */
    public long modelSeed;

    /** Seed used to shuffle translation strings. */
    public long translationSeed;

    // ── Sound randomization ──────────────────────────────────────────────────
    /** Master enable for sound randomization. */
    public boolean soundEnabled = false;

    /** Which sound events get shuffled among themselves. */
    public ShuffleScope soundScope = ShuffleScope.OFF;

    // ── Texture atlas randomization ──────────────────────────────────────────
    /** Master enable for atlas shuffling. */
    public boolean atlasEnabled = false;

    /** Which atlases get shuffled. */
    public AtlasScope atlasScope = AtlasScope.OFF;

    /** Master enable for standalone texture shuffling. */
    public boolean textureEnabled = false;

    /** Which textures get shuffled among themselves. */
    public ShuffleScope textureScope = ShuffleScope.OFF;

    /** Master enable for block geometry shuffling. */
    public boolean blockModelEnabled = false;

    /** Which block models get shuffled among themselves. */
    public ShuffleScope blockModelScope = ShuffleScope.OFF;

    /** Master enable for item geometry shuffling. */
    public boolean itemModelEnabled = false;

    /** Which item models get shuffled among themselves. */
    public ShuffleScope itemModelScope = ShuffleScope.OFF;

    /** Master enable for translation string shuffling. */
    public boolean translationEnabled = false;

    /** Which broad localization keys get their strings shuffled. */
    public ShuffleScope translationScope = ShuffleScope.OFF;

    // ── Advanced settings ────────────────────────────────────────────────────
    /**
     * When {@code true}, atlas sprites are only swapped with sprites of the same pixel dimensions.
     * Default: {@code true}.
     */
    public boolean atlasShuffleSameSizeOnly = true;

    /**
     * When {@code true}, sounds may be shuffled across different sound types.
     * Default: {@code true}.
     */
    public boolean soundShuffleAcrossTypes = true;

    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Fill nullable enum fields with defaults after loading, and for configs older than
     * version 2 derive the enable flags from the scopes.
     */
    public void normalize() {
        if (soundScope    == null) soundScope    = ShuffleScope.OFF;
        if (atlasScope    == null) atlasScope    = AtlasScope.OFF;
        if (textureScope  == null) textureScope  = ShuffleScope.OFF;
        if (blockModelScope == null) blockModelScope = ShuffleScope.OFF;
        if (itemModelScope == null) itemModelScope = ShuffleScope.OFF;
        if (translationScope == null) translationScope = ShuffleScope.OFF;
        if (configVersion < 2) {
            soundEnabled = soundEnabled || soundScope != ShuffleScope.OFF;
            atlasEnabled = atlasEnabled || atlasScope != AtlasScope.OFF;
            textureEnabled = textureEnabled || textureScope != ShuffleScope.OFF;
            blockModelEnabled = blockModelEnabled || blockModelScope != ShuffleScope.OFF;
            itemModelEnabled = itemModelEnabled || itemModelScope != ShuffleScope.OFF;
            translationEnabled = translationEnabled || translationScope != ShuffleScope.OFF;
            configVersion = 2;
        }
    }
}
