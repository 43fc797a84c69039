// Stand-in for Minecraft's SpriteLoader: reads an atlas's sprites (with .mcmeta animation) and stitches them in a row.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SpriteLoader {
    private final Identifier location;

    public SpriteLoader(Identifier location) {
        this.location = location;
    }

    /** Loads every textures/<folder>/**.png as a sprite; readyForUpload completes once the mip levels are built. */
    public CompletableFuture<Preparations> loadAndStitch(ResourceManager resourceManager, String folder, int mipLevel) {
        return CompletableFuture.supplyAsync(() -> {
            List<SpriteContents> contents = new ArrayList<>();
            contents.add(MissingTextureAtlasSprite.create());
            // Every png under the folder becomes a sprite; Minecraft's loader picks an atlas's
            // sprites from the source list in its atlases JSON file.
            resourceManager.listResources("textures/" + folder, id -> id.getPath().endsWith(".png"))
                    .forEach((file, resource) -> contents.add(loadSprite(resourceManager, file, resource)));
            Map<Identifier, TextureAtlasSprite> regions = new LinkedHashMap<>();
            int width = 0;
            int height = 0;
            for (SpriteContents sprite : contents) {
                regions.put(sprite.name(), new TextureAtlasSprite(sprite, width, 0));
                width += sprite.width();
                height = Math.max(height, sprite.height());
            }
            CompletableFuture<Void> ready = CompletableFuture.runAsync(() -> contents.forEach(c -> c.increaseMipLevel(mipLevel)));
            return new Preparations(width, height, mipLevel, regions.get(MissingTextureAtlasSprite.getLocation()), regions, ready);
        });
    }

    private static SpriteContents loadSprite(ResourceManager resourceManager, Identifier file, Resource resource) {
        String path = file.getPath();
        Identifier name = Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring("textures/".length(), path.length() - 4));
        try {
            NativeImage image = NativeImage.read(resource.open());
            Optional<AnimationMetadataSection> animation = Optional.empty();
            Optional<Resource> meta = resourceManager.getResource(Identifier.fromNamespaceAndPath(file.getNamespace(), path + ".mcmeta"));
            if (meta.isPresent()) {
                try (Reader reader = new InputStreamReader(meta.get().open())) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animation");
                    // Only frametime is read here; Minecraft's loader also takes frames,
                    // interpolate, width and height from the animation section.
                    int frameTime = json.has("frametime") ? json.get("frametime").getAsInt() : 1;
                    animation = Optional.of(new AnimationMetadataSection(Optional.empty(), Optional.empty(), Optional.empty(), frameTime, false));
                }
            }
            int size = Math.min(image.getWidth(), image.getHeight());
            FrameSize frame = animation.isPresent() ? new FrameSize(size, size) : new FrameSize(image.getWidth(), image.getHeight());
            return new SpriteContents(name, frame, image, animation, List.of(), Optional.empty());
        } catch (IOException e) {
            // A failed read stops the whole load here; Minecraft's loader logs the sprite and
            // leaves it out.
            throw new UncheckedIOException(e);
        }
    }

    public record Preparations(int width, int height, int mipLevel, TextureAtlasSprite missing,
            Map<Identifier, TextureAtlasSprite> regions, CompletableFuture<Void> readyForUpload) {
    }
}
