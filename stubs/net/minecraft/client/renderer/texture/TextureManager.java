// Stand-in for Minecraft's TextureManager: the textures by id; a reload loads the reloadable ones again.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void registerAndLoad(Identifier id, ReloadableTexture texture) {
        load(texture, resourceManager);
        register(id, texture);
    }

    /** The texture, loaded from the resources the first time it is asked for. */
    public AbstractTexture getTexture(Identifier id) {
        AbstractTexture texture = byPath.get(id);
        if (texture == null) {
            texture = new SimpleTexture(id);
            registerAndLoad(id, (SimpleTexture) texture);
        }
        return texture;
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        for (AbstractTexture texture : List.copyOf(byPath.values())) {
            if (texture instanceof ReloadableTexture reloadable) load(reloadable, resourceManager);
        }
    }

    private static void load(ReloadableTexture texture, ResourceManager resourceManager) {
        try {
            // A texture that fails to load throws UncheckedIOException here, while Minecraft logs
            // the error and uses the missing texture instead.
            texture.apply(texture.loadContents(resourceManager));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
