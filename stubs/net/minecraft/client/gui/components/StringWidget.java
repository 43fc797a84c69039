// Stand-in for Minecraft's StringWidget: a line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(int width, int height, Component message, Font font) {
        super(width, height, message);
    }

    public StringWidget(Component message, Font font) {
        this(font.width(message), font.lineHeight, message, font);
    }
}
