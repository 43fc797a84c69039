// Stand-in for Minecraft's CuboidModelElement: one box of a model, from one corner to the other.
package net.minecraft.client.resources.model.cuboid;

import java.util.Map;

import org.joml.Vector3fc;

public record CuboidModelElement(Vector3fc from, Vector3fc to, Map<String, String> faces, String rotation,
        boolean shadeDirectionOverride, int lightEmission) {
    @Override
    public String toString() {
        return "[" + from.x() + "," + from.y() + "," + from.z() + " -> " + to.x() + "," + to.y() + "," + to.z() + "]";
    }
}
