/*
 * Adds this mod's four armor stats to the tooltip list that getArmorStats builds, at the point
 * where it calls TooltipBuilder.addAllFreeSlots. Only tools tagged as armor are handled, and each
 * stat is added only when its value on the tool's StatsNBT is above zero.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.ArmorStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

@Mixin(value = TooltipUtil.class, remap = false)
public abstract class TooltipUtilMixin {

    @Inject(method = "getArmorStats",
            at = @At(value = "INVOKE",
                    target = "Lslimeknights/tconstruct/library/tools/helper/TooltipBuilder;addAllFreeSlots()Lslimeknights/tconstruct/library/tools/helper/TooltipBuilder;"))
    private static void tconarmorex$addCustomArmorStats(
            IToolStackView tool,
            @Nullable Player player,
            List<Component> tooltip,
            TooltipKey key,
            TooltipFlag flag,
            CallbackInfoReturnable<List<Component>> cir) {
        // Tools without the armor tag get no extra lines.
        if (!tool.hasTag(TinkerTags.Items.ARMOR)) return;

        StatsNBT stats = tool.getStats();

        // A stat that is zero or negative adds no line, so armor without these stats keeps its
        // usual tooltip.
        float armorStrength = stats.get(ArmorStats.ARMOR_STRENGTH);
        if (armorStrength > 0) {
            tooltip.add(ArmorStats.ARMOR_STRENGTH.formatValue(armorStrength));
        }

        float preReduction = stats.get(ArmorStats.PRE_REDUCTION);
        if (preReduction > 0) {
            tooltip.add(ArmorStats.PRE_REDUCTION.formatValue(preReduction));
        }

        float postReduction = stats.get(ArmorStats.POST_REDUCTION);
        if (postReduction > 0) {
            tooltip.add(ArmorStats.POST_REDUCTION.formatValue(postReduction));
        }

        float protection = stats.get(ArmorStats.PROTECTION);
        if (protection > 0) {
            // Protection is written with percentValue, while the other three use formatValue.
            tooltip.add(ArmorStats.PROTECTION.percentValue(protection));
        }
    }
}
