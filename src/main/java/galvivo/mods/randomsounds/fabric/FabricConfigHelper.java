/*
 * Implements the shared ConfigHelper lookup on Fabric by returning the configuration directory
 * that the Fabric loader reports.
 */
package galvivo.mods.randomsounds.fabric;

import galvivo.mods.randomsounds.platform.ConfigHelper;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class FabricConfigHelper implements ConfigHelper {
    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
