// Stand-in for Minecraft's EditBox: a text field; a new value goes to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int width, int height, Component message) {
        super(width, height, message);
    }

    public void setValue(String value) {
        // Kept whole; Minecraft's EditBox cuts the value to its maximum length, 32 by default.
        this.value = value;
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }
}
