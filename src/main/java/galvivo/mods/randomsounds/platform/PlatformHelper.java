/*
 * Finds the platform's ConfigHelper through ServiceLoader on first use and caches it, so later
 * calls reuse the same instance.
 */
package galvivo.mods.randomsounds.platform;

import java.nio.file.Path;
import java.util.ServiceLoader;

public class PlatformHelper {
    private static ConfigHelper configHelper;

    public static ConfigHelper getConfigHelper() {
        if (configHelper == null) {
            // Takes the first provider found; with none registered it throws, and the field stays
            // null, so the next call tries again.
            configHelper = ServiceLoader.load(ConfigHelper.class)
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException("Failed to load ConfigHelper"));
        }
        return configHelper;
    }

    public static Path getConfigDir() {
        return getConfigHelper().getConfigDir();
    }
}
