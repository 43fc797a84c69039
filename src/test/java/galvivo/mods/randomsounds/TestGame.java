package galvivo.mods.randomsounds;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.neoforged.fml.ModLoader;

/** Starts the stand-in game on the example pack, in one game folder for the whole test run. */
final class TestGame {
    static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    static final Path CONFIG = GAME_DIR.resolve("config").resolve("galvivo_randomizer.json");

    static Minecraft newGame() {
        return new Minecraft(GAME_DIR, Path.of("example", "pack"));
    }

    static void writeConfig(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
    }

    /** Writes the config, then starts the game as a player does: the mod loaded the NeoForge way, resources loaded, world joined. */
    static Minecraft start(String configJson) throws Exception {
        writeConfig(configJson);
        Minecraft game = newGame();
        ModLoader.loadMods();
        game.reloadResourcePacks();
        game.joinWorld();
        return game;
    }

    /** The open screen's widget whose label starts with the text. */
    static AbstractWidget widget(String label) {
        return Minecraft.getInstance().gui.getScreen().children().stream()
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private TestGame() {}
}
