package teldera.patch.tconstruct.armorex.mixin;

import teldera.patch.tconstruct.armorex.mixinhelper.i.IToolStatExtra;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Makes every FloatToolStat, subclasses included, an IToolStatExtra, so Util.updateStat can add a
 * part's value to it. Reached only through the cast in Util.updateStat.
 */
@Mixin(value = FloatToolStat.class, remap = false)
public abstract class FloatToolStatMixin implements IToolStatExtra {

    @Shadow
    public abstract void add(ModifierStatsBuilder builder, double amount);

    /**
     * Adds the value times the weight as a flat amount. The records pass their part scale as the
     * weight, so armor 4 at scale 0.5 adds 2, and the parts of one tool sum up.
     */
    @Override
    public void update(ModifierStatsBuilder builder, float value, float weight) {
        this.add(builder, value * weight);
    }
}
