/*
 * A float tool stat whose range is always fixed to 0..1, whatever the caller intends. percentValue
 * builds display text from this stat's translation key and colour through Util.getPercentFormat.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import teldera.patch.tconstruct.armorex.Util;

import org.jetbrains.annotations.Nullable;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;

public class PercentToolStat extends FloatToolStat {
    public PercentToolStat(ToolStatId name, int color, float defaultValue, @Nullable TagKey<Item> tag) {
        super(name, color, defaultValue, 0f, 1f, tag);
    }

    public Component percentValue(float value) {
        return Util.getPercentFormat(this.getTranslationKey(), this.getColor(), value);
    }
}
