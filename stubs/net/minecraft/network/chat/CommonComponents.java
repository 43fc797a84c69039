// Stand-in for Minecraft's CommonComponents: shared UI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
}
