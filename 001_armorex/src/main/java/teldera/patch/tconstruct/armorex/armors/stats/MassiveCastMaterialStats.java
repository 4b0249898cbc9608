/*
 * Holds a material's massive cast values for one armor slot. makeType gives each of the four slot
 * types its own id, and all four share one loader. Each record keeps the type it was loaded for.
 * Reduction, protection and knockback resistance are declared here; durability, armor, strength
 * and toughness come from the shared interface fields. Tooltips and stat application are delegated
 * to a CastMaterialStats built from the same values.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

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
    /**
     * Reduction and knockback resistance accept any value from 0 up, while protection is limited
     * to the percent range. Each of the three is 0 when the JSON leaves it out.
     */
    private static final LoadableField<Float, MassiveCastMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField("reduction", 0F, MassiveCastMaterialStats::reduction);
    private static final LoadableField<Float, MassiveCastMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField("protection", 0F, MassiveCastMaterialStats::protection);
    private static final LoadableField<Float, MassiveCastMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0F, MassiveCastMaterialStats::knockbackResistance);
    /**
     * The type comes from the loading context rather than from the JSON. The field order must
     * match the constructor's parameters, which is why the type comes first.
     */
    private static final RecordLoadable<MassiveCastMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            IRepairableMaterialStats.DURABILITY_FIELD,
            ARMOR,
            ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            REDUCTION, PROTECTION, KNOCKBACK_RESISTANCE,
            MassiveCastMaterialStats::new);
    public static final MaterialStatType<MassiveCastMaterialStats> HELMET = makeType("massive_cast_helmet");
    public static final MaterialStatType<MassiveCastMaterialStats> CHESTPLATE = makeType("massive_cast_chestplate");
    public static final MaterialStatType<MassiveCastMaterialStats> LEGGINGS = makeType("massive_cast_leggings");
    public static final MaterialStatType<MassiveCastMaterialStats> BOOTS = makeType("massive_cast_boots");
    /**
     * This order must follow the ArmorItem.Type ordinals, because ItemRegister looks up the type
     * by slot ordinal.
     */
    public static final List<MaterialStatType<MassiveCastMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS);

    /**
     * Massive cast stats are shown and applied as the cast's with the same values.
     */
    private CastMaterialStats asCast() {
        // A new cast record is built on each call. The massive cast's own slot type is passed
        // along unchanged.
        return new CastMaterialStats(getType, durability, armor, armorStrength, armorToughness, reduction, protection, knockbackResistance);
    }

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        return asCast().getLocalizedInfo();
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        return asCast().getLocalizedDescriptions();
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        // Scaling, and the handling of each value as absolute, happen in the cast's apply.
        asCast().apply(builder, scale);
    }

    //region Types
    private static MaterialStatType<MassiveCastMaterialStats> makeType(String name) {
        // A material with no entry for this slot gets durability 1 and every other value 0,
        // carrying the slot type it was made for.
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name), type -> new MassiveCastMaterialStats(type, 1, 0, 0, 0, 0, 0, 0), LOADABLE);
    }
    //endregion

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        // Overrides the accessor the record generates for its getType component with the same
        // result, adding the NotNull annotation.
        return getType;
    }
}
