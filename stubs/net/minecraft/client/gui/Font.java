// Stand-in for Minecraft's Font: measures text (6 pixels a character, as the default glyphs with spacing).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.replaceAll("\u00a7.", "").length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
