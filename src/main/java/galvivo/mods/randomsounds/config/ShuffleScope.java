package galvivo.mods.randomsounds.config;

/**
 * Defines which entries are allowed to be shuffled together.
 */
public enum ShuffleScope {
    /** No shuffling. */
    OFF,
    /** Shuffle everything in one pool. */
    GLOBAL,
    /** Shuffle within each category. */
    PER_CATEGORY,
    /** Shuffle within each namespace. */
    PER_NAMESPACE,
    /** Shuffle every individual entry independently. */
    EVERYTHING
}
