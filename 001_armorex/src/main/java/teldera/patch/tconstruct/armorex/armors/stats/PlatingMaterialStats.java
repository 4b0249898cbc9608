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
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Per-slot plating stats, shield included, with absolute values. These ids replace Tinkers' own
 * plating ids on the plating parts (see ToolPartItemMixin), so the armorpatch files fill them from
 * Tinkers' plating stats.
 */
public record PlatingMaterialStats(MaterialStatType<?> getType,
                                   int durability,
                                   float armor,
                                   float armorStrength,
                                   float armorToughness,
                                   float knockbackResistance) implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats {
    /**
     * Read and shown the same way as the cast's: any non-negative value, shown times ten.
     */
    private static final LoadableField<Float, PlatingMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0F, PlatingMaterialStats::knockbackResistance);
    /**
     * The type comes from the loading context, not from the JSON, so one loader serves all five
     * slot types.
     */
    private static final RecordLoadable<PlatingMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            DURABILITY_FIELD,
            ARMOR,
            ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            KNOCKBACK_RESISTANCE,
            PlatingMaterialStats::new);
    /**
     * Kept in the same order as getLocalizedInfo so each description lines up with its value.
     */
    private static final List<Component> DESCRIPTION = List.of(
            ToolStats.DURABILITY.getDescription(),
            ToolStats.ARMOR.getDescription(),
            ArmorStats.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(),
            ToolStats.KNOCKBACK_RESISTANCE.getDescription()
    );

    public static final MaterialStatType<PlatingMaterialStats> HELMET = makeType("plating_helmet");
    public static final MaterialStatType<PlatingMaterialStats> CHESTPLATE = makeType("plating_chestplate");
    public static final MaterialStatType<PlatingMaterialStats> LEGGINGS = makeType("plating_leggings");
    public static final MaterialStatType<PlatingMaterialStats> BOOTS = makeType("plating_boots");
    public static final MaterialStatType<PlatingMaterialStats> SHIELD = makeType("plating_shield");
    /**
     * The first four follow the ArmorItem.Type ordinals (helmet, chestplate, leggings, boots). The
     * shield, which has no ArmorItem.Type, comes last at index 4.
     */
    public static final List<MaterialStatType<PlatingMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS, SHIELD);

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // Knockback resistance is shown times ten, as for the cast. apply uses the stored value.
        return List.of(
                ToolStats.DURABILITY.formatValue(durability),
                ToolStats.ARMOR.formatValue(armor),
                ArmorStats.ARMOR_STRENGTH.formatValue(armorStrength),
                ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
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

        Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
    }

    //region Types
    private static MaterialStatType<PlatingMaterialStats> makeType(String name) {
        // Default for a material without this stat type: durability 1, everything else 0, and it
        // carries the type it was made for.
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name), type -> new PlatingMaterialStats(type, 1, 0, 0, 0, 0), LOADABLE);
    }
    //endregion

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return getType;
    }
}
