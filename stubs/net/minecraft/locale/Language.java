// Stand-in for Minecraft's Language: the strings that translation keys show.
package net.minecraft.locale;

import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;

public abstract class Language {
    /**
     * Starts empty here, while Minecraft's default instance loads the built-in en_us strings.
     */
    private static Language instance = new ClientLanguage(Map.of());

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
