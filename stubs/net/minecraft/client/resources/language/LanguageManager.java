// Stand-in for Minecraft's LanguageManager: loads the client's strings at each resource reload.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    public void onResourceManagerReload(ResourceManager resourceManager) {
        Language.inject(ClientLanguage.loadFrom(resourceManager));
    }
}
