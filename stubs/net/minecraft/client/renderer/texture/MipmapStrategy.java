// Stand-in for Minecraft's MipmapStrategy.
package net.minecraft.client.renderer.texture;

public enum MipmapStrategy {
    AUTO, MEAN
}
