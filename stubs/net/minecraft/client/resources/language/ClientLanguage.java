// Stand-in for Minecraft's ClientLanguage: the strings read from every lang/en_us.json of the packs.
package net.minecraft.client.resources.language;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    public ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    public static ClientLanguage loadFrom(ResourceManager resourceManager) {
        Map<String, String> storage = new LinkedHashMap<>();
        // Only en_us is read here, while Minecraft also reads the selected language's file over
        // it.
        for (Resource resource : resourceManager.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            try (Reader reader = new InputStreamReader(resource.open())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> storage.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new ClientLanguage(storage);
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }
}
