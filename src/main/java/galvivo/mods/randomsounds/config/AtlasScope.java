package galvivo.mods.randomsounds.config;

/**
 * Defines the parts of each atlas to shuffle.
 */
public enum AtlasScope {
    /** No atlas shuffling. */
    OFF,
    /** Shuffle only block atlas sprites. */
    BLOCKS,
    /** Shuffle only item atlas sprites. */
    ITEMS,
    /** Shuffle only particle atlas sprites. */
    PARTICLES,
    /** Shuffle blocks, items, and particles atlases independently. */
    ALL,
    /** Shuffle all discovered atlas folders independently. */
    EVERYTHING
}
