/*
 * Lets other code read and replace the map from item identifiers to baked item models that
 * ModelManager keeps, so the item models can be swapped once baking is done.
 */
package galvivo.mods.randomsounds.mixin;

import java.util.Map;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the baked item models held by {@link ModelManager}.
 */
@Mixin(ModelManager.class)
public interface ModelManagerAccessor {
    @Accessor("bakedItemStackModels")
    Map<Identifier, ItemModel> getBakedItemStackModels();

    @Mutable
    @Accessor("bakedItemStackModels")
    void setBakedItemStackModels(Map<Identifier, ItemModel> models);
}
