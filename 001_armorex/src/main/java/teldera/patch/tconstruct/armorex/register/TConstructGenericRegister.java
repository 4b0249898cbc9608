/*
 * Registers each material stat type of the armor stats classes with the Tinkers material registry
 * under MaterialRegistry.ARMOR. Unlike the other registers it takes no event bus and works
 * directly on the registry instance, so it must be called on its own.
 */
package teldera.patch.tconstruct.armorex.register;

import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;

public class TConstructGenericRegister
{
	private TConstructGenericRegister() {}

	public static void registry()
	{
		IMaterialRegistry registry = MaterialRegistry.getInstance();

		// The cast, massive cast, frame and plating classes each provide a TYPES list with several
		// stat types, and every entry in each list is registered one by one.
		for (MaterialStatType<CastMaterialStats> type: CastMaterialStats.TYPES) 
			registry.registerStatType(type, MaterialRegistry.ARMOR);

		for (MaterialStatType<MassiveCastMaterialStats> type: MassiveCastMaterialStats.TYPES) 
			registry.registerStatType(type, MaterialRegistry.ARMOR);

		for (MaterialStatType<FrameMaterialStats> type: FrameMaterialStats.TYPES) 
			registry.registerStatType(type, MaterialRegistry.ARMOR);

		for (MaterialStatType<PlatingMaterialStats> type: PlatingMaterialStats.TYPES) 
			registry.registerStatType(type, MaterialRegistry.ARMOR);

		// The maille, armor plate and armor mail classes expose one TYPE each.
		registry.registerStatType(MailleMaterialStats.TYPE, MaterialRegistry.ARMOR);
		registry.registerStatType(ArmorPlateMaterialStats.TYPE, MaterialRegistry.ARMOR);
		registry.registerStatType(ArmorMailMaterialStats.TYPE, MaterialRegistry.ARMOR);

		// Every constant of StatlessMaterialStats supplies its own type, so adding a constant
		// there registers a new stat type here without any change to this method.
		for (StatlessMaterialStats stat: StatlessMaterialStats.values()) 
			registry.registerStatType(stat.getType(), MaterialRegistry.ARMOR);
	}

}
