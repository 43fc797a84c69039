/*
 * Hooks a config screen factory into NeoForge so that opening this mod's configuration shows
 * ConfigScreen.
 */
package galvivo.mods.randomsounds.neoforge;

import galvivo.mods.randomsounds.config.ConfigScreen;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class NeoForgeConfigRegistration {
    public static void register(ModContainer container) {
        // Each call builds a new ConfigScreen on top of the given parent screen.
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (modContainer, parent) -> new ConfigScreen(parent)
        );
    }
}
