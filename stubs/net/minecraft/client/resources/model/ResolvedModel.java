// Stand-in for Minecraft's ResolvedModel: an unbaked model with its references resolved.
package net.minecraft.client.resources.model;

public record ResolvedModel(UnbakedModel wrapped) {
}
