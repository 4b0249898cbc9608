/*
 * Hands out int ids per modifier string in first-request order, starting at 0: asking for "a",
 * then "b", then "a" again yields 0, 1, 0, so ids depend on call order.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.HashMap;
import java.util.Map;

public class ModifierIdMap {
    private static final Map<String, Integer> map = new HashMap<>();
    private static int current = 0;

    public static int getId(String modifier) {
        Integer id = map.get(modifier);
        if (id == null) {
            map.put(modifier, current);
            return current++;
        } else {
            return id;
        }
    }

    private ModifierIdMap() {}
}
