// Stand-in for Fabric Loader: reads each fabric.mod.json, makes its entrypoints and runs the "main" ones.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, List<EntrypointContainer<Object>>> entrypoints = new HashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Minecraft.getInstance().gameDirectory;
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public void load() throws IOException, ReflectiveOperationException {
        entrypoints.clear();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            JsonObject mod = JsonParser.parseString(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String modId = mod.get("id").getAsString();
            for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement name : key.getValue().getAsJsonArray()) {
                    // Each listed class is built here with its no-argument constructor; Fabric
                    // Loader also accepts entries written as objects with an adapter and a value,
                    // which getAsString here cannot read.
                    Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                    entrypoints.computeIfAbsent(key.getKey(), k -> new ArrayList<>()).add(new EntrypointContainer<>(modId, entrypoint));
                }
            }
        }
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream()
                .map(c -> new EntrypointContainer<>(c.getModId(), type.cast(c.getEntrypoint()))).toList();
    }
}
