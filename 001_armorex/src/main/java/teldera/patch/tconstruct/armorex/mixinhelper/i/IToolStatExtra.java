package teldera.patch.tconstruct.armorex.mixinhelper.i;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public interface IToolStatExtra
{
    /**
     * Adds the value, scaled by the weight, to this stat in the builder.
     */
    public void update(ModifierStatsBuilder builder, float value, float weight);
}
