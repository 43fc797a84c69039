/*
 * Platform hook that reports where config files live for the running loader.
 */
package galvivo.mods.randomsounds.platform;

import java.nio.file.Path;

public interface ConfigHelper {
    Path getConfigDir();
}
