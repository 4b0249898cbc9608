package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;

/**
 * The fields every armor stat record shares. They are declared only here, so a record that
 * implements two of the armor stat interfaces still reaches each of them through one declaration.
 * Whether a value is absolute or a percent boost is up to the record's apply.
 */
public interface IArmorMaterialStats extends IMaterialStats {
    /**
     * The JSON keys match the ones Util.processJsonWithDefault fills. Toughness is read from
     * "toughness", not "armor_toughness". All three are 0 when the JSON leaves them out, and may be
     * negative, since the records that treat them as percent boosts allow a penalty.
     */
    LoadableField<Float, IArmorMaterialStats> ARMOR = FloatLoadable.ANY.defaultField("armor", 0F, IArmorMaterialStats::armor);
    LoadableField<Float, IArmorMaterialStats> ARMOR_STRENGTH = FloatLoadable.ANY.defaultField("armor_strength", 0F, IArmorMaterialStats::armorStrength);
    LoadableField<Float, IArmorMaterialStats> ARMOR_TOUGHNESS = FloatLoadable.ANY.defaultField("toughness", 0F, IArmorMaterialStats::armorToughness);

    float armor();

    float armorStrength();

    float armorToughness();
}
