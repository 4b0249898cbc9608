/*
 * Global registry from modifier id to its persistent-data capacity bar. Registering an id again
 * replaces the earlier bar, and get returns null for any id never registered.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.HashMap;
import java.util.Map;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;

public class OverShieldManager {
    private static final Map<ModifierId, CapacityBarHook.PersistentDataCapacityBar> MAP = new HashMap<>();

    public static void register(ModifierId id, CapacityBarHook.PersistentDataCapacityBar instance) {
        MAP.put(id, instance);
    }

    public static CapacityBarHook.PersistentDataCapacityBar get(ModifierId id) {
        return MAP.get(id);
    }

    private OverShieldManager() {}
}
