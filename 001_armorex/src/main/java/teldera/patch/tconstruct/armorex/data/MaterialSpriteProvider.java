/*
 * Builds one shared list of stat type ids and registers each material named in
 * MaterialTraitsProvider.MATERIALS with it, so every material gets sprites for the same set of
 * part stat types. The mod's own stat ids come first, then Tinkers' four plating ids.
 */
package teldera.patch.tconstruct.armorex.data;

import java.util.ArrayList;
import java.util.List;

import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Lets the Tinkers materials that MaterialTraitsProvider patches paint the mod's part sprites.
 * Each gets every stat type TConstructGenericRegister registers, plus Tinkers' plating stat types,
 * by which PartSpriteProvider keys its plating sprites.
 */
public class MaterialSpriteProvider extends AbstractMaterialSpriteProvider {

	@Override
	protected void addAllMaterials() {
		// An ArrayList keeps the order in which ids are added and does not drop an id that appears
		// twice.
		List<MaterialStatsId> statTypes = new ArrayList<>();
		// Each of these TYPES collections holds one stat type per armor slot, and every one
		// contributes its id.
		CastMaterialStats.TYPES.forEach(type -> statTypes.add(type.getId()));
		MassiveCastMaterialStats.TYPES.forEach(type -> statTypes.add(type.getId()));
		FrameMaterialStats.TYPES.forEach(type -> statTypes.add(type.getId()));
		PlatingMaterialStats.TYPES.forEach(type -> statTypes.add(type.getId()));
		statTypes.add(MailleMaterialStats.TYPE.getId());
		statTypes.add(ArmorPlateMaterialStats.ID);
		statTypes.add(ArmorMailMaterialStats.ID);
		// Each constant of the StatlessMaterialStats enum adds its identifier, so a new constant
		// is picked up here without further changes.
		for (StatlessMaterialStats stat : StatlessMaterialStats.values()) statTypes.add(stat.getIdentifier());

		// The fully qualified name is needed because the mod's own PlatingMaterialStats is
		// imported under the same simple name.
		statTypes.add(slimeknights.tconstruct.tools.stats.PlatingMaterialStats.HELMET.getId());
		statTypes.add(slimeknights.tconstruct.tools.stats.PlatingMaterialStats.CHESTPLATE.getId());
		statTypes.add(slimeknights.tconstruct.tools.stats.PlatingMaterialStats.LEGGINGS.getId());
		statTypes.add(slimeknights.tconstruct.tools.stats.PlatingMaterialStats.BOOTS.getId());

		// The array is built once and passed unchanged to every addMaterial call below.
		MaterialStatsId[] ids = statTypes.toArray(new MaterialStatsId[0]);
		for (String material : MaterialTraitsProvider.MATERIALS) {
			// Each material name is turned into a Tinkers resource id before it is registered.
			addMaterial(TConstruct.getResource(material), ids);
		}
	}
}
