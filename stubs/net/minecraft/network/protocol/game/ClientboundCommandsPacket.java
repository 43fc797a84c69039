// Stand-in for Minecraft's ClientboundCommandsPacket: the server's command tree, sent when the player joins.
package net.minecraft.network.protocol.game;

public class ClientboundCommandsPacket {
}
