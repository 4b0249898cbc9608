// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.stat.IToolStat, written from the project's calls.
package slimeknights.tconstruct.library.tools.stat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

import slimeknights.tconstruct.library.utils.Util;

/**
 * A stat a tool carries. While a tool is built, each stat keeps a builder value in the ModifierStatsBuilder and turns it
 * into its final value in build.
 */
public interface IToolStat<T> {
    /** Green for boosts, red for cuts. */
    TextColor POSITIVE_COLOR = TextColor.fromRgb(0x55FF55);
    TextColor NEGATIVE_COLOR = TextColor.fromRgb(0xFF5555);

    ToolStatId getName();

    T getDefaultValue();

    /** A fresh builder value for this stat. */
    Object makeBuilder();

    /** The final value from the builder value this stat made. */
    T build(ModifierStatsBuilder parent, Object builder);

    /** Translated prefix followed by the value as a signed percent, green when not negative, red otherwise. */
    static Component formatColoredPercentBoost(String prefix, float value) {
        TextColor color = value < 0 ? NEGATIVE_COLOR : POSITIVE_COLOR;
        return Component.m_237115_(prefix)
                .m_7220_(Component.m_237113_(Util.PERCENT_BOOST_FORMAT.format(value)).m_130938_(style -> style.m_131148_(color)));
    }
}
