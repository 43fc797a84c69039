package galvivo.mods.randomsounds.mixin;

import java.util.Map;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the sound registry from {@link SoundManager} so the randomizer
 * can read and write sound pool entries directly.
 */
@Mixin(SoundManager.class)
public interface SoundManagerAccessor {

    @Accessor("registry")
    Map<Identifier, WeighedSoundEvents> getRegistry();

}
