/*
 * Mixin accessor that exposes the private list of weighted Sound entries stored inside a
 * WeighedSoundEvents.
 */
package galvivo.mods.randomsounds.mixin;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.client.sounds.Weighted;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Gives access to the weighted list inside a WeighedSoundEvents.
 */
@Mixin(WeighedSoundEvents.class)
public interface WeighedSoundEventsAccessor {

    /**
     * Returns the field's List reference itself, so changes made through it affect that
     * WeighedSoundEvents.
     */
    @Accessor("list")
    List<Weighted<Sound>> getList();
}
