/*
 * Describes per-slot cast armor stats: one record carries durability, armor, strength, toughness,
 * pre-reduction, protection and knockback resistance. Four stat types (helmet, chestplate,
 * leggings, boots) share one loader. Each record stores the type it belongs to, taken from the
 * load context, and returns it from getType. Builder collects per-slot durability and armor plus
 * shared values, and build picks the slot's entries and its type from TYPES by ordinal. Every stat
 * is applied through Util.updateStat, and tooltips list values in the same order as DESCRIPTION.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;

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
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

public record CastMaterialStats(MaterialStatType<?> getType,
                                int durability,
                                float armor,
                                float armorStrength,
                                float armorToughness,
                                float reduction,
                                float protection,
                                float knockbackResistance) implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats {
    private static final LoadableField<Float, CastMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField("reduction", 0F, CastMaterialStats::reduction);
    private static final LoadableField<Float, CastMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField("protection", 0F, CastMaterialStats::protection);
    private static final LoadableField<Float, CastMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0F, CastMaterialStats::knockbackResistance);
    /**
     * CONTEXT_KEY supplies the stat type being loaded instead of reading it from data, so one
     * LOADABLE serves all four slot types. The fields are passed to the constructor in this order,
     * which must match the record components.
     */
    private static final RecordLoadable<CastMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            IRepairableMaterialStats.DURABILITY_FIELD,
            ARMOR,
            ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            REDUCTION, PROTECTION, KNOCKBACK_RESISTANCE,
            CastMaterialStats::new);
    private static final List<Component> DESCRIPTION = List.of(
            ToolStats.DURABILITY.getDescription(),
            ToolStats.ARMOR.getDescription(),
            ArmorStats.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(),
            ArmorStats.PRE_REDUCTION.getDescription(),
            ArmorStats.PROTECTION.getDescription(),
            ToolStats.KNOCKBACK_RESISTANCE.getDescription()
    );

    /**
     * Each slot gets its own id under the tconarmorex namespace, created by makeType with a
     * default of durability 1 and every other stat 0.
     */
    public static final MaterialStatType<CastMaterialStats> HELMET = makeType("cast_helmet");
    public static final MaterialStatType<CastMaterialStats> CHESTPLATE = makeType("cast_chestplate");
    public static final MaterialStatType<CastMaterialStats> LEGGINGS = makeType("cast_leggings");
    public static final MaterialStatType<CastMaterialStats> BOOTS = makeType("cast_boots");
    /**
     * build indexes this list by ArmorItem.Type ordinal, so entries must stay in that enum's
     * declaration order.
     */
    public static final List<MaterialStatType<CastMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS);

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // Knockback resistance is shown at ten times its stored value, so 0.05 appears as 0.5; the
        // other values are shown as stored.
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
        // Unlike the mail and plate stats, durability and armor here are flat values passed with
        // the scale to Util.updateStat rather than percent boosts.
        Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);

        Util.updateStat(ToolStats.ARMOR, builder, armor, scale);

        Util.updateStat(ArmorStats.ARMOR_STRENGTH, builder, armorStrength, scale);
        Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
        Util.updateStat(ArmorStats.PRE_REDUCTION, builder, reduction, scale);
        Util.updateStat(ArmorStats.PROTECTION, builder, protection, scale);

        Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
    }

    //region Types
    private static MaterialStatType<CastMaterialStats> makeType(String name) {
        // The factory receives the type being created, so each default instance carries its own
        // slot type.
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name), type -> new CastMaterialStats(type, 1, 0, 0, 0, 0, 0, 0), LOADABLE);
    }
    //endregion

    //region Builder
    public static Builder builder() {
        return new Builder();
    }

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return getType;
    }

    /**
     * Keeps two arrays indexed by ArmorItem.Type ordinal for slot-specific durability and armor,
     * while the remaining values are shared by every slot. Unset values stay 0, so a slot built
     * without durabilityFactor gets durability 0, not the type default of 1.
     */
    public static class Builder implements ArmorModuleBuilder<CastMaterialStats> {
        private final int[] durability = new int[4];
        private int shieldDurability = 0;
        private final float[] armor = new float[4];
        private float armorStrength = 0;
        private float armorToughness = 0;
        private float reduction = 0;
        private float protection = 0;
        private float knockbackResistance = 0;

        private Builder() {}

        public Builder durabilityFactor(float maxDamageFactor) {
            for (ArmorItem.Type slotType : ArmorItem.Type.values()) {
                int index = slotType.ordinal();
                // Each slot's durability is its MAX_DAMAGE_ARRAY entry times the factor, truncated
                // by the int cast: an entry of 11 with factor 1.5 gives 16.5, stored as 16.
                this.durability[index] = (int) (MAX_DAMAGE_ARRAY[index] * maxDamageFactor);
            }
            // This guard lets a value set earlier through shieldDurability survive. A second
            // durabilityFactor call keeps the first derived shield value, and calling
            // shieldDurability afterwards still overrides it.
            if (shieldDurability == 0) {
                shieldDurability = (int)(maxDamageFactor * 18); // 未单独设置时，盾牌耐久为耐久系数的18倍，例如系数12为216
            }
            return this;
        }

        /**
         * Arguments run from boots to helmet, the reverse of TYPES, and each lands at its own
         * slot's ordinal rather than in argument order.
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
        public CastMaterialStats build(ArmorItem.Type slot) {
            int index = slot.ordinal();
            // Only durability and armor vary by slot; the same strength, toughness, reduction,
            // protection and knockback values go into every slot's stats.
            return new CastMaterialStats(TYPES.get(index), durability[index], armor[index], armorStrength, armorToughness, reduction, protection, knockbackResistance);
        }

        // 以下为非必须
        public Builder shieldDurability(int shieldDurability) {
            this.shieldDurability = shieldDurability;
            return this;
        }
        public Builder armorStrength(float armorStrength) {
            this.armorStrength = armorStrength;
            return this;
        }
        public Builder armorToughness(float armorToughness) {
            this.armorToughness = armorToughness;
            return this;
        }
        public Builder reduction(float reduction) {
            this.reduction = reduction;
            return this;
        }
        public Builder protection(float protection) {
            this.protection = protection;
            return this;
        }
        public Builder knockbackResistance(float knockbackResistance) {
            this.knockbackResistance = knockbackResistance;
            return this;
        }
    }
    //endregion
}
