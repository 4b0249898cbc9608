package teldera.patch.tconstruct.armorex.armors.stats.i;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.TCAE;

/**
 * Parts whose armor strength and toughness are percent boosts (frame, maille). The prefixes are
 * translation keys for IToolStat.formatColoredPercentBoost, and the tooltips are the matching
 * descriptions.
 */
public interface IArmorLayerMaterialStats extends IArmorMaterialStats {
    String ARMOR_STRENGTH_PREFIX = TCAE.translate("stat", "armor_strength_multiplier");
    String ARMOR_TOUGHNESS_PREFIX = TCAE.translate("stat", "armor_toughness_multiplier");

    Component ARMOR_STRENGTH_TOOLTIP = Component.m_237115_(ARMOR_STRENGTH_PREFIX + ".description");
    Component ARMOR_TOUGHNESS_TOOLTIP = Component.m_237115_(ARMOR_TOUGHNESS_PREFIX + ".description");
}
