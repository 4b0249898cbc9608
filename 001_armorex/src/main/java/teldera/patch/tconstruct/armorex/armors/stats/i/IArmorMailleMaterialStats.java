package teldera.patch.tconstruct.armorex.armors.stats.i;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;

/**
 * Slot-independent layers whose durability and armor are percent boosts on the tool (armor plate,
 * armor mail, maille). Durability is a float here, unlike the integer of the base parts.
 */
public interface IArmorMailleMaterialStats extends IArmorMaterialStats {
    /**
     * 0 when the JSON leaves it out. A negative value lowers durability.
     */
    LoadableField<Float, IArmorMailleMaterialStats> DURABILITY = FloatLoadable.ANY.defaultField("durability", 0F, IArmorMailleMaterialStats::durability);

    String DURABILITY_PREFIX = TCAE.translate("stat", "durability_multiplier");
    String ARMOR_PREFIX = TCAE.translate("stat", "armor_multiplier");

    Component DURABILITY_TOOLTIP = Component.m_237115_(DURABILITY_PREFIX + ".description");
    Component ARMOR_TOOLTIP = Component.m_237115_(ARMOR_PREFIX + ".description");

    float durability();
}
