package galvivo.mods.randomsounds;

import com.mojang.blaze3d.platform.NativeImage;

import galvivo.mods.randomsounds.mixin.WeighedSoundEventsAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModLoader;

/** Starts the stand-in game on the example pack, in one game folder for the whole test run. */
final class TestGame {
    /**
     * One folder serves the whole run, so each start overwrites the config the previous test left.
     */
    static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    static final List<String> KEYS = List.of("block.minecraft.stone", "block.minecraft.dirt", "block.minecraft.grass_block",
            "item.minecraft.apple", "item.minecraft.stick", "gui.cancel", "selectWorld.gameMode", "block.examplemod.ruby_block",
            "item.examplemod.ruby", "entity.examplemod.ruby_golem");
    static final Path CONFIG = GAME_DIR.resolve("config").resolve("galvivo_randomizer.json");

    /**
     * A fresh game on the example pack, with no mods or resources loaded yet.
     */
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
        // Mods load before resources, so the shuffles apply to the first resource load.
        ModLoader.loadMods();
        game.reloadResourcePacks();
        game.joinWorld();
        return game;
    }

    /** Each sound event's sounds as the game plays them; a streamed one ends in "*". */
    static Map<String, List<String>> sounds() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        Map<String, List<String>> out = new TreeMap<>();
        for (Identifier id : sounds.getAvailableSounds()) {
            out.put(id.toString(), ((WeighedSoundEventsAccessor) sounds.getSoundEvent(id)).getList().stream()
                    .map(w -> w.getSound(null).getLocation() + (w.getSound(null).shouldStream() ? "*" : "")).toList());
        }
        return out;
    }

    /** Each key's string as the game shows it. */
    static Map<String, String> strings() {
        Map<String, String> out = new TreeMap<>();
        for (String key : KEYS) out.put(key, Language.getInstance().getOrDefault(key));
        return out;
    }

    /** Each pack texture's image as the game draws it. */
    static Map<String, String> textures() {
        Minecraft game = Minecraft.getInstance();
        Map<String, String> out = new TreeMap<>();
        for (Identifier id : game.getResourceManager().listResources("textures", id -> id.getPath().endsWith(".png")).keySet()) {
            NativeImage image = game.getTextureManager().getTexture(id).getTexture().getLevel(0);
            out.put(id.toString(), image(image, 0, 0, image.getWidth(), image.getHeight()));
        }
        return out;
    }

    /** A region's size and top-left colour: "WxH #RRGGBB". */
    static String image(NativeImage image, int x, int y, int width, int height) {
        // Alpha is masked off, so the colour is always six hex digits, e.g. pixel 0x12345678
        // prints as "#345678".
        return String.format("%dx%d #%06X", width, height, image.getPixel(x, y) & 0xFFFFFF);
    }

    /** All values of a map, sorted: what was moved around, whoever holds it. */
    static List<String> pooled(Map<String, ?> map) {
        // Lists are flattened, so for sounds the pool is every sound of every event. Equal pools
        // before and after mean the values were only permuted.
        return map.values().stream().flatMap(v -> v instanceof List<?> l ? l.stream() : Stream.of(v)).map(String::valueOf).sorted().toList();
    }

    /** The open screen's widget whose label starts with the text. */
    static AbstractWidget widget(String label) {
        return Minecraft.getInstance().gui.getScreen().children().stream()
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private TestGame() {}
}
