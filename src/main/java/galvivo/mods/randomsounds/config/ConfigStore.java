/*
 * Persists the mod configuration as pretty-printed JSON in the platform config directory. Both
 * load and save first resolve and cache the file path, so the directory lookup happens only once.
 * Loading normalizes a parsed config before returning it, and falls back to defaults when the file
 * is missing, empty or unreadable.
 */
package galvivo.mods.randomsounds.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import galvivo.mods.randomsounds.RandomSounds;
import galvivo.mods.randomsounds.platform.PlatformHelper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads and writes {@link ModConfig} to {@code galvivo_randomizer.json} in the platform config directory.
 */
public class ConfigStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path configPath;

    public static ModConfig load() {
        resolvePath();
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                ModConfig cfg = GSON.fromJson(reader, ModConfig.class);
                // Gson returns null for an empty file, which falls through to the defaults below.
                if (cfg != null) {
                    cfg.normalize();
                    return cfg;
                }
            } catch (IOException | JsonParseException e) {
                RandomSounds.LOGGER.error("ConfigStore.load: unreadable config, using defaults", e);
                return new ModConfig();
            }
        }
        return new ModConfig();
    }

    public static void save(ModConfig config) {
        resolvePath();
        try {
            // Creates the config directory if it is absent, so the first save works on a fresh
            // setup.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            // Write failures reach the caller as unchecked exceptions, whereas load logs bad files
            // and never throws for them.
            throw new RuntimeException("Failed to save config", e);
        }
    }

    private static void resolvePath() {
        if (configPath == null) {
            configPath = PlatformHelper.getConfigDir().resolve("galvivo_randomizer.json");
        }
    }
}
