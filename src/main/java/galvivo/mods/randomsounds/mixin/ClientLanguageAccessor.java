/*
 * Gives read and write access to the translation map a ClientLanguage holds, so its loaded strings
 * can be copied and a shuffled map installed in their place.
 */
package galvivo.mods.randomsounds.mixin;

import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the loaded translation strings of {@link ClientLanguage}.
 */
@Mixin(ClientLanguage.class)
public interface ClientLanguageAccessor {
    @Accessor("storage")
    Map<String, String> getStorage();

    @Mutable
    @Accessor("storage")
    void setStorage(Map<String, String> storage);
}
