// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.helper.TooltipBuilder, written from the project's calls.
package slimeknights.tconstruct.library.tools.helper;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Adds a tool's stat lines to a tooltip list.
 */
public class TooltipBuilder {
    private final IToolStackView tool;
    private final List<Component> tooltips;

    public TooltipBuilder(IToolStackView tool, List<Component> tooltips) {
        this.tool = tool;
        this.tooltips = tooltips;
    }

    public TooltipBuilder add(Component line) {
        tooltips.add(line);
        return this;
    }

    /** The stat's name and the tool's value. */
    public TooltipBuilder add(FloatToolStat stat) {
        return add(stat.formatValue(tool.getStats().get(stat)));
    }

    /** Durability as "current / max" in the durability color. */
    public TooltipBuilder addDurability() {
        FloatToolStat stat = ToolStats.DURABILITY;
        return add(Component.m_237115_(stat.getTranslationKey())
                .m_7220_(Component.m_237113_(tool.getCurrentDurability() + " / " + tool.getStats().getInt(stat))
                        .m_130938_(style -> style.m_131148_(stat.getColor()))));
    }

    /** Lists free modifier slots; the stand-in keeps no modifier slots, so there is nothing to list. */
    public TooltipBuilder addAllFreeSlots() {
        return this;
    }

    public List<Component> getTooltips() {
        return tooltips;
    }
}
