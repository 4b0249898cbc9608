// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.utils.Util, written from the mod's calls.
package slimeknights.tconstruct.library.utils;

import java.text.DecimalFormat;

import net.minecraft.resources.ResourceLocation;

/** Formatting helpers. */
public class Util {
    /** Signed flat bonus, e.g. 1.5 -> "+1.5", -2 -> "-2". */
    public static final DecimalFormat BONUS_FORMAT = new DecimalFormat("+#,##0.##;-#,##0.##");
    /** Signed percent boost, e.g. 0.25 -> "+25%". */
    public static final DecimalFormat PERCENT_BOOST_FORMAT = new DecimalFormat("+#.##%;-#.##%");

    private Util() {}

    /** base "item", id "ns:a/b" -> "item.ns.a.b". */
    public static String makeTranslationKey(String base, ResourceLocation id) {
        return base + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
