// Stand-in for NeoForge's ClientCommandHandler: the client commands, registered through RegisterClientCommandsEvent.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void init() {
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** Runs the command if it is a client command; false sends it on to the server. */
    public static boolean runCommand(String command) {
        if (!dispatcher.hasCommand(command.split(" ", 2)[0])) return false;
        try {
            dispatcher.execute(command, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
