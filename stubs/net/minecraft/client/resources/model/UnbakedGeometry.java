// Stand-in for Minecraft's UnbakedGeometry: the shapes of an unbaked model.
package net.minecraft.client.resources.model;

public interface UnbakedGeometry {
}
