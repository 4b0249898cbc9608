// Stand-in for Minecraft's Component, written from the mod's calls: a text, literal or translatable,
// with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true, new Object[0]);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    /** copy */
    MutableComponent m_6881_();

    /**
     * The plain text: a literal's text, or a translatable's key followed by its arguments in
     * brackets (no language files are loaded), then the siblings.
     */
    String getString();
}
