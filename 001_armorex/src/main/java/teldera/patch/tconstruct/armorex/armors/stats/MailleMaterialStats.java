/*
 * Holds a material's maille values. LOADABLE reads them from JSON, the tooltip shows each one as a
 * colored percent boost, and apply adds each scaled value as a percent modifier to the matching
 * tool stat. The loader, the tooltip lines, DESCRIPTION and apply all keep the same order:
 * durability, armor, armor strength, toughness.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorLayerMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorMailleMaterialStats;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Maille stats. All four values are percent boosts on the tool. This id replaces Tinkers' own
 * maille id on the maille part (see ToolPartItemMixin).
 */
public record MailleMaterialStats(float durability, float armor, float armorStrength,
                                  float armorToughness) implements IArmorMailleMaterialStats, IArmorLayerMaterialStats {
    /**
     * The four fields are the shared ones from IArmorMailleMaterialStats and IArmorMaterialStats.
     * Each is 0 when the JSON leaves it out, so an empty object still loads. Their order must
     * match the constructor's parameters.
     */
    private static final RecordLoadable<MailleMaterialStats> LOADABLE = RecordLoadable.create(DURABILITY, ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, MailleMaterialStats::new);
    private static final List<Component> DESCRIPTION = List.of(
            DURABILITY_TOOLTIP,
            ARMOR_TOOLTIP,
            ARMOR_STRENGTH_TOOLTIP,
            ARMOR_TOUGHNESS_TOOLTIP
    );

    public static final MaterialStatsId ID = new MaterialStatsId("tconarmorex", "maille");
    /**
     * The type's default instance has every boost at 0, so applying it adds 0% to each of the four
     * stats.
     */
    public static final MaterialStatType<MailleMaterialStats> TYPE = new MaterialStatType<>(ID, new MailleMaterialStats(0, 0, 0, 0), LOADABLE);

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return TYPE;
    }

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // Each line pairs a prefix translation key with its value, in the same order as
        // DESCRIPTION.
        return List.of(
                IToolStat.formatColoredPercentBoost(DURABILITY_PREFIX, durability),
                IToolStat.formatColoredPercentBoost(ARMOR_PREFIX, armor),
                IToolStat.formatColoredPercentBoost(ARMOR_STRENGTH_PREFIX, armorStrength),
                IToolStat.formatColoredPercentBoost(ARMOR_TOUGHNESS_PREFIX, armorToughness)
        );
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        // The descriptions never depend on the values, so one shared list serves every instance.
        return DESCRIPTION;
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        // Every boost is scaled before it is applied. For example, armor 0.2 at scale 0.5 adds 10%.
        ToolStats.DURABILITY.percent(builder, durability * scale);
        ToolStats.ARMOR.percent(builder, armor * scale);
        ArmorStats.ARMOR_STRENGTH.percent(builder, armorStrength * scale);
        ToolStats.ARMOR_TOUGHNESS.percent(builder, armorToughness * scale);
    }
}
