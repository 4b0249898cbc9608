package teldera.patch.tconstruct.armorex.mixinhelper.i;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public interface IToolStatExtra
{
    /**
     * Adds extra stats to the builder from the given durability factor and attack damage.
     */
    public void update(ModifierStatsBuilder builder, float durabilityFactor, float attackDamage);
}
