// Stand-in for Minecraft's SoundManager: the sound events read from every sounds.json at each reload.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    private final Map<Identifier, WeighedSoundEvents> registry = new LinkedHashMap<>();

    public void onResourceManagerReload(ResourceManager resourceManager) {
        registry.clear();
        resourceManager.listResources("", id -> id.getPath().equals("sounds.json")).forEach((file, resource) -> {
            try (Reader reader = new InputStreamReader(resource.open())) {
                for (Map.Entry<String, JsonElement> event : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    // Events of the same id from several packs always add up here, while Minecraft
                    // drops the earlier sounds when an event sets replace to true.
                    WeighedSoundEvents sounds = registry.computeIfAbsent(
                            Identifier.fromNamespaceAndPath(file.getNamespace(), event.getKey()), id -> new WeighedSoundEvents());
                    for (JsonElement entry : event.getValue().getAsJsonObject().getAsJsonArray("sounds")) {
                        JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
                        String name = object != null ? object.get("name").getAsString() : entry.getAsString();
                        // Only name and stream are read here, while Minecraft also reads volume,
                        // pitch, weight, type and more.
                        boolean stream = object != null && object.has("stream") && object.get("stream").getAsBoolean();
                        Identifier location = name.contains(":") ? Identifier.parse(name) : Identifier.fromNamespaceAndPath(file.getNamespace(), name);
                        sounds.addSound(new Sound(location, stream));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return registry.get(id);
    }

    public Collection<Identifier> getAvailableSounds() {
        return registry.keySet();
    }
}
