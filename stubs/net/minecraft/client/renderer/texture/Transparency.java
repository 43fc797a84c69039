// Stand-in for Minecraft's Transparency: whether an image has no, cut-out or blended alpha.
package net.minecraft.client.renderer.texture;

public enum Transparency {
    NONE, TRANSPARENT, TRANSLUCENT
}
