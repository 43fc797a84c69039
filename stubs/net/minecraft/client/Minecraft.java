// Stand-in for the Minecraft client: a game folder, a resource pack, its managers, the open screen and the connection.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.ClientCommandHandler;

public class Minecraft {
    /** Atlases stitched at each reload, with the texture folder each draws its sprites from. */
    private static final List<Identifier> ATLASES = List.of(TextureAtlas.LOCATION_BLOCKS, TextureAtlas.LOCATION_ITEMS, TextureAtlas.LOCATION_PARTICLES);
    private static final List<String> ATLAS_FOLDERS = List.of("block", "item", "particle");
    public static final int MIP_LEVELS = 2;
    private static Minecraft instance;
    public final Path gameDirectory;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ResourceManager resourceManager;
    private final LanguageManager languageManager = new LanguageManager();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager;
    private final ModelManager modelManager = new ModelManager();
    private ClientPacketListener connection;

    public Minecraft(Path gameDirectory, Path packDirectory) {
        this.gameDirectory = gameDirectory;
        this.resourceManager = new ResourceManager(packDirectory);
        this.textureManager = new TextureManager(resourceManager);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        // Runs the task at once on the calling thread; Minecraft's execute queues it for the game
        // thread when called from another thread.
        task.run();
    }

    /** Reloads language, atlases and models, sounds, then textures. */
    public void reloadResourcePacks() {
        // Here each listener reloads in turn on the calling thread and nothing is returned;
        // Minecraft's reloadResourcePacks returns a future and runs the listeners' preparation on
        // worker threads.
        languageManager.onResourceManagerReload(resourceManager);
        for (int i = 0; i < ATLASES.size(); i++) {
            SpriteLoader.Preparations preparations = new SpriteLoader(ATLASES.get(i)).loadAndStitch(resourceManager, ATLAS_FOLDERS.get(i), MIP_LEVELS)
                    .thenCompose(p -> p.readyForUpload().thenApply(ready -> p)).join();
            TextureAtlas atlas = new TextureAtlas(ATLASES.get(i));
            atlas.upload(preparations);
            textureManager.register(ATLASES.get(i), atlas);
        }
        modelManager.onResourceManagerReload(resourceManager);
        soundManager.onResourceManagerReload(resourceManager);
        textureManager.onResourceManagerReload(resourceManager);
    }

    /** Joins a world: the server's commands arrive, and the client commands are registered. */
    public void joinWorld() {
        connection = new ClientPacketListener();
        connection.handleCommands(new ClientboundCommandsPacket());
        ClientCommandHandler.init();
    }

    /** A line typed in chat: a command goes to the client commands first, else to the server. */
    public void handleChatInput(String message) {
        if (!message.startsWith("/")) return;
        String command = message.substring(1);
        if (!ClientCommandHandler.runCommand(command)) connection.sendCommand(command);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
}
