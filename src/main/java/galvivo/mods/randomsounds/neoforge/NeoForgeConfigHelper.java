/*
 * Supplies NeoForge's standard config directory, as given by FMLPaths, to the shared ConfigHelper
 * lookup.
 */
package galvivo.mods.randomsounds.neoforge;

import galvivo.mods.randomsounds.platform.ConfigHelper;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public class NeoForgeConfigHelper implements ConfigHelper {
    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
