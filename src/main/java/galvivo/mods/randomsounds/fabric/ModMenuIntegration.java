/*
 * Exposes the mod's configuration screen to Mod Menu.
 */
package galvivo.mods.randomsounds.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import galvivo.mods.randomsounds.config.ConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference acts as the factory and receives the parent screen that Mod
        // Menu supplies.
        return ConfigScreen::new;
    }
}
