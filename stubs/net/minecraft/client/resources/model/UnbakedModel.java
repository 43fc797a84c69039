// Stand-in for Minecraft's UnbakedModel: a model as read from its JSON.
package net.minecraft.client.resources.model;

public interface UnbakedModel {
}
