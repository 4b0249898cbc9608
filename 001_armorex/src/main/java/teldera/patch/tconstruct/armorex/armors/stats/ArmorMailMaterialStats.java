/*
 * Holds the five stats a material contributes through the armor_mail stat type, and turns them
 * into tooltip lines and tool stat changes. LOADABLE builds instances from data using the
 * interface fields plus PROTECTION. TYPE pairs that loader with an all-zero default instance.
 * apply adds the values to a ModifierStatsBuilder, scaled by the caller's factor: durability and
 * armor act as percent boosts, while strength, toughness and protection go through
 * Util.updateStat.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorMailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorPlatingMaterialStats;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record ArmorMailMaterialStats(float durability, float armor, float armorStrength, float armorToughness,
                                     float protection) implements IArmorPlatingMaterialStats, IArmorMailleMaterialStats{
    /**
     * Protection is read with the PERCENT loadable and falls back to 0 when its key is absent.
     */
    private static final LoadableField<Float, ArmorMailMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField("protection", 0F, ArmorMailMaterialStats::protection);
    /**
     * The fields are handed to the constructor positionally in this order, so the list must match
     * the record's component order or values land in the wrong stat.
     */
    private static final RecordLoadable<ArmorMailMaterialStats> LOADABLE = RecordLoadable.create(DURABILITY , ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, PROTECTION, ArmorMailMaterialStats::new);
    private static final List<Component> DESCRIPTION = List.of(
            DURABILITY_TOOLTIP,
            ARMOR_TOOLTIP,
            ArmorStats.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(),
            ArmorStats.PROTECTION.getDescription()
    );

    public static final MaterialStatsId ID = new MaterialStatsId("tconarmorex", "armor_mail");
    public static final MaterialStatType<ArmorMailMaterialStats> TYPE = new MaterialStatType<>(ID, new ArmorMailMaterialStats(0,0,0,0,0), LOADABLE);

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return TYPE;
    }

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // These lines follow the same order as DESCRIPTION so each value sits beside its own
        // explanation.
        return List.of(
                IToolStat.formatColoredPercentBoost(DURABILITY_PREFIX, durability),
                IToolStat.formatColoredPercentBoost(ARMOR_PREFIX, armor),
                ArmorStats.ARMOR_STRENGTH.formatValue(armorStrength),
                ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
                ArmorStats.PROTECTION.percentValue(protection)
        );
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        // Scaling happens before the percent call, so durability 0.2 at scale 0.5 passes 0.1 to
        // percent.
        ToolStats.DURABILITY.percent(builder, durability * scale);
        ToolStats.ARMOR.percent(builder, armor*scale);

        Util.updateStat(ArmorStats.ARMOR_STRENGTH, builder, armorStrength, scale);
        Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
        Util.updateStat(ArmorStats.PROTECTION, builder, protection, scale);
    }
}
