// Stand-in for Minecraft's launcher entry: starts the game, loads the mods the chosen loader's way, then takes player actions from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ModListScreen;

public final class Main {
    private final Minecraft game;
    private final boolean fabric;

    private Main(Minecraft game, boolean fabric) {
        this.game = game;
        this.fabric = fabric;
    }

    public static void main(String[] args) throws Exception {
        String loader = "neoforge";
        Path gameDir = Path.of("run");
        Path pack = Path.of("example", "pack");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--loader" -> loader = args[i + 1];
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--pack" -> pack = Path.of(args[i + 1]);
                // An unknown option throws here and stops the start; Minecraft's own launcher
                // parser accepts unrecognized options.
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Minecraft game = new Minecraft(gameDir.toAbsolutePath(), pack);
        boolean fabric = loader.equals("fabric");
        if (fabric) FabricLoader.getInstance().load();
        else ModLoader.loadMods();
        game.reloadResourcePacks();
        game.joinWorld();
        System.out.println("Game started (" + loader + "), resources loaded, world joined.");
        new Main(game, fabric).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Minecraft's Main hands over to the game loop; this loop instead reads one action per line
     * from standard input until quit or end of input, printing any change of screen after each
     * line.
     */
    private void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            Screen before = game.gui.getScreen();
            try {
                switch (words[0]) {
                    case "quit" -> { return; }
                    case "" -> { }
                    case "mods" -> openModConfig(words[1]);
                    case "screen" -> printScreen();
                    case "click" -> widget(words[1]).onPress();
                    case "type" -> ((EditBox) widget(words[1])).setValue(words.length > 2 ? words[2] : "");
                    case "esc" -> game.gui.getScreen().keyPressed(Screen.KEY_ESCAPE);
                    case "reload" -> game.reloadResourcePacks();
                    case "show" -> show(words[1]);
                    default -> {
                        if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action");
                        int sent = game.getConnection().getSentCommands().size();
                        game.handleChatInput(line.trim());
                        if (game.getConnection().getSentCommands().size() > sent) System.out.println("Sent to the server: " + line.trim());
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            Screen after = game.gui.getScreen();
            if (after != before) System.out.println(after == null ? "Screen closed." : "Screen open: " + after.getTitle().getString());
        }
    }

    /** Opens the mod's config screen from the loader's mods list. */
    private void openModConfig(String modId) {
        Screen list = fabric ? new ModsScreen() : new ModListScreen();
        game.gui.setScreen(list);
        boolean opened = fabric ? ((ModsScreen) list).openConfig(modId) : ((ModListScreen) list).openConfig(modId);
        if (!opened) System.out.println("No config screen for " + modId);
    }

    private AbstractWidget widget(String number) {
        return game.gui.getScreen().children().get(Integer.parseInt(number) - 1);
    }

    private void printScreen() {
        Screen screen = game.gui.getScreen();
        if (screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        System.out.println(screen.getTitle().getString());
        List<AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            String state = widget instanceof Checkbox box ? (box.selected() ? " [on]" : " [off]")
                    : widget instanceof EditBox edit ? " [" + edit.getValue() + "]" : "";
            System.out.println((i + 1) + ". " + widget.getClass().getSimpleName() + ": " + widget.getMessage().getString().replaceAll("\u00a7.", "") + state);
        }
    }

    private void show(String what) throws IOException {
        switch (what) {
            case "sounds" -> game.getSoundManager().getAvailableSounds()
                    .forEach(id -> System.out.println(id + " -> " + game.getSoundManager().getSoundEvent(id)));
            case "lang" -> {
                for (Resource file : game.getResourceManager().listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
                    for (String key : JsonParser.parseReader(new InputStreamReader(file.open())).getAsJsonObject().keySet()) {
                        System.out.println(key + " = " + Language.getInstance().getOrDefault(key));
                    }
                }
            }
            case "textures" -> game.getResourceManager().listResources("textures", id -> id.getPath().endsWith(".png")).keySet().forEach(id -> {
                AbstractTexture texture = game.getTextureManager().getTexture(id);
                System.out.println(id + " -> " + describe(texture.getTexture().getLevel(0), 0, 0, -1, -1));
            });
            case "atlas" -> {
                for (Identifier location : List.of(TextureAtlas.LOCATION_BLOCKS, TextureAtlas.LOCATION_ITEMS, TextureAtlas.LOCATION_PARTICLES)) {
                    TextureAtlas atlas = (TextureAtlas) game.getTextureManager().getTexture(location);
                    for (Map.Entry<Identifier, TextureAtlasSprite> sprite : atlas.spritesByName().entrySet()) {
                        TextureAtlasSprite s = sprite.getValue();
                        System.out.println(location.getPath() + " " + sprite.getKey() + " -> "
                                + describe(atlas.getTexture().getLevel(0), s.getX(), s.getY(), s.contents().width(), s.contents().height()));
                    }
                }
            }
            case "blocks" -> BuiltInRegistries.BLOCK.keySet().forEach(id -> BuiltInRegistries.BLOCK.getValue(id).getPossibleStates().forEach(state -> {
                var model = game.getModelManager().getBlockStateModelSet().get(state);
                System.out.println(id + "" + state + " -> " + model.model() + " " + model.boxes());
            }));
            case "items" -> game.getResourceManager().listResources("items", id -> id.getPath().endsWith(".json")).keySet().forEach(file -> {
                String path = file.getPath();
                Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(6, path.length() - 5));
                System.out.println(id + " -> " + game.getModelManager().getItemModel(id).model());
            });
            default -> throw new IllegalArgumentException("show sounds|lang|textures|atlas|blocks|items");
        }
    }

    /** The colour at (x, y) and the size, of an image or a region of it. */
    private static String describe(NativeImage image, int x, int y, int width, int height) {
        int argb = image.getPixel(x, y);
        return String.format("#%06X %dx%d", argb & 0xFFFFFF, width < 0 ? image.getWidth() : width, height < 0 ? image.getHeight() : height);
    }
}
