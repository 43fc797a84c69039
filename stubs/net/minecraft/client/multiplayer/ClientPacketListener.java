// Stand-in for Minecraft's ClientPacketListener: the connection; takes the server's commands, sends typed ones.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;

public class ClientPacketListener {
    private CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<String> sentCommands = new ArrayList<>();

    public void handleCommands(ClientboundCommandsPacket packet) {
        commands = new CommandDispatcher<>();
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public void sendCommand(String command) {
        sentCommands.add(command);
    }

    /** The commands sent on to the server. */
    public List<String> getSentCommands() {
        return sentCommands;
    }
}
