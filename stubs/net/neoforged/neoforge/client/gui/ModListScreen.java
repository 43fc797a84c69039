// Stand-in for NeoForge's mods list: its Config button opens a mod's IConfigScreenFactory screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public class ModListScreen extends Screen {
    public ModListScreen() {
        super(Component.literal("Mods"));
    }

    /** Opens the mod's config screen with this list as its parent; false if the mod has none. */
    public boolean openConfig(String modId) {
        ModContainer container = ModList.get().getModContainerById(modId).orElse(null);
        if (container == null) return false;
        return container.getCustomExtension(IConfigScreenFactory.class).map(factory -> {
            minecraft.gui.setScreen(factory.createScreen(container, this));
            return true;
        }).orElse(false);
    }
}
