// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tables.TinkerTables, written from the mod's calls.
package slimeknights.tconstruct.tables;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;

/** Tinkers' tables module; here only the id of its creative tab (the tab itself is not built). */
public class TinkerTables {
    /** The "tconstruct:tables" creative tab; other tabs are placed before it by id. */
    public static final RegistryObject<CreativeModeTab> tabTables = new RegistryObject<>(TConstruct.getResource("tables"));

    private TinkerTables() {}
}
