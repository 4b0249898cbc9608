/*
 * Describes per-slot armor frame stats: durability, armor, armor strength, armor toughness and
 * knockback resistance. Four slot stat types share one loader, and each record reports its own
 * type. Builder gathers per-slot durability and armor plus shared values, and build picks the
 * slot's entries and type by ArmorItem.Type ordinal. In apply, durability, armor and knockback
 * resistance go through Util.updateStat, while strength and toughness are scaled percent boosts,
 * which the tooltip shows as coloured percentages.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorBaseMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorLayerMaterialStats;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

public record FrameMaterialStats(MaterialStatType<?> getType,
                                 int durability,
                                 float armor,
                                 float armorStrength,
                                 float armorToughness,
                                 float knockbackResistance) implements IArmorBaseMaterialStats, IArmorLayerMaterialStats {
    /**
     * Knockback resistance is read with the PERCENT loadable and falls back to 0 when its key is
     * absent.
     */
    private static final LoadableField<Float, FrameMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.PERCENT.defaultField("knockback_resistance", 0F, FrameMaterialStats::knockbackResistance);
    /**
     * The stat type comes from the load context, and the remaining fields feed the constructor in
     * this order, which must match the record components.
     */
    private static final RecordLoadable<FrameMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            DURABILITY_FIELD,
            ARMOR,
            ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            KNOCKBACK_RESISTANCE,
            FrameMaterialStats::new);

    public static final MaterialStatType<FrameMaterialStats> HELMET = makeType("frame_of_helmet");
    public static final MaterialStatType<FrameMaterialStats> CHESTPLATE = makeType("frame_of_chestplate");
    public static final MaterialStatType<FrameMaterialStats> LEGGINGS = makeType("frame_of_leggings");
    public static final MaterialStatType<FrameMaterialStats> BOOTS = makeType("frame_of_boots");
    /**
     * build picks from this list by slot ordinal, so the order has to follow ArmorItem.Type.
     */
    public static final List<MaterialStatType<FrameMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS);

    @NotNull
    @Override
    public List<Component> getLocalizedInfo() {
        // Order here must match getLocalizedDescriptions so each value lines up with its
        // description; knockback resistance is shown as stored, with no scaling.
        return List.of(
                ToolStats.DURABILITY.formatValue(durability),
                ToolStats.ARMOR.formatValue(armor),
                IToolStat.formatColoredPercentBoost(ARMOR_STRENGTH_PREFIX, armorStrength),
                IToolStat.formatColoredPercentBoost(ARMOR_TOUGHNESS_PREFIX, armorToughness),
                ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance)
        );
    }

    @NotNull
    @Override
    public List<Component> getLocalizedDescriptions() {
        return List.of(
                ToolStats.DURABILITY.getDescription(),
                ToolStats.ARMOR.getDescription(),
                ARMOR_STRENGTH_TOOLTIP,
                ARMOR_TOUGHNESS_TOOLTIP,
                ToolStats.KNOCKBACK_RESISTANCE.getDescription()
        );
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);

        Util.updateStat(ToolStats.ARMOR, builder, armor, scale);

        // Strength and toughness are boosts, so 0.2 at scale 0.5 passes 0.1 to percent, whereas
        // the flat stats hand the scale to Util.updateStat separately.
        ArmorStats.ARMOR_STRENGTH.percent(builder, armorStrength * scale);
        ToolStats.ARMOR_TOUGHNESS.percent(builder, armorToughness * scale);

        Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
    }

    //region Types
    // 限定：盔甲框架-身体部位
    private static MaterialStatType<FrameMaterialStats> makeType(String name) {
        // Every default frame instance has durability 1 and zeros elsewhere, and keeps the type
        // that created it.
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name), type -> new FrameMaterialStats(type, 1, 0, 0, 0, 0), LOADABLE);
    }
    //endregion

    //region Builder
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Arrays are indexed by ArmorItem.Type ordinal for slot-specific durability and armor. Unset
     * values stay 0, so skipping durabilityFactor gives durability 0 in every built stat.
     */
    public static class Builder implements ArmorModuleBuilder<FrameMaterialStats> {
        private final int[] durability = new int[4];
        private final float[] armor = new float[4];
        private float armorStrength = 0;
        private float armorToughness = 0;
        private float knockbackResistance = 0;

        private Builder() {}

        public Builder durabilityFactor(float maxDamageFactor) {
            for (ArmorItem.Type slotType : ArmorItem.Type.values()) {
                int index = slotType.ordinal();
                // The int cast truncates per slot: an entry of 13 with factor 1.5 gives 19.5,
                // stored as 19; unlike the cast builder, no shield value is derived here.
                this.durability[index] = (int) (MAX_DAMAGE_ARRAY[index] * maxDamageFactor);
            }
            return this;
        }

        /**
         * Parameters run boots first and helmet last, each stored at its own slot ordinal rather
         * than in argument order.
         */
        public Builder armor(float boots, float leggings, float chestplate, float helmet) {
            armor[ArmorItem.Type.BOOTS.ordinal()] = boots;
            armor[ArmorItem.Type.LEGGINGS.ordinal()] = leggings;
            armor[ArmorItem.Type.CHESTPLATE.ordinal()] = chestplate;
            armor[ArmorItem.Type.HELMET.ordinal()] = helmet;
            return this;
        }

        @Override
        @NotNull
        public FrameMaterialStats build(ArmorItem.Type slot) {
            int index = slot.ordinal();
            // Strength, toughness and knockback resistance are shared, so every slot built from
            // one builder gets the same values.
            return new FrameMaterialStats(TYPES.get(index), durability[index], armor[index], armorStrength, armorToughness, knockbackResistance);
        }

        // 以下为非必须
        public Builder armorStrength(float armorStrength) {
            this.armorStrength = armorStrength;
            return this;
        }
        public Builder armorToughness(float armorToughness) {
            this.armorToughness = armorToughness;
            return this;
        }
        public Builder knockbackResistance(float knockbackResistance) {
            this.knockbackResistance = knockbackResistance;
            return this;
        }
    }
    //endregion
}
