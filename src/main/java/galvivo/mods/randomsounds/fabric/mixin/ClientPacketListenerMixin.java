/*
 * Adds a client-side "randomizerconfig" command. Each time a commands packet is handled, a literal
 * node is registered so the client recognizes the command. When the client sends that command, the
 * send is cancelled and the config screen opens instead.
 */
package galvivo.mods.randomsounds.fabric.mixin;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import galvivo.mods.randomsounds.config.ConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {
    /**
     * Runs at TAIL so the node is added after the packet's command tree is handled. The executor
     * only returns 1, because sendCommand handles the command.
     */
    @Inject(at = @At("TAIL"), method = "handleCommands")
    private void addRandomizerConfigCommand(ClientboundCommandsPacket clientboundCommandsPacket, CallbackInfo info) {
        ((ClientPacketListener)(Object)this).getCommands().register(
                (LiteralArgumentBuilder) LiteralArgumentBuilder.literal("randomizerconfig")
                        .executes(context -> 1)
        );
    }

    @Inject(at = @At("HEAD"), method = "sendCommand", cancellable = true)
    private void openRandomizerConfig(String command, CallbackInfo info) {
        // Only an exact match opens the screen, so any arguments or a different case are sent on
        // as usual.
        if (command.equals("randomizerconfig")) {
            // Opening the screen is queued through Minecraft.execute rather than done directly.
            Minecraft.getInstance().execute(() ->
                    Minecraft.getInstance().gui.setScreen(new ConfigScreen(null))
            );
            // Cancelling here keeps the command from being sent.
            info.cancel();
        }
    }
}
