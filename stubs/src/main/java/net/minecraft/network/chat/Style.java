// Stand-in for Minecraft's Style, written from the mod's calls: the colour of a text.
package net.minecraft.network.chat;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color);
    }
}
