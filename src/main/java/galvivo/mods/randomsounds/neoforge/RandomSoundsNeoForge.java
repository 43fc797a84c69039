/*
 * Starts the mod on NeoForge. The constructor registers the config with the mod container, hooks
 * client command registration onto the NeoForge event bus, then runs the shared initialisation.
 */
package galvivo.mods.randomsounds.neoforge;

import galvivo.mods.randomsounds.RandomSounds;
import galvivo.mods.randomsounds.config.ConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod("galvivo_randomizer")
public class RandomSoundsNeoForge {

    public RandomSoundsNeoForge(ModContainer container) {
        NeoForgeConfigRegistration.register(container);
        // This only attaches the listener; registerClientCommands runs later, when NeoForge fires
        // the client commands event.
        NeoForge.EVENT_BUS.addListener(RandomSoundsNeoForge::registerClientCommands);
        RandomSounds.init();
    }

    private static void registerClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("randomizerconfig")
                        .executes(context -> {
                            // Opens the config screen with no parent screen; returning 1 reports
                            // one successful execution to the command dispatcher.
                            Minecraft.getInstance().gui.setScreen(new ConfigScreen(null));
                            return 1;
                        })
        );
    }
}
