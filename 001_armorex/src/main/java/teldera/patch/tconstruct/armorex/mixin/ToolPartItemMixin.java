/*
 * Rewrites the stats id passed to each ToolPartItem constructor: an id whose m_135827_() is
 * "tconstruct" and whose m_135815_() is one of the six KEYS is replaced by the same path under
 * "tconarmorex", and every other id passes through unchanged.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

/// Moves the armor part stat ids from the "tconstruct" namespace to "tconarmorex".
@Mixin(value = ToolPartItem.class, remap = false)
public abstract class ToolPartItemMixin {

    private static final Set<String> KEYS = Set.of("plating_helmet", "plating_chestplate",
            "plating_leggings", "plating_boots", "plating_shield", "maille");

    /**
     * Because it modifies the argument at constructor HEAD, the whole constructor body sees the
     * replaced id; path "maille" under "tconstruct" becomes "maille" under "tconarmorex", while
     * any path outside KEYS keeps its namespace.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static MaterialStatsId redirectArmorPartIds(MaterialStatsId id) {
        if ("tconstruct".equals(id.m_135827_())) {
            String path = id.m_135815_();
            if (KEYS.contains(path)) {
                return new MaterialStatsId("tconarmorex", path);
            }
        }
        return id;
    }

}
