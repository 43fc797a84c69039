// Stand-in for Minecraft's ReloadableTexture: a texture that loads its image from the resources again at each reload.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public abstract class ReloadableTexture extends AbstractTexture {
    private final Identifier resourceId;

    protected ReloadableTexture(Identifier resourceId) {
        this.resourceId = resourceId;
    }

    public Identifier resourceId() {
        return resourceId;
    }

    public abstract NativeImage loadContents(ResourceManager resourceManager) throws IOException;

    public void apply(NativeImage image) {
        upload(resourceId::toString, image);
    }
}
