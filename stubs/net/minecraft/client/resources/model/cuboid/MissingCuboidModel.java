// Stand-in for Minecraft's MissingCuboidModel: the model drawn where one is missing.
package net.minecraft.client.resources.model.cuboid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public final class MissingCuboidModel {
    public static final Identifier LOCATION = Identifier.withDefaultNamespace("builtin/missing");

    public static ResolvedModel create() {
        // Faces are left empty here, whereas Minecraft's missing model textures all six sides.
        CuboidModelElement cube = new CuboidModelElement(new Vector3f(0, 0, 0), new Vector3f(16, 16, 16), Map.of(), null, true, 0);
        return new ResolvedModel(new CuboidModel(new UnbakedCuboidGeometry(new ArrayList<>(List.of(cube)))));
    }
}
