// Stand-in for Minecraft's Component: chat and UI text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, key);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(fallback, key);
    }
}
