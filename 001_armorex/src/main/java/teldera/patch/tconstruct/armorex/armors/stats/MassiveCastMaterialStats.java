package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorBaseMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorPlatingMaterialStats;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Per-slot massive cast stats. The same values as the cast, all absolute; only the defaults differ
 * (an armorpatch default gives the massive cast the full reduction and protection, the cast a
 * share of them).
 */
public record MassiveCastMaterialStats(MaterialStatType<?> getType,
                                       int durability,
                                       float armor,
                                       float armorStrength,
                                       float armorToughness,
                                       float reduction,
                                       float protection,
                                       float knockbackResistance) implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats {
    private static final LoadableField<Float, MassiveCastMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField("reduction", 0F, MassiveCastMaterialStats::reduction);
    private static final LoadableField<Float, MassiveCastMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField("protection", 0F, MassiveCastMaterialStats::protection);
    private static final LoadableField<Float, MassiveCastMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0F, MassiveCastMaterialStats::knockbackResistance);
    /**
     * The type comes from the loading context, not from the JSON. Durability uses the integer
     * field shared with repairable stats.
     */
    private static final RecordLoadable<MassiveCastMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            IRepairableMaterialStats.DURABILITY_FIELD,
            ARMOR,
            ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            REDUCTION, PROTECTION, KNOCKBACK_RESISTANCE,
            MassiveCastMaterialStats::new);
    /**
     * Kept in the same order as getLocalizedInfo so each description lines up with its value.
     */
    private static final List<Component> DESCRIPTION = List.of(
            ToolStats.DURABILITY.getDescription(),
            ToolStats.ARMOR.getDescription(),
            ArmorStats.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(),
            ArmorStats.PRE_REDUCTION.getDescription(),
            ArmorStats.PROTECTION.getDescription(),
            ToolStats.KNOCKBACK_RESISTANCE.getDescription()
    );

    public static final MaterialStatType<MassiveCastMaterialStats> HELMET = makeType("massive_cast_helmet");
    public static final MaterialStatType<MassiveCastMaterialStats> CHESTPLATE = makeType("massive_cast_chestplate");
    public static final MaterialStatType<MassiveCastMaterialStats> LEGGINGS = makeType("massive_cast_leggings");
    public static final MaterialStatType<MassiveCastMaterialStats> BOOTS = makeType("massive_cast_boots");
    /**
     * This order must follow the ArmorItem.Type ordinals, because ItemRegister looks up the type
     * by slot ordinal.
     */
    public static final List<MaterialStatType<MassiveCastMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS);

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // Knockback resistance is shown times ten, as for the cast. apply uses the stored value.
        return List.of(
                ToolStats.DURABILITY.formatValue(durability),
                ToolStats.ARMOR.formatValue(armor),
                ArmorStats.ARMOR_STRENGTH.formatValue(armorStrength),
                ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
                ArmorStats.PRE_REDUCTION.formatValue(reduction),
                ArmorStats.PROTECTION.percentValue(protection),
                ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance * 10)
        );
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);

        Util.updateStat(ToolStats.ARMOR, builder, armor, scale);

        Util.updateStat(ArmorStats.ARMOR_STRENGTH, builder, armorStrength, scale);
        Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
        Util.updateStat(ArmorStats.PRE_REDUCTION, builder, reduction, scale);
        Util.updateStat(ArmorStats.PROTECTION, builder, protection, scale);

        Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
    }

    //region Types
    private static MaterialStatType<MassiveCastMaterialStats> makeType(String name) {
        // Default for a material without this stat type: durability 1, everything else 0, and it
        // carries the type it was made for.
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name), type -> new MassiveCastMaterialStats(type, 1, 0, 0, 0, 0, 0, 0), LOADABLE);
    }
    //endregion

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return getType;
    }
}
