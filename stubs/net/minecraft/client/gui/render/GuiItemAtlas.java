// Stand-in for Minecraft's GuiItemAtlas: the GUI's cache of drawn items, a plain holder.
package net.minecraft.client.gui.render;

public class GuiItemAtlas implements AutoCloseable {
    private boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
