// Stand-in for Minecraft's SimpleTexture: a texture read from its PNG in the resources.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends ReloadableTexture {
    public SimpleTexture(Identifier location) {
        super(location);
    }

    @Override
    public NativeImage loadContents(ResourceManager resourceManager) throws IOException {
        return NativeImage.read(resourceManager.getResource(resourceId())
                .orElseThrow(() -> new FileNotFoundException(resourceId().toString())).open());
    }
}
