// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.stats.PlatingMaterialStats, written from the mod's calls.
package slimeknights.tconstruct.tools.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Tinkers' own armor plating stats, one type per slot (tconstruct:plating_&lt;slot&gt;). */
public record PlatingMaterialStats(MaterialStatType<?> getType, int durability, float armor, float toughness, float knockbackResistance) implements IRepairableMaterialStats {
    private static final RecordLoadable<PlatingMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            DURABILITY_FIELD,
            FloatLoadable.FROM_ZERO.defaultField("armor", 0f, PlatingMaterialStats::armor),
            FloatLoadable.FROM_ZERO.defaultField("toughness", 0f, PlatingMaterialStats::toughness),
            FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0f, PlatingMaterialStats::knockbackResistance),
            PlatingMaterialStats::new);

    public static final MaterialStatType<PlatingMaterialStats> HELMET = makeType("plating_helmet");
    public static final MaterialStatType<PlatingMaterialStats> CHESTPLATE = makeType("plating_chestplate");
    public static final MaterialStatType<PlatingMaterialStats> LEGGINGS = makeType("plating_leggings");
    public static final MaterialStatType<PlatingMaterialStats> BOOTS = makeType("plating_boots");

    private static MaterialStatType<PlatingMaterialStats> makeType(String name) {
        return new MaterialStatType<>(new MaterialStatsId("tconstruct", name), type -> new PlatingMaterialStats(type, 1, 0, 0, 0), LOADABLE);
    }

    @Override
    public List<Component> getLocalizedInfo() {
        return List.of(
                ToolStats.DURABILITY.formatValue(durability),
                ToolStats.ARMOR.formatValue(armor),
                ToolStats.ARMOR_TOUGHNESS.formatValue(toughness),
                ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance));
    }

    @Override
    public List<Component> getLocalizedDescriptions() {
        return List.of(
                ToolStats.DURABILITY.getDescription(),
                ToolStats.ARMOR.getDescription(),
                ToolStats.ARMOR_TOUGHNESS.getDescription(),
                ToolStats.KNOCKBACK_RESISTANCE.getDescription());
    }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.add(builder, durability * scale);
        ToolStats.ARMOR.add(builder, armor * scale);
        ToolStats.ARMOR_TOUGHNESS.add(builder, toughness * scale);
        ToolStats.KNOCKBACK_RESISTANCE.add(builder, knockbackResistance * scale);
    }
}
