// Stand-in for Mod Menu's mods screen: its config button opens the screen of the mod's "modmenu" entrypoint.
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    public ModsScreen() {
        super(Component.literal("Mods"));
    }

    /** Opens the mod's config screen with this screen as its parent; false if the mod has none. */
    public boolean openConfig(String modId) {
        for (EntrypointContainer<ModMenuApi> container : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            if (!container.getModId().equals(modId)) continue;
            Screen screen = container.getEntrypoint().getModConfigScreenFactory().create(this);
            if (screen == null) return false;
            minecraft.gui.setScreen(screen);
            return true;
        }
        return false;
    }
}
